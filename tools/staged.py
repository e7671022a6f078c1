#!/usr/bin/env python3
"""The staged compile's list: the files of src/main/java that stay out of the build, kept in pom.xml between the
STAGED-EXCLUDES markers of the compiler plugin. Developer tool; the build itself only reads the pom.

  tools/staged.py check OUT [FILE ...]   compile what the build compiles (plus FILEs) into OUT, print javac's errors
  tools/staged.py next OUT                print the listed files that would compile now (dry run)
  tools/staged.py shrink OUT              take those files off the list in pom.xml

Needs `mvn generate-sources` (R, the AARs' classes) to have run once. OUT is a scratch folder of your own.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
POM = os.path.join(ROOT, 'pom.xml')
BEGIN, END = '<!-- STAGED-EXCLUDES-BEGIN -->', '<!-- STAGED-EXCLUDES-END -->'


def pom():
    return open(POM, encoding='utf-8').read()


def excluded():
    s = pom()
    part = s[s.index(BEGIN):s.index(END)]
    # Maven reads $$ in a plugin's configuration as one $
    return [f.replace('$$', '$') for f in re.findall(r'<exclude>([^<]+)</exclude>', part)]


def write_excluded(files):
    s = pom()
    head, rest = s.split(BEGIN, 1)
    _, tail = rest.split(END, 1)
    indent = ' ' * 24
    body = ''.join('\n%s<exclude>%s</exclude>' % (indent, f.replace('$', '$$')) for f in sorted(files))
    open(POM, 'w', encoding='utf-8').write(head + BEGIN + body + '\n' + indent + END + tail)


def source_roots():
    s = pom()
    roots = [SRC]
    for r in re.findall(r'<source>([^<]+)</source>', s):
        r = r.replace('${project.basedir}', ROOT).replace('${r.dir}', os.path.join(ROOT, 'target/generated-sources/r'))
        roots.append(r if os.path.isabs(r) else os.path.join(ROOT, r))
    return roots


def all_sources(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return out


def classpath():
    cp = os.path.join(ROOT, 'target/cp.txt')
    if not os.path.exists(cp) or os.path.getmtime(cp) < os.path.getmtime(POM):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp,
                        '-Dmdep.includeScope=compile'], cwd=ROOT, check=True)
    return open(cp).read().strip() + os.pathsep + os.path.join(ROOT, 'target/aar-classes')


def compile_files(out, files):
    os.makedirs(out, exist_ok=True)
    args = os.path.join(out, 'files.txt')
    open(args, 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-source', '8', '-target', '8', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '100000', '-J-Xmx6g', '-cp', classpath(), '-d', os.path.join(out, 'classes'),
                        '@' + args], capture_output=True, text=True)
    return r.stderr


def error_files(text):
    return set(os.path.realpath(m) for m in re.findall(r'^(/[^\s:]+\.java):\d+: error', text, re.M))


def build_set(extra=()):
    ex = set(os.path.join(SRC, f) for f in excluded())
    files = [f for r in source_roots() for f in all_sources(r) if f not in ex]
    return files + [os.path.abspath(f) for f in extra]


def fixpoint(out, files, listed):
    files = list(dict.fromkeys(os.path.realpath(f) for f in files))
    listed = set(os.path.realpath(f) for f in listed)
    while True:
        text = compile_files(out, files)
        errs = error_files(text)
        if not errs:
            return files
        if errs - listed:
            raise SystemExit('errors in files that the build compiles:\n' + text[:20000])
        files = [f for f in files if f not in errs]


def main():
    if len(sys.argv) < 3:
        raise SystemExit(__doc__)
    cmd, out = sys.argv[1], os.path.abspath(sys.argv[2])
    if cmd == 'check':
        text = compile_files(out, build_set(sys.argv[3:]))
        sys.stdout.write(text)
        sys.exit(1 if 'error' in text else 0)
    if cmd in ('next', 'shrink'):
        listed = [os.path.join(SRC, f) for f in excluded()]
        listed = [f for f in listed if os.path.exists(f)]
        kept = fixpoint(out, build_set() + listed, listed)
        come_in = sorted(os.path.relpath(f, SRC) for f in listed if os.path.realpath(f) in kept)
        print('\n'.join(come_in))
        print('%d files come in' % len(come_in), file=sys.stderr)
        if cmd == 'shrink':
            write_excluded([f for f in excluded() if f not in come_in])
        return
    raise SystemExit(__doc__)


if __name__ == '__main__':
    main()

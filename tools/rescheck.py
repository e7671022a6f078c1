#!/usr/bin/env python3
"""Checks the resources against the code (not a test): each view that a class of the build looks up is in the layout
that the class inflates (or in a layout that it includes), and each view that the code taps, or that has an onClick,
has a size and shows a word or an image, and each row that an adapter inflates into its list is as high as its
content; and the layout faults that a static look sees (layout_faults); and the words that a person reads: no string
that a layout or the code shows, and no layout text or hint, is a resource's or view's name in words (name_words).
Prints each fault and exits 1 if there is one. Run by .ci/run: python3 tools/rescheck.py
"""
import collections, glob, os, re, sys
import xml.etree.ElementTree as ET

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import genres
import staged

A = '{http://schemas.android.com/apk/res/android}'
SHOWS = ('text', 'src', 'background', 'hint', 'drawableLeft', 'drawableTop', 'drawableRight', 'drawableBottom',
         'drawableStart', 'drawableEnd', 'button', 'foreground')

# ids of views that a library makes around the app's layout (the design library's bottom sheet dialog)
LIBRARY_IDS = {'design_bottom_sheet'}

SELF_DRAWN = re.compile(r'^(ProgressBar|SeekBar|RatingBar|CheckBox|RadioButton|Switch|ToggleButton|Spinner|EditText|'
                        r'CheckedTextView|AutoCompleteTextView|WebView)$')


def layouts():
    out = {}
    for p in glob.glob(os.path.join(genres.RES, 'layout*', '*.xml')):
        try:
            out.setdefault(os.path.basename(p)[:-4], []).append(ET.parse(p).getroot())
        except ET.ParseError as e:
            print('%s: %s' % (os.path.relpath(p, genres.ROOT), e))
    return out


def ids(name, all_layouts, seen=None):
    """The ids that a layout holds, with those of the layouts it includes."""
    seen = seen or set()
    if name in seen or name not in all_layouts:
        return set()
    seen.add(name)
    out = set()
    for root in all_layouts[name]:
        for e in root.iter():
            i = e.get(A + 'id') or ''
            if '/' in i:
                out.add(i.split('/')[-1])
            if e.tag == 'include' and e.get('layout'):
                out |= ids(e.get('layout').split('/')[-1], all_layouts, seen)
    return out


def shows(e, vid, acts, tapped_view=True):
    """Whether a view shows a word or an image; a tapped text shows its word before the code sets another."""
    tapped, texted, imaged = acts
    tag = e.tag.split('.')[-1]
    if any(e.get(A + a) for a in SHOWS) or e.tag == 'include':
        return True
    if genres.TEXTUAL.search(tag) and vid in texted and not tapped_view or genres.IMAGE.search(tag) and vid in imaged:
        return True
    if SELF_DRAWN.search(tag):
        return True
    if '.' in e.tag and not genres.GROUPS.search(tag) and not genres.TEXTUAL.search(tag) and not genres.IMAGE.search(tag):
        return True   # a custom view draws itself
    return any(shows(c, (c.get(A + 'id') or '').split('/')[-1], acts, False) for c in e)


def sized(e):
    for dim in ('layout_height', 'layout_width'):
        if re.match(r'^0(\.0)?(dp|dip|px|sp)?$', e.get(A + dim) or '') and not e.get(A + 'layout_weight'):
            return False
    return True


POSITION = re.compile(r'^layout_(below|above|to\w+|align\w+|center\w+)$')
CONSTRAINT = re.compile(r'^layout_constraint(\w+_to\w+Of|Circle)$')
HELPER = re.compile(r'(Barrier|Group|Guideline)$')   # a ConstraintLayout's helpers, which it does not place
UNPLACED = {'RelativeLayout': 'no position', 'ConstraintLayout': 'no constraint'}
SCROLL = re.compile(r'(^|\.)(Nested)?ScrollView$')
WRAP = ('wrap_content', None)


def loose(kind, e):
    """The children of e that a parent of the kind leaves at its top-left: RelativeLayout children with no position
    (more than one), ConstraintLayout children with no constraint."""
    if kind == 'RelativeLayout':
        out = [c for c in e if not any(POSITION.match(k[len(A):]) for k in c.keys() if k.startswith(A))]
        return out if len(out) > 1 else []
    if kind == 'ConstraintLayout':
        return [c for c in e if not HELPER.search(c.tag) and not any(CONSTRAINT.match(k.split('}')[-1]) for k in c.keys())]
    return []


def merged_into(files):
    """layout -> (class, its RelativeLayout or ConstraintLayout kind): the <merge> layouts that a view class inflates
    into itself, with the kind of layout that the class (or a superclass of the build) extends."""
    srcs = dict((os.path.basename(p)[:-5], genres.Source(p)) for p in files)
    out = {}
    for f in srcs.values():
        for m in re.finditer(r'R\.layout\.(\w+)\s*,\s*this\s*(?:\)|,\s*true\s*\))', f.s):
            owner = cls = f.owner(m.start())
            for g in range(8):
                head = [c[3] for c in (f if cls == owner else srcs[cls]).classes if c[0] == cls]
                sup = re.search(r'\bextends\s+([\w.]+)', head[0]) if head else None
                cls = sup.group(1).split('.')[-1] if sup else None
                if cls in UNPLACED:
                    out[m.group(1)] = (owner, cls)
                if cls not in srcs:
                    break
    return out


def layout_faults(lay, root, rows, merged=None):
    """The faults a static look at one layout sees: a plain View or an ImageView with no image that wraps its content
    (it has none, so it is 0 high, or takes all the room a wrap_content gives), a RelativeLayout's children piled at
    its top-left, a ConstraintLayout child with no constraint, a <merge> whose children have no position in the
    RelativeLayout or ConstraintLayout that the code merges it into, a ScrollView at a row's root, an image button
    given a text it does not show."""
    out = []
    if root.tag == 'merge' and merged:
        got = loose(merged[1], root)
        if got:
            out.append('layout/%s: a <merge> into %s (a %s) piles %s at its top-left (%s)' % (
                lay, merged[0], merged[1], ', '.join((c.get(A + 'id') or c.tag).split('/')[-1] for c in got), UNPLACED[merged[1]]))
    for e in root.iter():
        tag = e.tag.split('.')[-1]
        name = (e.get(A + 'id') or '').split('/')[-1] or e.tag
        wraps = [d for d in ('layout_height', 'layout_width') if e.get(A + d) in WRAP]
        if e.tag == 'View' and wraps:
            out.append('layout/%s: View %s wraps content that it does not have (%s)' % (lay, name, wraps[0]))
        if genres.IMAGE.search(tag) and wraps and not (e.get(A + 'src') or e.get(A + 'background')):
            out.append('layout/%s: %s %s has no image and wraps it (%s)' % (lay, tag, name, wraps[0]))
        if genres.IMAGE.search(tag) and e.get(A + 'text') is not None:
            out.append('layout/%s: %s %s has a text, which it does not show' % (lay, tag, name))
        got = [(c.get(A + 'id') or c.tag).split('/')[-1] for c in loose(tag, e)]
        if got:
            out.append('layout/%s: %s %s piles %s at its top-left (%s)' % (lay, tag, name, ', '.join(got), UNPLACED[tag]))
    top = root[-1] if root.tag == 'layout' and len(root) else root
    if lay in rows and (SCROLL.search(top.tag) or len(top) == 1 and SCROLL.search(top[0].tag)):
        out.append('layout/%s: a row whose root is a ScrollView, which takes its touches' % lay)
    return out


PLACEHOLDER = re.compile(r'%(\d+\$)?[-#+ 0,(]*\d*(\.\d+)?[sdfxc%]')


def plain(text):
    return ' '.join(PLACEHOLDER.sub(' ', text.replace("\\'", "'")).lower().split())


def name_words(files, all_layouts):
    """Strings that a layout or the code shows (not the analyse_* event names) whose value, placeholders aside, holds
    their name in words; layout texts and hints that are the words of a view id of their layout, or of its name."""
    out = []
    code = ''.join(genres.read(p) for p in files)
    res = ''.join(genres.read(p) for p in glob.glob(os.path.join(genres.RES, '*', '*.xml')))
    # a string that the code only compares (equals(getString(R.string.x))) is no word that a person reads
    uses = collections.Counter(re.findall(r'R\s*\.\s*(?:string|array)\s*\.\s*(\w+)', code))
    uses.subtract(re.findall(r'equals\w*\(\s*[\w.]*getString\(\s*R\.string\.(\w+)', code))
    shown = set(n for n, k in uses.items() if k > 0) | set(re.findall(r'@(?:string|array)/(\w+)', res))
    for p in sorted(glob.glob(os.path.join(genres.RES, 'values*', '*.xml'))):
        for tag, n, body in re.findall(r'<(string|string-array)\s+name="([^"]+)"[^>]*>(.*?)</\1>', genres.read(p), re.S):
            if n not in shown or n.startswith('analyse'):
                continue
            name = plain(genres.words(n))
            items = re.findall(r'<item>(.*?)</item>', body, re.S) if tag == 'string-array' else [body]
            # a value that the code's own literal texts hold, as it is written there, is the code's word
            if any(name in plain(i) and (i == genres.words(n) or '"%s"' % i not in code) for i in items):
                out.append('%s: %s "%s" shows its name in words' % (os.path.relpath(p, genres.RES), tag, n))
    for lay, roots_ in sorted(all_layouts.items()):
        for root in roots_:
            names = {lay, plain(genres.words(lay))}
            for e in root.iter():
                vid = (e.get(A + 'id') or '').split('/')[-1]
                if vid:
                    names |= {vid.lower(), plain(genres.words(vid))}
            for e in root.iter():
                for a in ('text', 'hint'):
                    if e.get(A + a) and plain(e.get(A + a)) in names:
                        out.append('layout/%s: %s "%s" is a view id or the layout name in words' % (lay, a, e.get(A + a)))
    return out


def main():
    out = set(os.path.join(genres.SRC, f) for f in staged.excluded())
    files = [f for f in genres.java_files() if f not in out]
    plan, binding, roots, parents, acts, lookups, screens, rows, extra = genres.layouts_plan(files)
    all_layouts = layouts()
    faults = []
    tapped_in = {}
    for path, lay, vid, parent in sorted(set(lookups), key=str):
        if lay not in all_layouts:
            continue
        if vid in acts[0] and path in acts[0][vid]:
            tapped_in.setdefault(lay, set()).add(vid)
        if vid not in ids(lay, all_layouts) and vid not in LIBRARY_IDS:
            faults.append('%s looks up R.id.%s in layout/%s, which does not hold it'
                          % (os.path.relpath(path, genres.SRC), vid, lay))
    for lay, roots_ in sorted(all_layouts.items()):
        for root in roots_:
            for e in root.iter():
                vid = (e.get(A + 'id') or '').split('/')[-1]
                if not (vid in tapped_in.get(lay, ()) or e.get(A + 'onClick')):
                    continue
                if not sized(e):
                    faults.append('layout/%s: %s is tapped and has no size' % (lay, vid or e.tag))
                elif not shows(e, vid, acts):
                    faults.append('layout/%s: %s is tapped and shows no word or image' % (lay, vid or e.tag))
    # a row that an adapter inflates into its list is as high as its content, not as the list
    for lay in sorted(rows):
        for root in all_layouts.get(lay, []):
            inflated = [p for p in files if re.search(r'R\.layout\.%s\s*,\s*(?!null\b)\w' % lay, genres.read(p))]
            if root.get(A + 'layout_height') in ('match_parent', 'fill_parent') and inflated:
                faults.append('layout/%s: a row of a list, as high as the list (match_parent)' % lay)
    # rows of lists, and the item views that a class inflates into itself
    row_like = set(rows) | extra['items']
    merged = merged_into(files)
    for lay, roots_ in sorted(all_layouts.items()):
        for root in roots_:
            faults += layout_faults(lay, root, row_like, merged.get(lay))
    faults += name_words(files, all_layouts)
    for f in faults:
        print(f)
    print('rescheck: %d fault(s)' % len(faults))
    return 1 if faults else 0


if __name__ == '__main__':
    sys.exit(main())

/*
 * Turns a folder of main AARs and a folder of test AARs into class files plus one aapt run. main
 * passes each AAR, in sorted order, through unpack. unpack copies class files out of the AAR's
 * jars. For main AARs only, it also extracts res/ under aar-res and reports the library package
 * when the AAR ships a non-empty R.txt. The gathered folders and packages become the -S and
 * --extra-packages arguments of a single aapt call. Stamp files next to the class folders let
 * later runs skip re-extracting unchanged AARs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (a JDK single-file program: no native tool but aapt).
 * 1. Unpacks each AAR's classes.jar and libs/*.jar: main AARs into the compile output, test-only AARs into their own folder.
 * 2. Runs Debian's aapt over the app's res/ and every AAR's res/ to make R for the app and each library package.
 * Arguments: mainAarDir testAarDir classesDir testClassesDir manifest resDir frameworkRes rOutDir resourcesApk
 * [more packages that get an R of the app's resources, colon-separated]
 */
public class AndroidPrep {
    public static void main(String[] a) throws Exception {
        Path mainAars = Paths.get(a[0]), testAars = Paths.get(a[1]);
        Path classes = Paths.get(a[2]), testClasses = Paths.get(a[3]);
        Path manifest = Paths.get(a[4]), res = Paths.get(a[5]), framework = Paths.get(a[6]);
        Path rOut = Paths.get(a[7]), apk = Paths.get(a[8]);
        // Needs mainAars to have a parent folder: a bare relative name has none, and getParent
        // then returns null.
        Path work = mainAars.getParent().resolve("aar-res");
        Set<String> mainNames = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : list(mainAars)) {
            mainNames.add(aar.getFileName().toString());
            unpack(aar, classes, work, resDirs, packages);
        }
        // An AAR also found among the main ones, by file name, is skipped, as its classes already
        // sit in the main output.
        for (Path aar : list(testAars)) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                // Null work, resDirs and packages mean test AARs add no resources and no R
                // packages.
                unpack(aar, testClasses, null, null, null);
            }
        }
        Files.createDirectories(rOut);
        // -m lays R.java out in package folders under -J, and -f overwrites earlier output.
        // --auto-add-overlay lets later -S folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", rOut.toString(), "-F", apk.toString()));
        // The app's res goes first, and aapt lets the leftmost -S folder win a clash, so app
        // resources override those of AARs.
        if (Files.isDirectory(res)) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // An optional tenth argument such as "a.b:c.d" adds two packages; the TreeSet drops
        // duplicates and keeps them sorted.
        if (a.length > 9) {
            packages.addAll(Arrays.asList(a[9].split(":")));
        }
        // The manifest's own package already gets its R from -M, so it is not repeated as an extra
        // package.
        packages.remove(readPackage(new String(Files.readAllBytes(manifest), "UTF-8")));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // aapt's output goes straight to the build log; a non-zero exit throws and so fails the
        // build step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * A missing folder gives an empty list. Sorting fixes the unpack order, so a class found in
     * two AARs always ends up as the later AAR's copy.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path p : ds) out.add(p);
            }
        }
        Collections.sort(out);
        return out;
    }

    static void unpack(Path aar, Path classes, Path work, List<String> resDirs, Set<String> packages) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // E.g. foo.aar unpacked into "classes" gets stamp aar-stamps/foo.classes, so main and test
        // outputs keep separate stamps.
        Path stamp = classes.getParent().resolve("aar-stamps").resolve(name + "." + classes.getFileName());
        // Only extraction depends on fresh. The manifest, R.txt and res entries are still scanned
        // on every run, so resDirs and packages stay complete.
        boolean fresh = !Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0;
        Path resDir = work == null ? null : work.resolve(name).resolve("res");
        boolean hasRes = false;
        String manifest = null;
        boolean rTxt = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(read(zip.getInputStream(e)), "UTF-8");
                } else if (n.equals("R.txt")) {
                    // An empty R.txt means the library declares no resources, so its package is
                    // not added.
                    rTxt = e.getSize() != 0;
                } else if (n.startsWith("res/")) {
                    hasRes = true;
                    if (resDir != null && fresh) {
                        // resDir's parent is work/name, so entry res/x/y.xml lands at
                        // work/name/res/x/y.xml.
                        Path t = resDir.getParent().resolve(n);
                        Files.createDirectories(t.getParent());
                        Files.write(t, read(zip.getInputStream(e)));
                    }
                } else if (fresh && (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) {
                    byte[] jar = read(zip.getInputStream(e));
                    extractJar(new ByteArrayInputStream(jar), classes);
                    // the same classes alone, for tools/staged.py
                    extractJar(new ByteArrayInputStream(jar), classes.resolveSibling("aar-" + classes.getFileName()));
                }
            }
        }
        if (resDirs != null && hasRes) resDirs.add(resDir.toString());
        if (packages != null && rTxt && manifest != null) packages.add(readPackage(manifest));
        // The stamp is written only after every entry was extracted, so an unpack that throws is
        // retried next run; only its modification time is used.
        if (fresh) {
            Files.createDirectories(stamp.getParent());
            Files.write(stamp, new byte[0]);
        }
    }

    static String readPackage(String manifest) {
        // Takes the first package="..." attribute, allowing spaces around "=", and yields null
        // when there is none.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    static void extractJar(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // Only .class entries are kept, so any other files in the jar are dropped.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path t = dest.resolve(e.getName()).normalize();
                // A name that climbs out with ".." normalizes to a path outside dest and is
                // skipped.
                if (!t.startsWith(dest)) continue;
                Files.createDirectories(t.getParent());
                Files.write(t, read(zin));
            }
        }
    }

    /**
     * Buffers the whole stream in 64 KiB chunks. On a ZipInputStream this stops at the end of the
     * current entry, which extractJar relies on.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

/*
 * Android build step for a plain-Maven Android library (no Gradle, no Android SDK).
 * Run by exec-maven-plugin in generate-sources as a single-file Java program:
 *
 *   java build-support/AndroidResources.java key=value ...
 *
 * It
 *  1. explodes every AAR copied by maven-dependency-plugin:copy-dependencies
 *     (aarDir = compile/runtime AARs, testAarDir = all AARs incl. test scope),
 *  2. copies their classes.jar (+ libs/*.jar) entries into classesDir (target/classes: the only
 *     directory on Maven's compile class path) and, for test-only AARs such as androidx.test:monitor,
 *     into testClassesDir (added to surefire's class path),
 *  3. compiles each AAR's res/ and our res/ with Debian's aapt2 and links them
 *     into one resource APK (resources.ap_) against the framework resources,
 *  4. writes R.java for our package (all symbols, final ids) and, from each AAR's
 *     R.txt, a filtered R.java for each library package with the same ids.
 * Project options (besides the recipe's):
 *  - sources=DIR: packages that already have an R.java under DIR get no generated R; where such a
 *    package is also an AAR's, its committed ids are passed to aapt2 as stable ids (--stable-ids), so
 *    the linked table gives those resources exactly the committed numbers;
 *  - assets=DIR: packed into the resource APK (aapt2 -A);
 *  - extraR=pkg:type/name,...: an R for another package holding only the listed symbols.
 * Only the JDK is needed besides aapt2.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static Map<String, String> opt = new HashMap<>();

    static Path p(String key) {
        String v = opt.get(key);
        if (v == null) throw new IllegalArgumentException("missing option " + key + "=...");
        return Paths.get(v);
    }

    public static void main(String[] args) throws Exception {
        long t0 = System.nanoTime();
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aarDir = p("aarDir"), testAarDir = p("testAarDir"), out = p("out"), gen = p("gen");
        Path classesDir = p("classesDir"), testClassesDir = p("testClassesDir");
        Path res = p("res"), manifest = p("manifest"), framework = p("framework");
        String aapt2 = opt.getOrDefault("aapt2", "aapt2");
        Map<String, Map<String, String>> committed = opt.containsKey("sources") ? committedR(p("sources")) : new HashMap<>();

        Path exploded = out.resolve("exploded"), flat = out.resolve("flat");
        Files.createDirectories(exploded);
        Files.createDirectories(flat);

        // 1. explode AARs
        List<String> main = listAars(aarDir);
        List<String> all = listAars(testAarDir.toFile().isDirectory() ? testAarDir : aarDir);
        Set<String> mainSet = new LinkedHashSet<>(main);
        List<String> testOnly = all.stream().filter(n -> !mainSet.contains(n)).collect(Collectors.toList());
        for (String n : all) {
            Path src = (mainSet.contains(n) ? aarDir : testAarDir).resolve(n + ".aar");
            Path dst = exploded.resolve(n);
            Path stamp = dst.resolve(".exploded");
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(src)) >= 0) continue;
            deleteTree(dst);
            unzip(src, dst);
            Files.writeString(stamp, src.toString());
        }

        // 2. AAR classes: main ones into the compile output directory (the only directory on Maven's compile
        //    class path), test-only ones into a directory that surefire adds (additionalClasspathElements)
        int nMain = extractClasses(main.stream().map(exploded::resolve).collect(Collectors.toList()), classesDir, out.resolve("aar-classes.txt"));
        deleteTree(testClassesDir);
        int nTest = extractClasses(testOnly.stream().map(exploded::resolve).collect(Collectors.toList()), testClassesDir, out.resolve("aar-test-classes.txt"));

        // 3. aapt2 compile + link
        if (!framework.toFile().exists())
            fail("framework resources not found: " + framework + " (apt-get install android-framework-res)");
        Path fwApk = framework;
        if (Files.isDirectory(framework)) { // e.g. AndroidManifest.xml + resources.arsc unpacked from android-all
            fwApk = out.resolve("framework-res.apk");
            zipStored(framework, fwApk, "AndroidManifest.xml", "resources.arsc");
        }
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-o", out.resolve("resources.ap_").toString(),
                "-I", fwApk.toString(), "--manifest", manifest.toString(), "--auto-add-overlay",
                "--java", gen.toString(), "--output-text-symbols", out.resolve("R.txt").toString(),
                // aapt2 10 (API 29) does not know later manifest elements such as <queries> (API 30): warn, keep them
                "--warn-manifest-validation"));
        if (opt.containsKey("minSdk")) link.addAll(List.of("--min-sdk-version", opt.get("minSdk")));
        if (opt.containsKey("targetSdk")) link.addAll(List.of("--target-sdk-version", opt.get("targetSdk")));
        if (opt.containsKey("customPackage")) link.addAll(List.of("--custom-package", opt.get("customPackage")));
        if (opt.containsKey("assets") && Files.isDirectory(p("assets"))) link.addAll(List.of("-A", opt.get("assets")));
        String ownPackage = opt.getOrDefault("customPackage", packageOf(manifest));
        // committed R classes of AAR packages: their ids become aapt2 stable ids (the linked resources are in our package)
        List<String> stable = new ArrayList<>();
        for (String n : main) {
            String pkg = packageOf(exploded.resolve(n).resolve("AndroidManifest.xml"));
            if (pkg == null || !committed.containsKey(pkg)) continue;
            Map<String, String> realNames = resourceNames(exploded.resolve(n).resolve("res")); // R field name -> resource name
            for (Map.Entry<String, String> e : committed.get(pkg).entrySet()) {
                String[] tn = e.getKey().split("/", 2);
                stable.add(ownPackage + ":" + tn[0] + "/" + realNames.getOrDefault(tn[1], tn[1]) + " = " + e.getValue());
            }
        }
        if (!stable.isEmpty()) {
            Path ids = out.resolve("stable-ids.txt");
            Files.write(ids, stable);
            link.addAll(List.of("--stable-ids", ids.toString()));
        }
        for (String n : main) {
            Path r = exploded.resolve(n).resolve("res");
            if (!Files.isDirectory(r) || isEmpty(r)) continue;
            Path z = flat.resolve(n + ".zip");
            if (!Files.exists(z) || Files.getLastModifiedTime(z).compareTo(Files.getLastModifiedTime(exploded.resolve(n).resolve(".exploded"))) < 0)
                run(List.of(aapt2, "compile", "--dir", r.toString(), "-o", z.toString()));
            link.addAll(List.of("-R", z.toString())); // libraries have no conflicting resources; ours go last
        }
        if (Files.isDirectory(res) && !isEmpty(res)) {
            Path z = flat.resolve("_project.zip");
            Files.deleteIfExists(z);
            run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", z.toString()));
            link.addAll(List.of("-R", z.toString())); // last overlay wins: ours override libraries
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        run(link);

        // 4. R.java per library package, ids taken from the linked R.txt
        Map<String, String> appSymbols = new LinkedHashMap<>(); // "type name" -> full R.txt line
        Map<String, List<String>> styleableChildren = new HashMap<>();
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            appSymbols.put(f[1] + " " + f[2], line);
        }
        for (String key : appSymbols.keySet()) {
            if (!key.startsWith("styleable ")) continue;
            String name = key.substring(10);
            int u = name.lastIndexOf('_');
            while (u > 0) { // children are Parent_attr; parents may contain '_' themselves
                String parent = "styleable " + name.substring(0, u);
                if (appSymbols.containsKey(parent) && appSymbols.get(parent).startsWith("int[]")) {
                    styleableChildren.computeIfAbsent(parent, k -> new ArrayList<>()).add(key);
                    break;
                }
                u = name.lastIndexOf('_', u - 1);
            }
        }
        Map<String, Set<String>> perPackage = new TreeMap<>();
        for (String n : main) {
            Path d = exploded.resolve(n);
            Path rtxt = d.resolve("R.txt");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = packageOf(d.resolve("AndroidManifest.xml"));
            if (pkg == null || pkg.equals(ownPackage) || committed.containsKey(pkg)) continue; // the project holds that R
            Set<String> keys = perPackage.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                String key = f[1] + " " + f[2];
                keys.add(key);
                if (styleableChildren.containsKey(key)) keys.addAll(styleableChildren.get(key));
            }
        }
        if (opt.containsKey("extraR")) { // pkg:type/name,type/name
            String[] f = opt.get("extraR").split(":", 2);
            Set<String> keys = perPackage.computeIfAbsent(f[0], k -> new LinkedHashSet<>());
            for (String s : f[1].split(",")) {
                String key = s.trim().replace('/', ' ');
                if (!appSymbols.containsKey(key)) fail("extraR: " + s + " is not in the linked table");
                keys.add(key);
            }
        }
        // the committed ids must be the linked ones (aapt2 --stable-ids)
        for (String n : main) {
            String pkg = packageOf(exploded.resolve(n).resolve("AndroidManifest.xml"));
            if (pkg == null || !committed.containsKey(pkg)) continue;
            for (Map.Entry<String, String> e : committed.get(pkg).entrySet()) {
                String line = appSymbols.get(e.getKey().replace('/', ' '));
                if (line == null || Integer.decode(line.split(" ", 4)[3].trim()) != (int) Long.decode(e.getValue()).longValue())
                    fail("committed " + pkg + ".R " + e.getKey() + " = " + e.getValue() + " but the linked table has " + line);
            }
        }
        int files = 1, fields = 0;
        for (Map.Entry<String, Set<String>> e : perPackage.entrySet()) {
            fields += writeR(gen, e.getKey(), e.getValue(), appSymbols);
            files++;
        }
        System.out.printf("[android] %d AARs (%d test-only, %d + %d class files), %d R classes (%d library fields), %.1f s%n",
                all.size(), testOnly.size(), nMain, nTest, files, fields, (System.nanoTime() - t0) / 1e9);
    }

    static int writeR(Path gen, String pkg, Set<String> keys, Map<String, String> appSymbols) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        for (String key : keys) {
            String line = appSymbols.get(key);
            if (line == null) continue; // symbol not in the final table (should not happen)
            String[] f = line.split(" ", 4);
            String decl = f[0].equals("int[]")
                    ? "public static final int[] " + f[2] + " = " + f[3].trim() + ";"
                    : "public static final int " + f[2] + " = " + f[3].trim() + ";";
            byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("/* Generated by build-support/AndroidResources.java. Do not edit. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        int n = 0;
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
            for (String d : t.getValue()) { sb.append("    ").append(d).append('\n'); n++; }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
        return n;
    }

    /** package -> ("type/name" -> id) of every R.java under dir (int fields; styleables are no resources). */
    static Map<String, Map<String, String>> committedR(Path dir) throws IOException {
        Map<String, Map<String, String>> r = new HashMap<>();
        if (!Files.isDirectory(dir)) return r;
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) { files = s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        Pattern pkgP = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
        Pattern classP = Pattern.compile("^\\s*public static final class (\\w+)");
        Pattern fieldP = Pattern.compile("^\\s*public static (?:final )?int (\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
        for (Path f : files) {
            String text = Files.readString(f);
            Matcher pm = pkgP.matcher(text);
            if (!pm.find()) continue;
            Map<String, String> ids = r.computeIfAbsent(pm.group(1), k -> new TreeMap<>());
            String type = null;
            for (String line : text.split("\\R")) {
                Matcher c = classP.matcher(line);
                if (c.find()) { type = c.group(1); continue; }
                Matcher m = fieldP.matcher(line);
                if (m.find() && type != null && !type.equals("styleable"))
                    ids.put(type + "/" + m.group(1), String.format("0x%08x", Long.decode(m.group(2))));
            }
        }
        return r;
    }

    /** R field name -> resource name for the names in res/values*: a style "Base.CardView" is the field Base_CardView. */
    static Map<String, String> resourceNames(Path res) throws IOException {
        Map<String, String> names = new HashMap<>();
        if (!Files.isDirectory(res)) return names;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern nameP = Pattern.compile("\\sname\\s*=\\s*\"([^\"]+)\"");
        for (Path f : files) {
            Matcher m = nameP.matcher(Files.readString(f));
            while (m.find()) names.putIfAbsent(m.group(1).replace('.', '_').replace('-', '_'), m.group(1));
        }
        return names;
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static List<String> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).filter(x -> x.endsWith(".aar"))
                    .map(x -> x.substring(0, x.length() - 4)).sorted().collect(Collectors.toList());
        }
    }

    /** Copies the classes.jar and libs/*.jar entries of the exploded AARs into dir; returns the count. */
    static int extractClasses(List<Path> explodedAars, Path dir, Path listing) throws IOException {
        Files.createDirectories(dir);
        Set<String> seen = new LinkedHashSet<>();
        for (Path d : explodedAars) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
            Path libs = d.resolve("libs");
            if (Files.isDirectory(libs))
                try (Stream<Path> s = Files.list(libs)) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path jar : jars) {
                try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                    for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                        String name = e.getName();
                        if (e.isDirectory() || name.equalsIgnoreCase("META-INF/MANIFEST.MF")
                                || name.matches("(?i)META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || !seen.add(name)) continue;
                        Path f = dir.resolve(name).normalize();
                        if (!f.startsWith(dir)) throw new IOException("bad zip entry " + name);
                        Files.createDirectories(f.getParent());
                        Files.copy(zis, f, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Files.write(listing, seen);
        return seen.size();
    }

    static void zipStored(Path dir, Path apk, String... names) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (String n : names) {
                byte[] b = Files.readAllBytes(dir.resolve(n));
                ZipEntry e = new ZipEntry(n);
                e.setMethod(ZipEntry.STORED);
                e.setSize(b.length);
                CRC32 crc = new CRC32();
                crc.update(b);
                e.setCrc(crc.getValue());
                zos.putNextEntry(e);
                zos.write(b);
                zos.closeEntry();
            }
        }
    }

    static void unzip(Path zip, Path dst) throws IOException {
        Files.createDirectories(dst);
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                Path f = dst.resolve(e.getName()).normalize();
                if (!f.startsWith(dst)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(zis, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process pr;
        try {
            pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (apt-get install aapt): " + e.getMessage());
            return;
        }
        String text = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        // aapt2 10.x warns about chunk types of newer framework tables; that is harmless
        String shown = text.lines().filter(l -> !l.contains("Unknown chunk type")).collect(Collectors.joining("\n"));
        if (!shown.isBlank()) System.out.println(shown);
        if (rc != 0) fail(String.join(" ", cmd.subList(0, 2)) + " failed with exit code " + rc);
    }

    static void fail(String msg) {
        System.err.println("[android] ERROR: " + msg);
        System.exit(1);
    }
}

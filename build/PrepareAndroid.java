// Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of the resolved
// AARs on the class path, links the app's and the libraries' resources with Debian's aapt into
// target/resources.ap_ and R classes, and tells Robolectric where the linked resources are.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Every path here is relative to the target folder, so the step runs from the project root. main's
 * order matters: unpack must create the res folders before aapt links them, and aapt must write
 * target/R.txt before writeLibraryRs reads it.
 */
public class PrepareAndroid {
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // Each file holds a list separated by the platform path separator; readList keeps only its
        // .aar entries.
        List<String> main = readList(TARGET.resolve("aar-main.txt"));
        List<String> test = readList(TARGET.resolve("aar-test.txt"));
        // An AAR on both lists is unpacked only once, with the main ones, so its classes go to
        // target/classes and its resources take part in the link.
        test.removeAll(main);
        List<Path> mainDirs = new ArrayList<>();
        // Only the main AARs' folders are kept, because their res folders and R.txt files feed the
        // link and the library R classes.
        for (String aar : main) mainDirs.add(unpack(aar, TARGET.resolve("classes")));
        // Test-only AARs add classes to target/test-classes, but their resources are never linked.
        for (String aar : test) unpack(aar, TARGET.resolve("test-classes"));

        Path gen = TARGET.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // aapt takes the first match among the -S folders, left to right, so the app's
        // src/main/res overrides same-named library resources. --auto-add-overlay lets resources
        // found only in later folders be added, -f overwrites earlier output, and -m puts R.java
        // in package folders under -J.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "21", "--target-sdk-version", "29",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        for (Path dir : mainDirs) {
            // An AAR without a res folder adds nothing to the link.
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        }
        // framework-res.apk supplies the android: resources. --output-text-symbols writes
        // target/R.txt, which writeLibraryRs reads for the final ids.
        cmd.addAll(Arrays.asList("-I", "/usr/share/android-framework-res/framework-res.apk",
                "--output-text-symbols", TARGET.toString(), "-J", gen.toString(),
                "-F", TARGET.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any library R or Robolectric config is written;
        // inheritIO sends aapt's messages to the console.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // This must run after the link, since the ids come from the R.txt that aapt just wrote.
        writeLibraryRs(mainDirs, gen);
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The path is absolute so it resolves whatever directory the tests run in.
        Files.write(config, ("android_resource_apk=" + TARGET.resolve("resources.ap_").toAbsolutePath()
                + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        // The whole file is trimmed and split, and only entries ending in .aar are kept. Plain
        // jars drop out, and an empty file gives an empty list.
        for (String s : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) list.add(s);
        }
        return list;
    }

    /** Unzips one AAR into its own folder, its classes into classesDir, and patches what aapt 10 cannot read. */
    static Path unpack(String aar, Path classesDir) throws IOException {
        // The folder name is the AAR's grandparent folder name plus the hex hash of its full path.
        // For example, a path ending lib/v/lib-v.aar gives lib-<hash>, and the hash keeps apart
        // two AARs whose grandparent folders share a name.
        Path dir = TARGET.resolve("aar").resolve(Paths.get(aar).getParent().getParent().getFileName() + "-"
                + Integer.toHexString(aar.hashCode()));
        // .done is created only after unzipping and patching finish, so an interrupted unpack
        // starts over on the next run. A finished one is skipped entirely, including the copy into
        // classesDir; both sit under target, so a clean removes them together.
        if (Files.exists(dir.resolve(".done"))) return dir;
        unzip(Files.newInputStream(Paths.get(aar)), dir, null);
        // Each jar's META-INF entries are left out, so one jar's manifest files don't overwrite
        // another's in the shared classes folder.
        for (Path jar : jars(dir)) unzip(Files.newInputStream(jar), classesDir, "META-INF/");
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (java.util.stream.Stream<Path> files = Files.walk(res)) {
                // The cast turns the stream into an Iterable, so patch's IOException can leave a
                // plain loop, which a forEach lambda would not allow. The try closes the walk.
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) patch(f);
            }
        }
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                for (Path jar : libs) jars.add(jar);
            }
        }
        return jars;
    }

    static void unzip(InputStream in, Path to, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes each file's
                // parents. With skipPrefix null, nothing else is skipped.
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix))) continue;
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // This copies only the current entry's bytes. REPLACE_EXISTING lets a later jar or
                // a rerun overwrite a file of the same name.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void patch(Path f) throws IOException {
        String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        // Every XML gets its <id> elements rewritten as <item type="id"> elements. Layout folders
        // also have "@id/ references turned into "@+id/, so an id first seen in a layout is
        // declared there.
        String fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
        if (f.getParent().getFileName().toString().startsWith("values")) {
            // Both attribute orders are handled: <attr format="color" name="android:textColor"/>
            // and <attr name="android:textColor" format="color"/> both become <attr
            // name="android:textColor"/>.
            fixed = fixed.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1");
        } else if (f.getParent().getFileName().toString().startsWith("layout")) {
            fixed = fixed.replace("\"@id/", "\"@+id/");
        }
        // Unchanged files are left untouched on disk.
        if (!fixed.equals(xml)) Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes each library's R class from its own R.txt, with the ids the app's link gave. */
    static void writeLibraryRs(List<Path> dirs, Path gen) throws IOException {
        // Keys are "class name" taken from R.txt lines of the form type class name value. For
        // example, "int attr foo <id>" is stored under "attr foo"; lines with fewer than four
        // words are ignored.
        Map<String, String> app = new HashMap<>();
        for (String line : Files.readAllLines(TARGET.resolve("R.txt"))) {
            String[] w = line.split(" ", 4);
            if (w.length == 4) app.put(w[1] + " " + w[2], line);
        }
        Map<String, TreeMap<String, Set<String>>> byPackage = new TreeMap<>();
        for (Path dir : dirs) {
            Path rtxt = dir.resolve("R.txt");
            // A library with a missing or empty R.txt gets no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                    new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            // A manifest without a package attribute, or one naming the app's own package, is
            // skipped, so no library R replaces the app's R class there.
            if (!m.find() || m.group(1).equals("panorama.zmzm_user")) continue;
            // AARs sharing a package merge into one R, and the TreeSet drops lines they share. The
            // TreeMaps keep packages, classes and fields sorted, so the output is the same on
            // every run.
            TreeMap<String, Set<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] w = line.split(" ", 4);
                if (w.length == 4 && app.containsKey(w[1] + " " + w[2])) {
                    // Only names the app's link also has are kept, each with the app's line, so
                    // the ids match resources.ap_. Names missing from the link are left out.
                    types.computeIfAbsent(w[1], k -> new TreeSet<>()).add(app.get(w[1] + " " + w[2]));
                }
            }
        }
        for (Map.Entry<String, TreeMap<String, Set<String>>> pkg : byPackage.entrySet()) {
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : pkg.getValue().entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String line : type.getValue()) {
                    String[] w = line.split(" ", 4);
                    // A styleable line such as int[] styleable Foo { 0x1, 0x2 } loses its braces
                    // and gets one pair back, giving the initializer { 0x1, 0x2 }. Plain int
                    // values are copied as they stand.
                    String value = w[0].equals("int[]") ? "{" + w[3].replaceAll("[{}]", "") + "}" : w[3];
                    java.append("    public static final ").append(w[0]).append(' ').append(w[2])
                            .append(" = ").append(value).append(";\n");
                }
                java.append("  }\n");
            }
            // Package dots become folders; for example, com.example.lib writes
            // gen/com/example/lib/R.java.
            Path out = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}

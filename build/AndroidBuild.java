// Build step run by Maven (exec-maven-plugin) in generate-sources, as a single-file Java program:
//   java build/AndroidBuild.java <basedir> <target>
// 1. writes the classes (classes.jar, libs/*.jar) of every AAR in target/aars into target/classes;
// 2. packages the app's res/ and the AARs' res/ with Debian's aapt into target/resources.ap_;
// 3. writes an R class for each AAR package (its R.txt fields, aapt's merged values) into target/classes;
// 4. fails when a field of the committed com/example/R.java differs from the packaged id.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

public class AndroidBuild {
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Expects the project base directory as args[0] and the build target directory as args[1];
     * there is no check, so a missing argument fails with ArrayIndexOutOfBoundsException, and
     * target/aars must already exist or Files.list throws.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting by path gives the same order on every run, so the same AAR wins when later
            // jars overwrite classes and when the R.txt texts of one package are merged.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Map<String, String> libraryRTxt = new TreeMap<>();
        List<Path> resDirs = new ArrayList<>();
        Path stamp = target.resolve("aars.stamp");
        String stampText = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        // Only the file names are compared, so an AAR replaced under the same name leaves fresh
        // false. The stamp is written only after the library R classes compile, so a failed run
        // stays fresh on the next one.
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(stampText);
        for (Path aar : aars) {
            Path resOut = aarRes.resolve(aar.getFileName().toString().replace(".aar", ""));
            String pkg = null;
            String rTxt = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // The manifest and R.txt are read on every run, while jars and res/ are unpacked
                // only when fresh; a stale run reuses the res/ tree that an earlier run left in
                // target/aar-res.
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (name.equals("AndroidManifest.xml")) {
                        // Takes the first package="..." attribute in the manifest; if none is
                        // found, pkg stays null and this AAR gets no R class.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (name.equals("R.txt")) {
                        rTxt = read(zip, e);
                    } else if (fresh && (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (fresh && name.startsWith("res/") && !e.isDirectory()) {
                        Path out = resOut.resolve(name);
                        Files.createDirectories(out.getParent());
                        // Values XML is passed through fixValues before it is written; every other
                        // resource is copied byte for byte.
                        if (name.startsWith("res/values") && name.endsWith(".xml")) {
                            Files.writeString(out, fixValues(read(zip, e)));
                        } else {
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
            }
            if (Files.isDirectory(resOut.resolve("res"))) resDirs.add(resOut.resolve("res"));
            // Two AARs that declare the same package have their R.txt texts joined, so one R class
            // covers both.
            if (pkg != null && rTxt != null && !rTxt.isBlank()) libraryRTxt.merge(pkg, rTxt, (a, b) -> a + "\n" + b);
        }

        Path symbols = target.resolve("r-symbols");
        Path genR = target.resolve("aapt-r");
        Files.createDirectories(symbols);
        Files.createDirectories(genR);
        // The app's own res/ is the first -S, and each AAR's res/ follows in sorted order.
        // --output-text-symbols writes the R.txt that the merged map is read from.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES,
                "-F", target.resolve("resources.ap_").toString(),
                "-J", genR.toString(),
                "--output-text-symbols", symbols.toString(),
                "--min-sdk-version", "24", "--target-sdk-version", "35",
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R class is written or the stamp is updated.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // An R.txt line is "type-of-field resource-type name value". The limit of 4 keeps an
            // array value such as "{ 0x7f010001, 0x7f010002 }" whole in p[3]. For example, "int
            // attr colorPrimary 0x7f010005" is stored under the key "attr colorPrimary".
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[3]);
        }
        if (fresh) {
            // When the run is not fresh, the R classes compiled on an earlier run stay in
            // target/classes.
            writeLibraryRClasses(libraryRTxt, merged, target.resolve("lib-r"), classes);
            Files.writeString(stamp, stampText);
        }
        // This check runs on every build, fresh or not.
        checkAppR(base.resolve("src/main/java/com/example/R.java"), merged);
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void unpackJar(InputStream jarStream, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jarStream);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            // normalize() plus the startsWith test skip any entry whose name would land outside
            // classes, such as one starting with "../".
            Path out = classes.resolve(e.getName()).normalize();
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // Files.copy reads the ZipInputStream only to the end of the current entry. A later
            // jar that holds the same entry overwrites it.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** This aapt reads neither {@code <id name=.../>} nor the API 31 attribute android:lStar. */
    static String fixValues(String xml) {
        // Only the self-closing form is rewritten. For example, <id name="x" /> becomes <item
        // type="id" name="x"/>, while an <id> with a body or other attributes is left unchanged.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Only the attribute-free, self-closing declaration of android:lStar is removed.
        return xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
    }

    /**
     * Writes one R.java per library package to srcDir and compiles them all into classes in a
     * single javac task. A field takes the id that aapt assigned to the whole app and falls back
     * to the library's own R.txt value only when merged lacks that type and name.
     */
    static void writeLibraryRClasses(Map<String, String> libraryRTxt, Map<String, String> merged,
                                     Path srcDir, Path classes) throws IOException {
        List<File> sources = new ArrayList<>();
        for (Map.Entry<String, String> lib : libraryRTxt.entrySet()) {
            Map<String, Map<String, String>> types = new TreeMap<>();
            for (String line : lib.getValue().split("\\R")) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String value = p[0].equals("int[]") ? styleable(p[2], lib.getValue(), merged)
                        : merged.getOrDefault(p[1] + " " + p[2], p[3]);
                if (p[0].equals("int") && p[1].equals("styleable")) {
                    value = merged.getOrDefault("styleable " + p[2], p[3]);
                }
                // Both maps are TreeMaps, so nested classes and fields come out sorted by name,
                // and a name that repeats keeps its last line. The fields are not final, so they
                // are not compile-time constants.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], (p[0].equals("int[]") ? "int[] " : "int ") + p[2] + " = " + value);
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> type : types.entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue().values()) java.append("    public static ").append(field).append(";\n");
                java.append("  }\n");
            }
            java.append("}\n");
            // A package such as a.b is written to lib-r/a/b/R.java.
            Path out = srcDir.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
            sources.add(out.toFile());
        }
        // getSystemJavaCompiler returns null on a runtime without a compiler, which would fail
        // here with a NullPointerException.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = javac.getTask(null, files, null, List.of("-d", classes.toString(), "-nowarn"), null,
                    files.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("library R classes failed to compile");
        }
    }

    /** A styleable array takes the merged ids of its attrs, sorted, as aapt orders them. */
    static String styleable(String name, String rTxt, Map<String, String> merged) {
        // The array that aapt wrote for this styleable is preferred. The code below builds one
        // only when aapt gave none.
        String mergedValue = merged.get("styleable " + name);
        if (mergedValue != null) return mergedValue;
        List<Long> ids = new ArrayList<>();
        for (String line : rTxt.split("\\R")) {
            String[] p = line.split(" ", 4);
            if (p.length == 4 && p[0].equals("int") && p[1].equals("styleable") && p[2].startsWith(name + "_")) {
                String attr = p[2].substring(name.length() + 1);
                // Attributes whose name starts with android_ are left out. So is any attribute
                // missing from merged, so the array can be shorter than the library's index
                // entries.
                String id = attr.startsWith("android_") ? null : merged.get("attr " + attr);
                if (id != null) ids.add(Long.decode(id));
            }
        }
        Collections.sort(ids);
        // For example, Foo_b at 0x7f010002 and Foo_a at 0x7f010001 give "{ 0x7f010001, 0x7f010002
        // }". An empty list gives "{  }", which is still a valid initializer.
        return ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ", "{ ", " }"));
    }

    /**
     * Collects every mismatch in the committed R.java and reports them all in one exception.
     */
    static void checkAppR(Path rJava, Map<String, String> merged) throws IOException {
        String type = null;
        List<String> drift = new ArrayList<>();
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        // Only lines of the form "public static int name = 0x...;" are checked. Final fields,
        // array fields and names missing from merged are skipped.
        Pattern field = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = field.matcher(line);
            if (f.find()) {
                String packaged = merged.get(type + " " + f.group(1));
                // Ids are compared as numbers, so hex case and leading zeros do not count as
                // drift.
                if (packaged != null && Long.decode(packaged).longValue() != Long.decode(f.group(2)).longValue()) {
                    drift.add(type + "." + f.group(1) + " " + f.group(2) + " packaged as " + packaged);
                }
            }
        }
        if (!drift.isEmpty()) throw new IllegalStateException("R.java and the packaged resources differ: " + drift);
    }
}

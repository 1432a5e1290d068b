/*
 * Generates Java R sources for each library folder under AARS_DIR. It first indexes the app's
 * R.txt by resource type and name. For each library it then reads that library's R.txt and
 * manifest package, and writes OUT_DIR/<package path>/R.java with one nested class per resource
 * type. Only symbols that the app's R.txt also lists are written, each carrying the app's Java
 * type and value.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: writes an R class for each library package, holding the symbols of that library's
 * R.txt with the final values that aapt gave them in the app's R.txt.
 * Usage: java RGen.java APP_R_TXT AARS_DIR OUT_DIR APP_PACKAGE
 */
public class RGen {
    public static void main(String[] args) throws IOException {
        Map<String, String> app = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // Splitting at most four ways keeps a value that contains spaces, such as an int[]
            // list, whole in p[3].
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                // Keyed by "resourceType name" and holding "javaType value", so a library line can
                // look up its final value with the same key.
                app.put(p[1] + " " + p[2], p[0] + " " + p[3]);
            }
        }
        Pattern pkg = Pattern.compile("\\spackage=\"([^\"]+)\"");
        List<Path> libs;
        try (Stream<Path> s = Files.list(Paths.get(args[1]))) {
            libs = s.collect(Collectors.toList());
        }
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            // A library with no R.txt, or an empty one, gets no class.
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0) {
                continue;
            }
            Matcher m = pkg.matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            // Skips a library whose manifest has no package attribute or whose package equals
            // APP_PACKAGE.
            if (!m.find() || m.group(1).equals(args[3])) {
                continue;
            }
            // The TreeMap writes the nested classes in name order.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) {
                    continue;
                }
                String value = app.get(p[1] + " " + p[2]);
                if (value == null) {
                    continue;
                }
                String[] v = value.split(" ", 2);
                // The braces get an inner space on each side, so {a,b} becomes { a,b }.
                types.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("        public static final ").append(v[0]).append(' ').append(p[2])
                        .append(" = ").append(v[1].replace("{", "{ ").replace("}", " }")).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + m.group(1) + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
                out.append("    public static final class ").append(e.getKey()).append(" {\n")
                        .append(e.getValue()).append("    }\n");
            }
            out.append("}\n");
            // Each dot-separated segment of the package becomes one directory level under OUT_DIR.
            Path dir = Paths.get(args[2], m.group(1).split("\\."));
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("R.java"), out);
        }
    }
}

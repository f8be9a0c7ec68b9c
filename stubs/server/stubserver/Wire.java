// Part of the stand-in for the postcard PHP backend (/api.php), which cannot be had: the wire formats
// the server reads and writes (query/urlencoded/multipart parameters, JSON replies, tab-separated seed tables).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Wire {

    /** One uploaded file part. */
    record Upload(String filename, byte[] data) {
        String ext() {
            return filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        }
    }

    private Wire() {
    }

    /** Adds the pairs of a query string or urlencoded body to p (UTF-8, + is a space). */
    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Splits a multipart/form-data body: text fields go to p, file parts to f in the order sent. */
    static void multipart(byte[] body, String contentType, Map<String, String> p, Map<String, List<Upload>> f) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2, head = indexOf(body, blank, start);
            if (head >= 0 && head + 4 <= end) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                Matcher n = NAME.matcher(headers), fn = FILENAME.matcher(headers);
                byte[] data = Arrays.copyOfRange(body, head + 4, end);
                if (n.find()) {
                    if (!fn.find()) {
                        p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    } else if (!fn.group(1).isEmpty() || data.length > 0) {
                        f.computeIfAbsent(n.group(1), k -> new ArrayList<>()).add(new Upload(fn.group(1), data));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Writes maps, lists, strings, booleans and numbers as JSON. */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(b, o);
        return b.toString();
    }

    private static void json(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                str(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            String sep = "";
            for (Object x : c) {
                b.append(sep);
                json(b, x);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Boolean || o instanceof Number) {
            b.append(o);
        } else {
            str(b, o.toString());
        }
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> {
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
            }
        }
        b.append('"');
    }

    /** Reads a seed table: a header line of field names, then one row per line, cells split by tabs. */
    static List<Map<String, Object>> table(File file) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) {
                head = cells;
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
            rows.add(row);
        }
        return rows;
    }
}

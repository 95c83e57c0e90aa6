/*
 * Part of the backend replacement (see BackendServer): the fields of one request, from its query
 * string and its form or multipart body.
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** Uploaded files by field name: {file name, bytes}. */
    public final List<Object[]> files = new ArrayList<>();

    Request(String rawQuery, String contentType, byte[] body) throws UnsupportedEncodingException {
        parseForm(rawQuery);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private void parseMultipart(String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName != null) {
                files.add(new Object[]{new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        content.getBytes(StandardCharsets.ISO_8859_1)});
            } else if (name != null) {
                fields.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) return null;
        int j = s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    /** The first value of the first of the given names that was sent, or null. */
    public String get(String... names) {
        for (String name : names) {
            List<String> values = fields.get(name);
            if (values != null && !values.isEmpty()) return values.get(0);
        }
        return null;
    }

    /** Like get, with "" for a field that was not sent. */
    public String str(String... names) {
        String value = get(names);
        return value == null ? "" : value;
    }

    public int integer(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}

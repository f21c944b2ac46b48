// Stand-in for the company's backend server: request parsing (query, form, JSON, multipart) and replies.
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: its path without the leading '/', its parameters and its body. */
class Http {
    static class Part {
        String name, fileName, contentType;
        byte[] bytes;
    }

    final HttpExchange ex;
    final String method, path;
    final Map<String, String> query;
    final byte[] body;
    private Map<String, String> form;
    private Map<String, Part> parts;

    Http(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        query = decodePairs(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A form field, a multipart text part (one pair of JSON quotes stripped) or else a query parameter. */
    String param(String name) {
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            if (form == null) form = decodePairs(new String(body, StandardCharsets.UTF_8));
            if (form.containsKey(name)) return form.get(name);
        } else if (type != null && type.startsWith("multipart/")) {
            Part p = parts().get(name);
            if (p != null && p.fileName == null) return unquote(new String(p.bytes, StandardCharsets.UTF_8));
        }
        return query.get(name);
    }

    long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    JsonElement json() {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    Map<String, Part> parts() {
        if (parts != null) return parts;
        parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(header("Content-Type"));
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerAttr(head, "name");
            p.fileName = headerAttr(head, "filename");
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            p.contentType = ct.find() ? ct.group(1).trim() : null;
            p.bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (p.name != null) parts.put(p.name, p);
            pos = next;
        }
        return parts;
    }

    /** The first file part of a multipart body. */
    Part file() {
        for (Part p : parts().values()) {
            if (p.fileName != null) return p;
        }
        return null;
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        String uow = header("uow-override");
        ex.getResponseHeaders().set("uow", uow != null ? uow : UUID.randomUUID().toString());
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    void sendJson(int status, JsonElement json) throws IOException {
        send(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return o;
    }

    /**
     * Reads the Gson default date text ("Jun 13, 2024 8:42:10 AM", with or without the comma, with
     * U+202F before AM/PM), epoch ms, "dd/MM/yyyy" or "yyyy-MM-dd".
     */
    static Date parseDate(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        String s = e.getAsString().replaceAll("[\\s\\u00A0\\u202F]+", " ").replace(",", "").trim();
        if (s.matches("\\d{9,}")) return new Date(Long.parseLong(s));
        for (String f : new String[]{"MMM d yyyy h:mm:ss a", "dd/MM/yyyy", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String unquote(String v) {
        String t = v.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            try {
                return JsonParser.parseString(t).getAsString();
            } catch (RuntimeException e) {
                return t.substring(1, t.length() - 1);
            }
        }
        return v;
    }

    private static String headerAttr(String head, String attr) {
        Matcher m = Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

// Stand-in for the app's REST backend (test only): one parsed request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query params (@Query, repeated names kept), path params (@Path), and body fields from either a
 * form body (@Field/@FieldMap kept as a form) or a JSON body (@Body, and the forms the app's
 * HeaderInterceptor rewrites into JSON). {@link #param} looks in path, query, then body.
 */
public final class Request {

    /** Header the app's HeaderInterceptor puts the token in, as the bare token string. */
    public static final String TOKEN_HEADER = "Authorization";

    public final String method;
    public final String path;
    private final HttpExchange ex;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final byte[] bytes;
    private JsonElement json = JsonNull.INSTANCE;
    private final Store store;

    Request(HttpExchange ex, Map<String, String> pathParams, Store store) {
        this.ex = ex;
        this.store = store;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.pathParams = pathParams;
        this.query = parseForm(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            this.bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String type = header("Content-Type");
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseForm(text));
        } else if (type != null && type.startsWith("application/json") && !text.isBlank()) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new ApiError(Reply.BAD_REQUEST, "请求数据格式错误");
            }
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The token sent by the app, or null. */
    public String token() {
        String t = header(TOKEN_HEADER);
        if (t == null || t.isBlank()) return null;
        t = t.trim();
        return t.startsWith("Bearer ") ? t.substring(7).trim() : t;
    }

    /** The logged-in user found from the token; refuses with the "not logged in" envelope otherwise. */
    public JsonObject user() {
        JsonObject u = optUser();
        if (u == null) throw new ApiError(Reply.NOT_LOGGED_IN, "登录失效，请重新登录");
        return u;
    }

    /** The logged-in user, or null for a guest. */
    public JsonObject optUser() {
        return store.userByToken(token());
    }

    /** A value from path, query or body; null when absent. */
    public String param(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        List<String> q = query.get(name);
        if (q != null && !q.isEmpty()) return q.get(0);
        List<String> f = form.get(name);
        if (f != null && !f.isEmpty()) return f.get(0);
        if (json.isJsonObject()) {
            JsonElement e = json.getAsJsonObject().get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    /** A required value; refuses with the parameter error envelope when missing or blank. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.isBlank()) throw new ApiError(Reply.BAD_REQUEST, "缺少参数" + name);
        return v;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.isBlank()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.BAD_REQUEST, "参数" + name + "格式错误");
        }
    }

    /** All values of a repeated query/form name (Retrofit sends arrays/lists as repeated names). */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
        out.addAll(form.getOrDefault(name, Collections.emptyList()));
        return out;
    }

    /** The JSON body (object, array...) or JsonNull. */
    public JsonElement json() {
        return json;
    }

    public byte[] bytes() {
        return bytes;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }
}

// Stand-in for the app's REST backend (test only): route table and dispatch.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each API area registers its routes here ({@code router.get("/v2/news/{id}", handler)}). Path
 * segments in braces are path params. A handler may throw {@link ApiError} (business error
 * envelope) or call {@link Request#user()} which throws the "not logged in" envelope.
 */
public final class Router implements HttpHandler {

    public interface Handler {
        Reply handle(Request req);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.substring(1).split("/", -1);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    public Router get(String path, Handler h) { return add("GET", path, h); }

    public Router post(String path, Handler h) { return add("POST", path, h); }

    public Router put(String path, Handler h) { return add("PUT", path, h); }

    public Router delete(String path, Handler h) { return add("DELETE", path, h); }

    public Router patch(String path, Handler h) { return add("PATCH", path, h); }

    public Router add(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
        return this;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String[] path = rawPath.substring(1).split("/", -1);
            for (int i = 0; i < path.length; i++) path[i] = Request.decode(path[i]);
            String method = ex.getRequestMethod();
            Route found = null;
            Map<String, String> pathParams = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> p = r.match(r.method, path);
                if (p == null) continue;
                pathKnown = true;
                if (r.method.equals(method)) {
                    found = r;
                    pathParams = p;
                    break;
                }
            }
            if (found == null) {
                reply = pathKnown ? Reply.http(405, "方法不支持") : Reply.http(404, "服务不存在");
            } else {
                Request req = new Request(ex, pathParams, store);
                synchronized (store) {
                    try {
                        reply = found.handler.handle(req);
                    } catch (ApiError e) {
                        reply = Reply.error(e.code, e.getMessage());
                    }
                }
            }
        } catch (RuntimeException e) {
            Store.log("error in " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + e);
            reply = Reply.http(500, "服务器内部错误");
        }
        Store.log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status + " " + reply.summary());
        byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

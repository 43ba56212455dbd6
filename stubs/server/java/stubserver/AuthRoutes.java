// Stand-in for the app's REST backend (test only): app/api/AuthApi.kt (real-name verification),
// ZooApi.getAnimalAuthTree and SysApi.uploadFile (multipart image upload), and the uploads served back as pictures.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

final class AuthRoutes {

    static final int PERSONAL = 1, V = 2, ORGANIZATION = 3;

    private final Store store;
    private Path uploadDir;

    AuthRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/user/realAuth/v2/authAble", this::authAble);
        r.get("/user/realAuth/v2/detail", this::detail);
        r.post("/user/realAuth/v2/personal", req -> submit(req, PERSONAL));
        r.post("/user/realAuth/v2/v", req -> submit(req, req.json().isJsonObject() && req.json().getAsJsonObject().has("orgName") ? ORGANIZATION : V));
        r.post("/user/realAuth/v2/organization", req -> submit(req, ORGANIZATION));
        r.get("/user/realAuth/v3/atree", req -> Reply.ok(store.file("animal_auth_tree")));
        r.post("/v2/base/upload", this::upload);
        r.get("/v2/base/upload/view", this::view);
    }

    private JsonObject record(JsonObject user, int authType) {
        for (JsonObject a : store.table("real_auths")) {
            if (Store.str(a, "userId", "").equals(store.id(user)) && a.get("authType").getAsInt() == authType) return a;
        }
        return null;
    }

    /** GET authAble -> List&lt;UserAuthStatusBean&gt;: one entry per verification the caller has submitted. */
    private Reply authAble(Request req) {
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : store.table("real_auths")) {
            if (!Store.str(a, "userId", "").equals(store.id(user))) continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("authType", a.get("authType").getAsInt());
            bean.addProperty("status", Store.str(a, "status", ""));
            bean.addProperty("msg", Store.str(a, "msg", ""));
            bean.addProperty("isUpdate", a.has("isUpdate") ? a.get("isUpdate").getAsInt() : 0);
            out.add(bean);
        }
        return Reply.ok(out);
    }

    /** GET detail?authType= -> UserAuthDetailBean of the caller's submission of that type. */
    private Reply detail(Request req) {
        JsonObject a = record(req.user(), req.intParam("authType", PERSONAL));
        if (a == null) throw new ApiError(Reply.NOT_FOUND, "未提交认证");
        JsonObject bean = a.deepCopy();
        bean.addProperty("authType", String.valueOf(a.get("authType").getAsInt()));
        return Reply.ok(bean);
    }

    /**
     * POST personal / v / organization (JSON body): stores the caller's submission as AUDITIING, replacing a
     * rejected one or (once) a passed organisation one; a submission under review or passed is refused.
     */
    private Reply submit(Request req, int authType) {
        JsonObject user = req.user();
        if (!req.json().isJsonObject()) throw new ApiError(Reply.BAD_REQUEST, "请求数据格式错误");
        JsonObject body = req.json().getAsJsonObject();
        String[] required = authType == ORGANIZATION
                ? new String[] {"mobile", "operator", "papersNum", "orgName", "orgCity", "operatorIdCardImgFront", "operatorIdCardImgRear", "papersImgUrl"}
                : authType == V ? new String[] {"mobile", "realName", "idCardNum", "city", "jobTitle", "trade"}
                : new String[] {"mobile", "realName", "idCardNum", "idCardImgFront", "idCardImgRear"};
        for (String f : required) {
            if (Store.str(body, f, "").isBlank()) throw new ApiError(Reply.BAD_REQUEST, "缺少参数 " + f);
        }
        if (authType == ORGANIZATION) {
            store.checkSms(Store.str(body, "mobile", ""), "REALAUTH", Store.str(body, "code", ""), Store.str(body, "smsId", ""));
        }
        JsonObject old = record(user, authType);
        boolean update = false;
        if (old != null) {
            String status = Store.str(old, "status", "");
            update = "PASSED".equals(status) && authType == ORGANIZATION && old.get("isUpdate").getAsInt() == 0;
            if (!"REJECTED".equals(status) && !update) throw new ApiError(Reply.BAD_REQUEST, "认证已提交");
            store.table("real_auths").remove(old);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId("real_auths"));
        a.addProperty("userId", store.id(user));
        a.addProperty("authType", authType);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("code") && !e.getKey().equals("smsId")) a.add(e.getKey(), e.getValue().deepCopy());
        }
        a.addProperty("status", "AUDITIING");
        a.addProperty("msg", "");
        a.addProperty("isUpdate", update ? 1 : 0);
        a.addProperty("createTime", Store.now());
        store.table("real_auths").add(a);
        return Reply.ok("");
    }

    /** POST /v2/base/upload?type= multipart part "upfile": stores the file, returns UplodaResult with its path. */
    private Reply upload(Request req) {
        req.user();
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new ApiError(Reply.BAD_REQUEST, "请选择文件");
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.bytes();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int fn = headers.indexOf("filename=\"");
            if (fn >= 0) {
                String name = headers.substring(fn + 10, headers.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String path = "upload/" + req.intParam("type", 1) + "/" + store.randomToken() + "_" + name;
                try {
                    if (uploadDir == null) uploadDir = Files.createTempDirectory("stub-uploads");
                    Path file = uploadDir.resolve(path);
                    Files.createDirectories(file.getParent());
                    Files.write(file, content);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                JsonObject out = new JsonObject();
                out.addProperty("path", path);
                out.addProperty("viewPath", viewUrl(path));
                out.addProperty("imgUrl", viewUrl(path));
                out.addProperty("host", "");
                return Reply.ok(out);
            }
            start = next;
        }
        throw new ApiError(Reply.BAD_REQUEST, "请选择文件");
    }

    /** GET /v2/base/upload/view?path= -> a URL the stored file can be shown from. */
    private Reply view(Request req) {
        String path = req.param("path");
        if (path == null || uploadDir == null || !Files.exists(uploadDir.resolve(path).normalize())
                || !uploadDir.resolve(path).normalize().startsWith(uploadDir)) {
            throw new ApiError(Reply.NOT_FOUND, "文件不存在");
        }
        return Reply.ok(viewUrl(path));
    }

    /** The URL the app shows a stored path at: this server's PUB_URL image prefix (AppCache.toFullUrl) before it. */
    private String viewUrl(String path) {
        return store.baseUrl + pubPrefix().substring(1) + path;
    }

    /** The PUB_URL image prefix's path (image_prefix.json), e.g. /img/pub/. */
    String pubPrefix() {
        return Store.str(store.file("image_prefix").getAsJsonObject(), "PUB_URL", "/");
    }

    /** GET &lt;PUB_URL&gt;upload/&lt;type&gt;/&lt;name&gt;: the bytes of a stored upload; 404 when there is none. */
    void image(HttpExchange ex) throws IOException {
        Path file;
        synchronized (store) {
            file = uploadDir == null ? null : uploadDir.resolve(ex.getRequestURI().getPath().substring(pubPrefix().length())).normalize();
        }
        boolean found = file != null && file.startsWith(uploadDir) && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        Store.log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (found ? 200 : 404));
        ex.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}

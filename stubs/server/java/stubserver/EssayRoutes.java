// Stand-in for the app's REST backend (test only): app/api/NewsApi.kt, the posts and short videos
// members publish (video pager, news detail, post detail and delete); their comments are PostRoutes'.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class EssayRoutes {

    private final Store store;

    EssayRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v3/essay/video", this::videos);
        r.get("/v2/news/{id}", this::detail);
        r.get("/v3/essay/info", this::info);
        r.delete("/v3/essay", this::delete);
        r.get("/v2/base/upload/sts", this::sts);
        r.post("/vod/upload", this::vodUpload);
    }

    /** GET /v2/base/upload/sts -> UploadVideoStsBean: short-lived credentials of the caller for the VOD upload */
    private Reply sts(Request req) {
        JsonObject user = req.user();
        JsonObject t = new JsonObject();
        t.addProperty("accessKeyId", "STS." + store.randomToken());
        t.addProperty("accessKeySecret", store.randomToken());
        t.addProperty("securityToken", store.randomToken());
        t.addProperty("durationSeconds", 3600);
        t.addProperty("cateId", "1");
        t.addProperty("memId", store.id(user));
        t.addProperty("expires", System.currentTimeMillis() + 3600_000L);
        store.table("vod_sts").add(t);
        return Reply.ok(t);
    }

    /**
     * POST /vod/upload ?kind=video|image&accessKeyId&securityToken&title, multipart part "file": the VOD service
     * (the upload SDK's stand-in sends here). Keeps the file; answers {videoId} or {imageUrl}; 403 when the STS
     * credentials are unknown or expired.
     */
    private Reply vodUpload(Request req) {
        JsonObject t = store.find("vod_sts", "accessKeyId", req.required("accessKeyId"));
        if (t == null || !req.required("securityToken").equals(Store.str(t, "securityToken", ""))
                || t.get("expires").getAsLong() < System.currentTimeMillis()) {
            return Reply.http(403, "InvalidSecurityToken.Expired");
        }
        byte[] file = filePart(req.bytes());
        long id = store.nextId("vod_files");
        String kind = req.required("kind");
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("kind", kind);
        f.addProperty("memId", Store.str(t, "memId", ""));
        f.addProperty("title", req.param("title", ""));
        f.addProperty("size", file.length);
        f.addProperty("url", "vod/" + id + ("video".equals(kind) ? ".mp4" : ".jpg"));
        store.table("vod_files").add(f);
        JsonObject b = new JsonObject();
        if ("video".equals(kind)) b.addProperty("videoId", String.valueOf(id));
        else b.addProperty("imageUrl", f.get("url").getAsString());
        return Reply.raw(b);
    }

    /** The content of the first part of a multipart body (between its header's blank line and the next boundary). */
    private static byte[] filePart(byte[] body) {
        int eol = indexOf(body, "\r\n".getBytes(), 0);
        if (eol < 0) throw new ApiError(Reply.BAD_REQUEST, "缺少文件");
        byte[] boundary = ("\r\n" + new String(body, 0, eol)).getBytes();
        int start = indexOf(body, "\r\n\r\n".getBytes(), eol) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) throw new ApiError(Reply.BAD_REQUEST, "缺少文件");
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * GET /v3/essay/video ?pageNo&pageSize&id[&userId] -> List&lt;VideoListBean&gt;: the video posts
     * (of one author when userId is given), starting from the one with the given id
     */
    private Reply videos(Request req) {
        JsonObject user = req.optUser();
        String userId = req.param("userId", "");
        String first = req.param("id", "");
        List<JsonElement> head = new ArrayList<>();
        List<JsonElement> rest = new ArrayList<>();
        for (JsonObject n : store.table("news")) {
            if (!n.has("videoUrl")) continue;
            if (!userId.isEmpty() && !userId.equals(Store.str(n, "memId", ""))) continue;
            (first.equals(Store.str(n, "id", "")) ? head : rest).add(videoBean(n, user));
        }
        head.addAll(rest);
        return Reply.page(head, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v2/news/{id} -> NewsDetail */
    private Reply detail(Request req) {
        JsonObject n = news(req.param("id"));
        JsonObject b = n.deepCopy();
        b.addProperty("authorId", intOf(n, "memId"));
        b.addProperty("totalComment", comments(n).size());
        return Reply.ok(b);
    }

    /** GET /v3/essay/info?id -> DynamicListBean: one of the caller's posts, published or refused */
    private Reply info(Request req) {
        JsonObject user = req.user();
        JsonObject n = own(user, req.required("id"));
        boolean refused = store.table("essays").contains(n);
        JsonObject b = n.deepCopy();
        b.addProperty("newId", intOf(n, "id"));
        b.addProperty("state", refused ? 3 : 1);
        b.add("coverImages", n.has("imgUrl") ? n.get("imgUrl") : new JsonArray());
        return Reply.ok(b);
    }

    /** DELETE /v3/essay?id: the caller deletes one of their posts */
    private Reply delete(Request req) {
        JsonObject user = req.user();
        JsonObject n = own(user, req.required("id"));
        store.table("news").remove(n);
        store.table("essays").remove(n);
        return Reply.ok(null);
    }

    private JsonObject own(JsonObject user, String id) {
        JsonObject n = store.find("news", "id", id);
        if (n == null) n = store.find("essays", "id", id);
        if (n == null) throw new ApiError(Reply.NOT_FOUND, "动态不存在");
        if (!store.id(user).equals(Store.str(n, "memId", ""))) throw new ApiError(Reply.NOT_FOUND, "不是你的动态");
        return n;
    }

    private JsonObject videoBean(JsonObject n, JsonObject user) {
        JsonObject author = store.userById(Store.str(n, "memId", ""));
        JsonPrimitive id = new JsonPrimitive(n.get("id").getAsString());
        JsonObject b = new JsonObject();
        b.addProperty("id", intOf(n, "id"));
        b.addProperty("title", Store.str(n, "title", ""));
        b.addProperty("videoUrl", Store.str(n, "videoUrl", ""));
        b.add("imgUrl", n.has("imgUrl") ? n.get("imgUrl") : new JsonArray());
        b.addProperty("authorId", intOf(n, "memId"));
        b.addProperty("nickName", Store.str(n, "username", author == null ? "" : Store.str(author, "nickname", "")));
        b.addProperty("avatar", Store.str(n, "userAvatarUrl", author == null ? "" : Store.str(author, "avatarUrl", "")));
        b.addProperty("memType", author == null ? 0 : intOf(author, "type"));
        b.addProperty("publishTime", Store.str(n, "publishTime", ""));
        b.addProperty("totalLike", intOf(n, "totalLike"));
        b.addProperty("totalComment", comments(n).size());
        b.addProperty("totalFavorite", intOf(n, "totalFavorite"));
        b.addProperty("focus", Store.follows(user, Store.str(n, "memId", "")));
        b.addProperty("hasLike", user != null && list(user, "likedNews").contains(id));
        b.addProperty("hasCollect", user != null && list(user, "collectedNews").contains(id));
        return b;
    }

    private List<JsonObject> comments(JsonObject n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("news_comments")) {
            if (n.get("id").getAsString().equals(Store.str(c, "newsId", ""))) out.add(c);
        }
        return out;
    }

    private JsonObject news(String id) {
        JsonObject n = store.find("news", "id", id);
        if (n == null) throw new ApiError(Reply.NOT_FOUND, "新闻不存在");
        return n;
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    private static int intOf(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }
}

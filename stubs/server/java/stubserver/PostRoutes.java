// Stand-in for the app's REST backend (test only): app/api/NewsApi.kt, publishing a post (POST/PUT /v3/essay)
// and the comments of a news item or post (list, write, reply, replies, like, delete).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A published post is a row of "news" written by the member (MineRoutes lists them as issued); a refused one
 * waits in "essays" until it is sent again. Comments are rows of "news_comments" {id, newsId, memId, content,
 * ctime}; a reply also has parentId and atMid (each writes a notice to the post's author or the one answered); likes of a comment are the member ids in its "enjoyBy".
 */
final class PostRoutes {

    private final Store store;

    PostRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/v3/essay", this::publish);
        r.put("/v3/essay", this::resubmit);
        r.get("/v3/news/comment", this::comments);
        r.post("/v3/news/comment", this::comment);
        r.put("/v3/news/comment", this::create);
        r.get("/v3/news/comment/reply", this::replies);
        r.post("/v3/news/comment/reply", this::reply);
        r.post("/v3/news/comment/enjoy", this::enjoy);
        r.post("/v3/news/comment/delete", this::delete);
    }

    // ---- posts -----------------------------------------------------------------------------

    /** POST /v3/essay {title, label?, coverImages, content | videoId}: the caller publishes a post */
    private Reply publish(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject n = new JsonObject();
        n.addProperty("id", Math.max(store.nextId("news"), store.nextId("essays")));
        fill(n, user, body);
        store.table("news").add(n);
        return Reply.ok(n.get("id").getAsString());
    }

    /** PUT /v3/essay {id, title, ...}: a refused post of the caller is sent again, and published */
    private Reply resubmit(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject old = store.find("essays", "id", Store.str(body, "id", ""));
        if (old == null || !store.id(user).equals(Store.str(old, "memId", ""))) throw new ApiError(Reply.NOT_FOUND, "动态不存在");
        store.table("essays").remove(old);
        JsonObject n = new JsonObject();
        n.addProperty("id", old.get("id").getAsLong());
        fill(n, user, body);
        store.table("news").add(n);
        return Reply.ok(n.get("id").getAsString());
    }

    private void fill(JsonObject n, JsonObject user, JsonObject body) {
        String title = Store.str(body, "title", "").trim();
        if (title.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "你还没输入内容哦~");
        JsonArray images = body.has("coverImages") && body.get("coverImages").isJsonArray() ? body.getAsJsonArray("coverImages") : new JsonArray();
        if (images.size() > 9) throw new ApiError(Reply.BAD_REQUEST, "最多9张图片");
        String videoId = Store.str(body, "videoId", "");
        n.addProperty("memId", store.id(user));
        n.addProperty("newsType", videoId.isEmpty() ? 1 : 2);
        n.addProperty("title", title);
        n.addProperty("content", Store.str(body, "content", ""));
        n.addProperty("label", Store.str(body, "label", ""));
        n.add("imgUrl", images.deepCopy());
        n.addProperty("imgCount", images.size());
        if (!videoId.isEmpty()) {
            JsonObject video = store.find("vod_files", "id", videoId);
            if (video == null || !"video".equals(Store.str(video, "kind", ""))) throw new ApiError(Reply.BAD_REQUEST, "视频不存在");
            n.addProperty("videoId", videoId);
            n.addProperty("videoUrl", Store.str(video, "url", ""));
        }
        n.addProperty("username", Store.str(user, "nickname", ""));
        n.addProperty("userAvatarUrl", Store.str(user, "avatarUrl", ""));
        n.addProperty("publishTime", Store.now());
        n.addProperty("totalLook", 0);
        n.addProperty("totalLike", 0);
    }

    // ---- comments --------------------------------------------------------------------------

    private JsonObject news(String id) {
        JsonObject n = store.find("news", "id", id);
        if (n == null) throw new ApiError(Reply.NOT_FOUND, "新闻不存在");
        return n;
    }

    private JsonObject comment(String id) {
        JsonObject c = store.find("news_comments", "id", id);
        if (c == null) throw new ApiError(Reply.NOT_FOUND, "评论不存在");
        return c;
    }

    private List<JsonObject> repliesOf(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.table("news_comments")) {
            if (c.get("id").getAsString().equals(Store.str(r, "parentId", ""))) out.add(r);
        }
        return out;
    }

    /** CommentListBean of a row, as the caller sees it; members named go into memInfo */
    private JsonObject bean(JsonObject c, JsonObject caller, JsonObject memInfo) {
        JsonObject b = new JsonObject();
        b.addProperty("id", c.get("id").getAsInt());
        b.addProperty("mid", Integer.parseInt(Store.str(c, "memId", "0")));
        b.addProperty("content", Store.str(c, "content", ""));
        b.addProperty("ctime", Store.str(c, "ctime", ""));
        b.addProperty("atMid", Integer.parseInt(Store.str(c, "atMid", "0")));
        JsonArray likes = likes(c);
        b.addProperty("enjoys", likes.size());
        b.addProperty("enjoy", caller != null && likes.contains(new com.google.gson.JsonPrimitive(store.id(caller))));
        b.add("replyItem", new JsonArray());
        member(memInfo, Store.str(c, "memId", ""));
        if (b.get("atMid").getAsInt() > 0) member(memInfo, Store.str(c, "atMid", ""));
        return b;
    }

    private void member(JsonObject memInfo, String id) {
        JsonObject u = store.userById(id);
        if (u == null || memInfo.has(id)) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", Integer.parseInt(id));
        m.addProperty("nickname", Store.str(u, "nickname", ""));
        m.addProperty("avatarUrl", Store.str(u, "avatarUrl", ""));
        m.addProperty("type", u.has("type") && !u.get("type").isJsonNull() ? u.get("type").getAsInt() : 0);
        memInfo.add(id, m);
    }

    private static JsonArray likes(JsonObject c) {
        if (!c.has("enjoyBy")) c.add("enjoyBy", new JsonArray());
        return c.getAsJsonArray("enjoyBy");
    }

    private static JsonObject dict(JsonObject memInfo) {
        JsonObject d = new JsonObject();
        d.add("memInfo", memInfo);
        return d;
    }

    /** GET /v3/news/comment ?newsId&pageNo&pageSize: top-level comments, newest first, with their first two replies */
    private Reply comments(Request req) {
        JsonObject caller = req.optUser();
        JsonObject n = news(req.required("newsId"));
        JsonObject memInfo = new JsonObject();
        List<JsonElement> out = new ArrayList<>();
        List<JsonObject> rows = store.table("news_comments");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject c = rows.get(i);
            if (!n.get("id").getAsString().equals(Store.str(c, "newsId", "")) || c.has("parentId")) continue;
            JsonObject b = bean(c, caller, memInfo);
            List<JsonObject> replies = repliesOf(c);
            JsonArray shown = new JsonArray();
            for (int j = 0; j < Math.min(2, replies.size()); j++) shown.add(bean(replies.get(j), caller, memInfo));
            b.add("replyItem", shown);
            b.addProperty("replys", replies.size());
            b.addProperty("unfolds", Math.max(0, replies.size() - 2));
            out.add(b);
        }
        return Reply.pageDict(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20), dict(memInfo));
    }

    /** POST /v3/news/comment {newsId, content}: the caller comments on a news item or post */
    private Reply comment(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        String content = Store.str(body, "content", "").trim();
        if (content.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "评论内容不能为空");
        JsonObject n = news(Store.str(body, "newsId", ""));
        JsonObject c = row(user, n.get("id").getAsString(), content);
        JsonObject memInfo = new JsonObject();
        MessageRoutes.send(store, Store.str(n, "memId", ""), store.id(user), 10004, "评论了你的动态", content, c.get("id").getAsLong());
        return Reply.dict(bean(c, user, memInfo), dict(memInfo));
    }

    /** PUT /v3/news/comment {newsId, content}: as POST (the video page's createComment), answered without the comment; keeps the item's totalComment */
    private Reply create(Request req) {
        comment(req);
        JsonObject n = news(Store.str(req.json().getAsJsonObject(), "newsId", ""));
        int count = 0;
        for (JsonObject c : store.table("news_comments")) if (n.get("id").getAsString().equals(Store.str(c, "newsId", ""))) count++;
        n.addProperty("totalComment", count);
        return Reply.ok(null);
    }

    private JsonObject row(JsonObject user, String newsId, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("news_comments"));
        c.addProperty("newsId", newsId);
        c.addProperty("memId", store.id(user));
        c.addProperty("content", content);
        c.addProperty("ctime", Store.now());
        store.table("news_comments").add(c);
        return c;
    }

    /** POST /v3/news/comment/reply {commentId, atMid, content}: a reply under a top-level comment */
    private Reply reply(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        String content = Store.str(body, "content", "").trim();
        if (content.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "回复内容不能为空");
        JsonObject parent = comment(Store.str(body, "commentId", ""));
        if (parent.has("parentId")) parent = comment(parent.get("parentId").getAsString());
        JsonObject c = row(user, Store.str(parent, "newsId", ""), content);
        c.addProperty("parentId", parent.get("id").getAsString());
        String atMid = Store.str(body, "atMid", "0");
        if (atMid.endsWith(".0")) atMid = atMid.substring(0, atMid.length() - 2);
        c.addProperty("atMid", atMid);
        MessageRoutes.send(store, "0".equals(atMid) ? Store.str(parent, "memId", "") : atMid, store.id(user), 10005, "回复了你的评论", content, c.get("id").getAsLong());
        JsonObject memInfo = new JsonObject();
        return Reply.dict(bean(c, user, memInfo), dict(memInfo));
    }

    /** GET /v3/news/comment/reply ?commentId&limit&offset: the replies of a comment from offset on; total counts them all */
    private Reply replies(Request req) {
        JsonObject caller = req.optUser();
        List<JsonObject> all = repliesOf(comment(req.required("commentId")));
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", 10);
        JsonObject memInfo = new JsonObject();
        List<JsonElement> out = new ArrayList<>();
        for (int i = offset; i < all.size() && out.size() < limit; i++) out.add(bean(all.get(i), caller, memInfo));
        JsonArray data = new JsonArray();
        out.forEach(data::add);
        return Reply.dict(data, dict(memInfo)).total(all.size());
    }

    /** POST /v3/news/comment/enjoy {commentId}: the caller likes the comment, or takes the like back */
    private Reply enjoy(Request req) {
        JsonObject user = req.user();
        JsonObject c = comment(Store.str(req.json().getAsJsonObject(), "commentId", ""));
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(store.id(user));
        JsonArray likes = likes(c);
        if (!likes.remove(me)) likes.add(me);
        return Reply.ok(likes.size());
    }

    /** POST /v3/news/comment/delete {commentId}: the caller deletes their own comment (with its replies) or reply */
    private Reply delete(Request req) {
        JsonObject user = req.user();
        JsonObject c = comment(Store.str(req.json().getAsJsonObject(), "commentId", ""));
        if (!store.id(user).equals(Store.str(c, "memId", ""))) throw new ApiError(Reply.BAD_REQUEST, "只能删除自己的评论");
        for (JsonObject r : repliesOf(c)) store.table("news_comments").remove(r);
        store.table("news_comments").remove(c);
        return Reply.ok(null);
    }
}

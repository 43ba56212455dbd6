// Stand-in for the app's REST backend (test only): UserApi.updateProfile, SysApi's feedback (submit, history),
// ZooApi.getMetalDetail with ShareApi.getShareMetal (a medal's levels and its share card; the card's link is
// ShareApi.getShareLink, served with the wallet area's invitations), and
// NewsApi.getCommentDetail (the comment a notification points at).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ProfileRoutes {

    /** Level medals LV1..LV4, as the medal wall (GET /v3/ach/wall) lists them. */
    private static final int LEVELS = 4;

    private final Store store;

    ProfileRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.put("/user/v2/profile", this::updateProfile);
        r.post("/v2/feedback/submit", this::submitFeedback);
        r.get("/v2/feedback/history", this::feedbackHistory);
        r.get("/v3/ach", this::metalDetail);
        r.get("/v6/ach/share", this::shareMetal);
        r.get("/v3/news/comment/search", this::commentDetail);
    }

    // ---- profile ---------------------------------------------------------------------------

    /** PUT /user/v2/profile (form: username, myIntroduce, sex 0 male / 1 female, birthday y/m/d, area, avatarUrl) */
    private Reply updateProfile(Request req) {
        JsonObject user = req.user();
        String nickname = req.param("username", "").trim();
        if (nickname.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "昵称不能为空");
        if (!nickname.matches("[\\p{L}\\p{N}_]{1,12}")) throw new ApiError(Reply.BAD_REQUEST, "昵称不能含有特殊字符");
        user.addProperty("nickname", nickname);
        user.addProperty("intro", req.param("myIntroduce", ""));
        user.addProperty("gender", "0".equals(req.param("sex")) ? 0 : 1);
        String birthday = req.param("birthday", "").replace('/', '-');
        if (!birthday.isEmpty()) user.addProperty("birthday", birthday);
        user.addProperty("city", req.param("area", ""));
        String avatar = req.param("avatarUrl", "");
        if (!avatar.isEmpty()) user.addProperty("avatarUrl", avatar);
        return Reply.ok("");
    }

    // ---- feedback --------------------------------------------------------------------------

    /** POST /v2/feedback/submit {content, contact, scene, sceneFullpath, images[]}: a row of "feedbacks" */
    private Reply submitFeedback(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        String content = Store.str(body, "content", "").trim();
        if (content.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "反馈内容不能为空");
        JsonArray images = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
        if (images.size() > 4) throw new ApiError(Reply.BAD_REQUEST, "最多上传4张图片");
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(store.nextId("feedbacks")));
        f.addProperty("memId", store.id(user));
        f.addProperty("content", content);
        f.addProperty("contact", Store.str(body, "contact", ""));
        f.addProperty("scene", Store.str(body, "scene", ""));
        f.addProperty("sceneFullpath", Store.str(body, "sceneFullpath", ""));
        f.add("images", images);
        f.addProperty("ctime", System.currentTimeMillis());
        f.add("replyList", new JsonArray());
        store.table("feedbacks").add(f);
        return Reply.ok("");
    }

    /** GET /v2/feedback/history ?pageNo&pageSize -> List&lt;FeedbackHistoryBean&gt; of the caller, newest first */
    private Reply feedbackHistory(Request req) {
        String id = store.id(req.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.table("feedbacks")) {
            if (id.equals(Store.str(f, "memId", ""))) out.add(0, f);
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    // ---- medals ----------------------------------------------------------------------------

    /** Beans the member has given to the org (coffee gifts, type 1, are not beans) and the donations in time order. */
    private List<JsonObject> donations(String mid, String orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.table("donations")) {
            if (mid.equals(Store.str(d, "mid", "")) && orgId.equals(Store.str(d, "orgId", "")) && d.get("type").getAsInt() != 1) out.add(d);
        }
        out.sort(Comparator.comparing(d -> Store.str(d, "ctime", "")));
        return out;
    }

    /** Seconds of the donation that brought the total to need, or 0 while below it. */
    private static long reachedAt(List<JsonObject> donations, int need) {
        int sum = 0;
        for (JsonObject d : donations) {
            sum += d.get("amount").getAsInt();
            if (sum >= need) {
                return LocalDateTime.parse(Store.str(d, "ctime", ""), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                        .atZone(ZoneId.systemDefault()).toEpochSecond();
            }
        }
        return 0;
    }

    private List<JsonObject> orgMedals(String orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.table("medals")) if (orgId.equals(Store.str(m, "orgId", ""))) out.add(m);
        out.sort(Comparator.comparingInt(m -> m.get("need").getAsInt()));
        return out;
    }

    /** GET /v3/ach ?type&typeId -> MetalDetailBean: type 0 the medals of org typeId, type 1 the level medals, type 2 none */
    private Reply metalDetail(Request req) {
        JsonObject user = req.user();
        String mid = store.id(user);
        int type = req.intParam("type", 0);
        String typeId = req.param("typeId", "");
        JsonArray list = new JsonArray();
        JsonObject bean = new JsonObject();
        if (type == 0) {
            List<JsonObject> given = donations(mid, typeId);
            int amount = 0;
            for (JsonObject d : given) amount += d.get("amount").getAsInt();
            for (JsonObject m : orgMedals(typeId)) {
                int need = m.get("need").getAsInt();
                list.add(achievement(m.get("id").getAsInt(), Store.str(m, "medalName", ""), Store.str(m, "image", ""), amount, need, reachedAt(given, need)));
            }
            for (JsonObject u : store.table("user_medals")) {
                if (mid.equals(Store.str(u, "memId", "")) && typeId.equals(Store.str(u, "orgId", ""))) u.addProperty("read", true);
            }
            bean.addProperty("prefix", "累计捐赠");
            bean.addProperty("units", "粒豆豆");
        } else if (type == 1) {
            int level = user.has("level") ? user.get("level").getAsInt() : 0;
            for (int n = 1; n <= LEVELS; n++) list.add(achievement(n, "LV" + n, "img/medal/level-" + n + ".png", level, n, 0));
            bean.addProperty("prefix", "等级达到");
            bean.addProperty("units", "级");
        }
        bean.add("achList", list);
        return Reply.ok(bean);
    }

    private static JsonObject achievement(int id, String name, String image, int amount, int need, long obtainTime) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("image", image);
        a.addProperty("amount", amount);
        a.addProperty("minAs", need);
        a.addProperty("maxAs", need);
        a.addProperty("unlock", amount >= need);
        a.addProperty("obtainTime", obtainTime);
        return a;
    }

    /** GET /v6/ach/share ?levelId&type&typeId -> ShareMetalBean of the caller's org medal levelId (refused while locked) */
    private Reply shareMetal(Request req) {
        JsonObject user = req.user();
        String orgId = req.param("typeId", "");
        List<JsonObject> medals = orgMedals(orgId);
        JsonObject medal = null;
        int level = 0;
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).get("id").getAsString().equals(req.param("levelId", ""))) { medal = medals.get(i); level = i + 1; }
        }
        if (medal == null) throw new ApiError(Reply.NOT_FOUND, "勋章不存在");
        int need = medal.get("need").getAsInt();
        long at = reachedAt(donations(store.id(user), orgId), need);
        if (at == 0) throw new ApiError(Reply.BAD_REQUEST, "尚未获得该勋章");
        int people = 0;
        for (JsonObject u : store.table("users")) if (reachedAt(donations(store.id(u), orgId), need) > 0) people++;
        JsonObject org = store.find("orgs", "id", orgId);
        JsonObject b = new JsonObject();
        b.addProperty("id", medal.get("id").getAsInt());
        b.addProperty("name", Store.str(medal, "medalName", ""));
        b.addProperty("image", Store.str(medal, "image", ""));
        b.addProperty("ngoName", org == null ? "" : Store.str(org, "name", ""));
        b.addProperty("level", level);
        b.addProperty("people", people);
        b.addProperty("obtainTime", at);
        b.addProperty("nickname", Store.str(user, "nickname", ""));
        b.addProperty("avatarUrl", Store.str(user, "avatarUrl", ""));
        return Reply.ok(b);
    }

    // ---- comment of a notification ---------------------------------------------------------

    /**
     * GET /v3/news/comment/search ?commentId -> CommentDetailBean of a "news_comments" row: a top-level comment
     * alone, or a reply (row with parentId) under its comment; the article as newsInfo; authors in dict.memInfo.
     * A deleted comment answers success without data.
     */
    private Reply commentDetail(Request req) {
        req.user();
        JsonObject row = store.find("news_comments", "id", req.required("commentId"));
        JsonObject memInfo = new JsonObject();
        JsonObject dict = new JsonObject();
        dict.add("memInfo", memInfo);
        if (row == null) return Reply.dict(null, dict);
        JsonObject comment = row.has("parentId") ? store.find("news_comments", "id", row.get("parentId").getAsString()) : row;
        JsonObject b = new JsonObject();
        b.add("comment", commentBean(comment, memInfo));
        if (comment != row) b.add("reply", commentBean(row, memInfo));
        JsonObject news = store.find("news", "id", Store.str(comment, "newsId", ""));
        if (news != null) b.add("newsInfo", news.deepCopy());
        return Reply.dict(b, dict);
    }

    private JsonObject commentBean(JsonObject c, JsonObject memInfo) {
        JsonObject b = new JsonObject();
        b.addProperty("id", c.get("id").getAsInt());
        b.addProperty("mid", Integer.parseInt(Store.str(c, "memId", "0")));
        b.addProperty("atMid", Integer.parseInt(Store.str(c, "atMid", "0")));
        b.addProperty("content", Store.str(c, "content", ""));
        b.addProperty("ctime", Store.str(c, "ctime", ""));
        JsonObject u = store.userById(Store.str(c, "memId", ""));
        if (u != null) {
            JsonObject m = new JsonObject();
            m.addProperty("id", Integer.parseInt(store.id(u)));
            m.addProperty("nickname", Store.str(u, "nickname", ""));
            m.addProperty("avatarUrl", Store.str(u, "avatarUrl", ""));
            m.addProperty("type", u.has("type") ? u.get("type").getAsInt() : 0);
            memInfo.add(store.id(u), m);
        }
        return b;
    }
}

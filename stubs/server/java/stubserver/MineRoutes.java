// Stand-in for the app's REST backend (test only): the Mine tab's calls of app/api/UserApi.kt and NewsApi.kt
// (level, wallet, unread counts, sign-in, my posts by state, a user's public page and posts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class MineRoutes {

    /** Growth needed to reach level n+1 from level n (index = current level); 0 past the last level. */
    private static final int[] NEXT_GRADE = {100, 200, 500, 1000, 0};
    /** A sign-in gives as many beans as the days in a row, at most this many (the sign-in dialog shows the same). */
    private static final int SIGN_IN_BEANS_MAX = 7;

    private final Store store;

    MineRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/user/v2/level", this::level);
        r.get("/img/level/config/", req -> Reply.raw(store.file("level_benefits")));
        r.get("/user/realAuth/v2/incited", this::incited);
        r.get("/v4/ach/unread", this::achUnread);
        r.get("/v4/pay/beanchange", this::beanChange);
        r.get("/v3/pay/wallet", this::wallet);
        r.get("/v3/essay/count", this::essayCount);
        r.get("/v4/checkin", this::signInfo);
        r.post("/v4/checkin", this::checkIn);
        r.get("/v3/essay/issued", this::issued);
        r.get("/v3/essay/refused", this::refused);
        r.get("/user/v2/simple", this::personInfo);
        r.get("/v3/my/news", this::userNews);
        r.post("/v3/focus", this::follow);
        r.put("/v3/focus", this::unfollow);
        r.get("/v3/groups", this::groups);
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return (int) Double.parseDouble(e.getAsString());
        }
    }

    /** GET /user/v2/level -> UserLevelDetailBean: growth is the caller's beans; a level is kept with half the growth
     *  that reached it, until the year's end. /img/level/config/ (AppCache.memberLevelConfig) serves each level's benefits. */
    private Reply level(Request req) {
        JsonObject user = req.user();
        int level = Math.min(intOf(user, "level"), NEXT_GRADE.length - 1);
        JsonObject b = new JsonObject();
        b.addProperty("growthValue", intOf(user, "score"));
        b.addProperty("nextGradeNum", NEXT_GRADE[level]);
        b.addProperty("rankName", "LV" + level);
        b.addProperty("nextName", NEXT_GRADE[level] == 0 ? "" : "LV" + (level + 1));
        b.addProperty("prevGradeNum", level == 0 ? 0 : NEXT_GRADE[level - 1]);
        b.addProperty("relegation", level == 0 ? 0 : NEXT_GRADE[level - 1] / 2);
        b.addProperty("nextTime", LocalDate.now().getYear() + "-12-31");
        return Reply.ok(b);
    }

    /** GET /user/realAuth/v2/incited -> whether the caller is invited to the V tag */
    private Reply incited(Request req) {
        JsonObject user = req.user();
        return Reply.ok(user.has("isInviteV") && user.get("isInviteV").getAsBoolean());
    }

    /** GET /v4/ach/unread -> count of the caller's medals not yet seen */
    private Reply achUnread(Request req) {
        String id = store.id(req.user());
        int unread = 0;
        for (JsonObject a : store.table("user_medals")) {
            if (id.equals(Store.str(a, "memId", "")) && !(a.has("read") && a.get("read").getAsBoolean())) unread++;
        }
        return Reply.ok(unread);
    }

    /** GET /v4/pay/beanchange -> whether the caller's beans changed since the records were last read */
    private Reply beanChange(Request req) {
        JsonObject user = req.user();
        return Reply.ok(user.has("beanChanged") && user.get("beanChanged").getAsBoolean());
    }

    /** GET /v3/pay/wallet -> UserScoreBalance: amount in cents, beans */
    private Reply wallet(Request req) {
        JsonObject user = req.user();
        double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0.0;
        JsonObject b = new JsonObject();
        b.addProperty("amount", Math.round(balance * 100));
        b.addProperty("beans", intOf(user, "score"));
        b.addProperty("memId", store.id(user));
        return Reply.ok(b);
    }

    /** The caller's posts: issued ones are the news rows they wrote, refused ones wait in essays */
    private List<JsonObject> posts(String memId, boolean refused) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.table(refused ? "essays" : "news")) {
            if (memId.equals(Store.str(n, "memId", ""))) out.add(n);
        }
        return out;
    }

    /** GET /v3/essay/count -> DynamicCountBean */
    private Reply essayCount(Request req) {
        String id = store.id(req.user());
        int issued = posts(id, false).size();
        int refused = posts(id, true).size();
        JsonObject b = new JsonObject();
        b.addProperty("amount", issued + refused);
        b.addProperty("issueAmount", issued);
        b.addProperty("refuseAmount", refused);
        return Reply.ok(b);
    }

    private JsonObject signBean(JsonObject user) {
        String last = Store.str(user, "lastCheckin", "");
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        JsonObject b = new JsonObject();
        b.addProperty("ordinal", last.equals(today) || last.equals(yesterday) ? intOf(user, "checkinDays") : 0);
        b.addProperty("todayCheckin", last.equals(today));
        return b;
    }

    /** GET /v4/checkin -> SignInfoBean: days signed in a row (broken by a missed day), signed today */
    private Reply signInfo(Request req) {
        return Reply.ok(signBean(req.user()));
    }

    /** POST /v4/checkin: signs the caller in for today (once a day), adding beans */
    private Reply checkIn(Request req) {
        JsonObject user = req.user();
        JsonObject before = signBean(user);
        if (before.get("todayCheckin").getAsBoolean()) throw new ApiError(Reply.BAD_REQUEST, "今日您已签到了哦~");
        int days = before.get("ordinal").getAsInt() + 1;
        user.addProperty("checkinDays", days);
        user.addProperty("lastCheckin", LocalDate.now().toString());
        user.addProperty("score", String.valueOf(intOf(user, "score") + Math.min(days, SIGN_IN_BEANS_MAX)));
        user.addProperty("beanChanged", true);
        BeansRoutes.record(store, user, Math.min(days, SIGN_IN_BEANS_MAX), "SIGN");
        return Reply.ok(signBean(user));
    }

    /** A post as cn.com.mimenix.bean.DynamicListBean */
    private JsonObject dynamicBean(JsonObject n, JsonObject user, int state) {
        JsonObject b = new JsonObject();
        b.addProperty("id", intOf(n, "id"));
        b.addProperty("newId", intOf(n, "id"));
        b.addProperty("state", state);
        b.addProperty("newsType", intOf(n, "newsType"));
        b.addProperty("title", Store.str(n, "title", ""));
        b.addProperty("content", Store.str(n, "content", ""));
        b.addProperty("refuseReason", Store.str(n, "refuseReason", ""));
        b.addProperty("totalLike", intOf(n, "totalLike"));
        b.addProperty("totalLook", intOf(n, "totalLook"));
        b.addProperty("totalComment", intOf(n, "totalComment"));
        b.addProperty("nickName", Store.str(user, "nickname", ""));
        b.addProperty("avatar", Store.str(user, "avatarUrl", ""));
        b.add("coverImages", n.has("imgUrl") ? n.get("imgUrl") : new JsonArray());
        if (n.has("videoUrl")) b.addProperty("videoUrl", Store.str(n, "videoUrl", ""));
        return b;
    }

    private Reply essays(Request req, boolean refused) {
        JsonObject user = req.user();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : posts(store.id(user), refused)) out.add(dynamicBean(n, user, refused ? 3 : 1));
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v3/essay/issued ?pageNo&pageSize -> List&lt;DynamicListBean&gt; */
    private Reply issued(Request req) {
        return essays(req, false);
    }

    /** GET /v3/essay/refused ?pageNo&pageSize -> List&lt;DynamicListBean&gt; with refuseReason */
    private Reply refused(Request req) {
        return essays(req, true);
    }

    private JsonObject member(Request req, String field) {
        JsonObject u = store.userById(req.required(field));
        if (u == null) throw new ApiError(Reply.NOT_FOUND, "用户不存在");
        return u;
    }

    /** GET /user/v2/simple ?id -> PersonInfoBean; concerned says whether the caller follows them */
    private Reply personInfo(Request req) {
        JsonObject u = member(req, "id");
        String id = store.id(u);
        JsonObject caller = req.optUser();
        boolean concerned = Store.follows(caller, id);
        int likes = 0;
        for (JsonObject n : posts(id, false)) likes += intOf(n, "totalLike");
        JsonObject b = new JsonObject();
        b.addProperty("id", intOf(u, "id"));
        b.addProperty("nickname", Store.str(u, "nickname", ""));
        b.addProperty("avatarUrl", Store.str(u, "avatarUrl", ""));
        b.addProperty("type", intOf(u, "type"));
        b.addProperty("intro", Store.str(u, "intro", ""));
        b.addProperty("fans", store.fans(id));
        b.addProperty("focus", u.has("focus") ? u.getAsJsonArray("focus").size() : 0);
        b.addProperty("donateBean", intOf(u, "donateBean"));
        b.addProperty("beEnjoys", likes);
        b.addProperty("concerned", concerned);
        return Reply.ok(b);
    }

    /** GET /v3/my/news ?memId&pageNo&pageSize -> the member's published posts (NewsBean rows) */
    private Reply userNews(Request req) {
        String id = store.id(member(req, "memId"));
        List<JsonElement> out = new ArrayList<>(posts(id, false));
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** POST /v3/focus {toMid} -> FocusStatusBean: the caller follows toMid ("MUTUAL" when followed back) */
    private Reply follow(Request req) {
        JsonObject user = req.user();
        JsonObject to = member(req, "toMid");
        String toId = store.id(to);
        if (toId.equals(store.id(user))) throw new ApiError(Reply.BAD_REQUEST, "不能关注自己");
        if (Store.setFollows(user, toId, true)) {
            MessageRoutes.send(store, toId, store.id(user), 10029, "关注了你", "", 0);
        }
        JsonObject b = new JsonObject();
        b.addProperty("focus", true);
        b.addProperty("focusStatus", Store.follows(to, store.id(user)) ? "MUTUAL" : "FOCUS");
        return Reply.ok(b);
    }

    /** PUT /v3/focus ?toMids=..: the caller stops following each of toMids */
    private Reply unfollow(Request req) {
        JsonObject user = req.user();
        for (String toId : req.params("toMids")) Store.setFollows(user, toId, false);
        return Reply.ok("");
    }

    /**
     * GET /v3/groups ?focusType=FOCUS|FANS&pageNo&pageSize -> BaseDictBean: AttentionFansBean rows
     * (mid, focusStatus) plus a dict of each member's type, nickName, avatarUrl and fans by mid
     */
    private Reply groups(Request req) {
        JsonObject user = req.user();
        String id = store.id(user);
        boolean fans = "FANS".equals(req.required("focusType"));
        List<JsonElement> rows = new ArrayList<>();
        JsonObject dict = new JsonObject();
        for (JsonObject u : store.table("users")) {
            String mid = store.id(u);
            boolean listed = fans ? Store.follows(u, id) : Store.follows(user, mid);
            if (!listed) continue;
            boolean each = fans ? Store.follows(user, mid) : Store.follows(u, id);
            JsonObject row = new JsonObject();
            row.addProperty("mid", mid);
            row.addProperty("id", intOf(u, "id"));
            row.addProperty("type", intOf(u, "type"));
            row.addProperty("focusStatus", each ? "MUTUAL" : fans ? "NOT" : "FOCUS");
            rows.add(row);
            JsonObject d = new JsonObject();
            d.addProperty("type", intOf(u, "type"));
            d.addProperty("nickName", Store.str(u, "nickname", ""));
            d.addProperty("avatarUrl", Store.str(u, "avatarUrl", ""));
            d.addProperty("fans", store.fans(mid));
            dict.add(mid, d);
        }
        return Reply.pageDict(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 20), dict);
    }
}

// Stand-in for the app's REST backend (test only): app/api/NewsApi.kt (the square: channels, news
// lists, likes, reading reward, share record, report, search) and the news banner ads of SysApi.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class NewsRoutes {

    /** Reading rewards a user can collect per day. */
    static final int DAILY_READ_REWARDS = 5;

    private final Store store;

    NewsRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/news/index", this::channels);
        r.get("/v2/news/type/{id}", this::channelNews);
        r.get("/v3/news/favorite", this::favorites);
        r.get("/v2/sys/ad/browse", this::ads);
        r.get("/v2/news/like", this::like);
        r.get("/v2/news/state/{id}", this::state);
        r.get("/v2/news/{id}/meta", this::meta);
        r.get("/v2/news/{id}/score", this::score);
        r.get("/v2/news/{id}/share", this::share);
        r.post("/v2/news/report", this::report);
        r.get("/v2/news/search", this::search);
        r.get("/v4/news/search/ngo", this::searchOrgs);
        r.get("/v4/news/search/ngoandkey", this::searchOrgNews);
        r.get("/v2/news/collect", this::collect);
        r.get("/v2/news/unCollect", this::uncollect);
    }

    /** GET /v2/news/index -> List&lt;PaperChannelBean&gt; (open channels only) */
    private Reply channels(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.table("news_channels")) {
            if (!c.has("status") || c.get("status").getAsBoolean()) out.add(c);
        }
        return Reply.ok(out);
    }

    /** GET /v2/news/type/{id}: a page of a channel's news (the recommend channel shows every item), tops first */
    private Reply channelNews(Request req) {
        JsonObject channel = store.find("news_channels", "id", req.param("id"));
        if (channel == null) throw new ApiError(Reply.NOT_FOUND, "频道不存在");
        boolean all = channel.has("isRecommend") && channel.get("isRecommend").getAsBoolean();
        JsonObject user = req.optUser();
        List<JsonObject> tops = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : store.table("news")) {
            if (!all && !channel.get("id").getAsString().equals(Store.str(n, "channelId", ""))) continue;
            (flag(n, "isTop") ? tops : rest).add(newsBean(n, user));
        }
        tops.addAll(rest);
        return Reply.page(tops, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v3/news/favorite?pageNo&pageSize: a page of the caller's collected news (NewsBean rows) */
    private Reply favorites(Request req) {
        JsonObject user = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : list(user, "collectedNews")) {
            JsonObject n = store.find("news", "id", id.getAsString());
            if (n != null) out.add(newsBean(n, user));
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v2/sys/ad/browse?site=: the ads of one ad site (List&lt;AdvertiseBean&gt;) */
    private Reply ads(Request req) {
        String site = req.required("site");
        JsonArray out = new JsonArray();
        for (JsonObject ad : store.table("news_ads")) {
            if (site.equals(Store.str(ad, "adSiteId", ""))) out.add(ad);
        }
        return Reply.ok(out);
    }

    /** GET /v2/news/like?newId&isLike: the caller likes (true) or stops liking (false) a news item */
    private Reply like(Request req) {
        JsonObject user = req.user();
        JsonObject news = news(req.required("newId"));
        boolean like = Boolean.parseBoolean(req.required("isLike"));
        JsonArray liked = list(user, "likedNews");
        JsonPrimitive id = new JsonPrimitive(news.get("id").getAsString());
        if (like == liked.contains(id)) throw new ApiError(Reply.BAD_REQUEST, like ? "已经点过赞了" : "还没有点赞");
        if (like) liked.add(id); else liked.remove(id);
        news.addProperty("totalLike", intOf(news, "totalLike") + (like ? 1 : -1));
        return Reply.ok(String.valueOf(intOf(news, "totalLike")));
    }

    /** GET /v2/news/state/{id} -> NewsStatusBean of the caller (a guest gets the defaults) */
    private Reply state(Request req) {
        JsonObject news = news(req.param("id"));
        JsonObject user = req.optUser();
        JsonObject s = new JsonObject();
        JsonPrimitive id = new JsonPrimitive(news.get("id").getAsString());
        s.addProperty("hasFollow", Store.follows(user, Store.str(news, "memId", "")));
        s.addProperty("hasLike", user != null && list(user, "likedNews").contains(id));
        s.addProperty("hasCollect", user != null && list(user, "collectedNews").contains(id));
        s.addProperty("hasComment", false);
        s.addProperty("hasRead", user != null && list(user, "readNews").contains(id));
        s.addProperty("hasUpperLimit", user != null && rewardsToday(user) >= DAILY_READ_REWARDS);
        s.addProperty("residueTime", news.has("readSeconds") ? news.get("readSeconds").getAsInt() : 10);
        s.addProperty("getScoreCount", reward(news));
        return Reply.ok(s);
    }

    /** GET /v2/news/{id}/meta -> NewsShareBean (title, summary, picture, link of the H5 page) */
    private Reply meta(Request req) {
        JsonObject news = news(req.param("id"));
        JsonObject b = new JsonObject();
        b.addProperty("title", Store.str(news, "title", ""));
        b.addProperty("desc", Store.str(news, "content", "").replaceAll("<[^>]*>", ""));
        JsonArray imgs = news.has("imgUrl") ? news.getAsJsonArray("imgUrl") : new JsonArray();
        b.addProperty("image", imgs.size() > 0 ? imgs.get(0).getAsString() : Store.str(news, "userAvatarUrl", ""));
        b.addProperty("link", "https://h5.news.example/article/detail/text/" + news.get("id").getAsString());
        return Reply.ok(b);
    }

    /** GET /v2/news/{id}/score: the caller collects the reading reward (beans) of a news item, once */
    private Reply score(Request req) {
        JsonObject user = req.user();
        JsonObject news = news(req.param("id"));
        JsonArray read = list(user, "readNews");
        JsonPrimitive id = new JsonPrimitive(news.get("id").getAsString());
        if (read.contains(id)) throw new ApiError(Reply.BAD_REQUEST, "已领取过该文章的豆豆");
        if (rewardsToday(user) >= DAILY_READ_REWARDS) throw new ApiError(Reply.BAD_REQUEST, "今日阅读奖励已达上限");
        read.add(id);
        list(user, "readRewardDays").add(new JsonPrimitive(Store.today()));
        int beans = Integer.parseInt(Store.str(user, "score", "0")) + reward(news);
        user.addProperty("score", String.valueOf(beans));
        user.addProperty("beanChanged", true);
        BeansRoutes.record(store, user, reward(news), "NEWS");
        return Reply.ok(String.valueOf(beans));
    }

    /** GET /v2/news/{id}/share: records that the caller shared the news item */
    private Reply share(Request req) {
        JsonObject user = req.user();
        JsonObject news = news(req.param("id"));
        JsonObject row = new JsonObject();
        row.addProperty("newsId", news.get("id").getAsString());
        row.addProperty("memId", store.id(user));
        row.addProperty("time", Store.now());
        store.table("news_shares").add(row);
        news.addProperty("totalShare", intOf(news, "totalShare") + 1);
        return Reply.ok("");
    }

    /** POST /v2/news/report {newsId, type, reason, content}: files a report from the caller */
    private Reply report(Request req) {
        JsonObject user = req.user();
        String newsId = req.required("newsId");
        int type = req.intParam("type", 0);
        if (type == 0) news(newsId);
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("news_reports"));
        row.addProperty("newsId", newsId);
        row.addProperty("type", type);
        row.addProperty("reason", req.required("reason"));
        row.addProperty("content", req.param("content", ""));
        row.addProperty("memId", store.id(user));
        row.addProperty("time", Store.now());
        store.table("news_reports").add(row);
        return Reply.ok("");
    }

    /** GET /v2/news/search?keyword: news whose title or text holds the keyword */
    private Reply search(Request req) {
        String key = req.required("keyword");
        JsonObject user = req.optUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.table("news")) {
            if (matches(n, key)) out.add(newsBean(n, user));
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v4/news/search/ngo?keyword -> PaperSearchOrgBean of organisations matching by name or animal, or with matching news */
    private Reply searchOrgs(Request req) {
        String key = req.required("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject org : store.table("orgs")) {
            int count = 0;
            for (JsonObject n : store.table("news")) {
                if (org.get("id").getAsString().equals(Store.str(n, "memId", "")) && matches(n, key)) count++;
            }
            String name = Store.str(org, "name", "");
            String animal = Store.str(org, "animal", "");
            if (count == 0 && !name.contains(key) && !animal.contains(key)) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", org.get("id").getAsInt());
            b.addProperty("ngoName", name);
            b.addProperty("ngoAddr", Store.str(org, "area", ""));
            b.addProperty("ngoAvatar", Store.str(org, "avatarUrl", ""));
            b.addProperty("animalTree", animal);
            b.addProperty("keyword", key);
            b.addProperty("newsNumber", count);
            out.add(b);
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v4/news/search/ngoandkey?keyword&ngoId: one organisation's news holding the keyword */
    private Reply searchOrgNews(Request req) {
        String key = req.required("keyword");
        String ngoId = req.required("ngoId");
        JsonObject user = req.optUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.table("news")) {
            if (ngoId.equals(Store.str(n, "memId", "")) && matches(n, key)) out.add(newsBean(n, user));
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v2/news/collect?newId: the caller collects a news item */
    private Reply collect(Request req) {
        JsonObject user = req.user();
        JsonObject news = news(req.required("newId"));
        JsonPrimitive id = new JsonPrimitive(news.get("id").getAsString());
        JsonArray collected = list(user, "collectedNews");
        if (collected.contains(id)) throw new ApiError(Reply.BAD_REQUEST, "已经收藏过了");
        collected.add(id);
        news.addProperty("totalFavorite", intOf(news, "totalFavorite") + 1);
        return Reply.ok("");
    }

    /** GET /v2/news/unCollect?newIds=..: the caller drops each of newIds from the collection */
    private Reply uncollect(Request req) {
        JsonArray collected = list(req.user(), "collectedNews");
        for (String newsId : req.params("newIds")) {
            JsonObject news = news(newsId);
            if (collected.remove(new JsonPrimitive(news.get("id").getAsString()))) {
                news.addProperty("totalFavorite", intOf(news, "totalFavorite") - 1);
            }
        }
        return Reply.ok("");
    }

    // ---- helpers ---------------------------------------------------------------------------

    private JsonObject news(String id) {
        JsonObject n = store.find("news", "id", id);
        if (n == null) throw new ApiError(Reply.NOT_FOUND, "文章不存在");
        return n;
    }

    /** The row as NewsBean for this caller: isLike and hasRead are the caller's own; userAuth is the author's type (3 an organisation). */
    private JsonObject newsBean(JsonObject n, JsonObject user) {
        JsonObject b = n.deepCopy();
        JsonObject author = store.userById(Store.str(n, "memId", ""));
        if (author != null && author.has("type")) b.add("userAuth", author.get("type"));
        JsonPrimitive id = new JsonPrimitive(n.get("id").getAsString());
        b.addProperty("isLike", user != null && list(user, "likedNews").contains(id));
        b.addProperty("hasRead", user != null && list(user, "readNews").contains(id));
        return b;
    }

    private static boolean matches(JsonObject n, String key) {
        return Store.str(n, "title", "").contains(key) || Store.str(n, "content", "").contains(key);
    }

    private static int reward(JsonObject news) {
        return news.has("score") ? news.get("score").getAsInt() : 1;
    }

    private static int rewardsToday(JsonObject user) {
        int count = 0;
        for (JsonElement d : list(user, "readRewardDays")) if (Store.today().equals(d.getAsString())) count++;
        return count;
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static int intOf(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }
}

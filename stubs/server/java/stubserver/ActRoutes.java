// Stand-in for the app's REST backend (test only): app/api/ActApi.kt (activities, cities, applications).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Activities from /server/activities.json (times in seconds, as the app multiplies them by 1000),
 * cities from /server/cities.json, applications kept in the table "act_applies". Activity states:
 * PASS_AUDIT (applications open), UNDERWAY, OVER; application states: AUDIT, PASS_AUDIT.
 */
final class ActRoutes {

    private final Store store;

    ActRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/act/search", this::search);
        r.get("/v2/act", this::detail);
        r.get("/v2/act/my", this::my);
        r.post("/v2/act/apply", this::apply);
        r.get("/v1/system/citys", this::cities);
        r.post("/v1/system/citys/nearest", this::nearest);
        r.get("/v1/act/live/has", this::hasLive);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The list row (ActionsListBean) of an activity, for the given user (or null). */
    private JsonObject listBean(JsonObject act, JsonObject user) {
        JsonObject b = act.deepCopy();
        b.addProperty("current", now());
        b.addProperty("applyState", applyState(act, user));
        return b;
    }

    private JsonObject application(JsonObject act, JsonObject user) {
        if (user == null) return null;
        for (JsonObject a : store.table("act_applies")) {
            if (a.get("actId").getAsInt() == act.get("id").getAsInt()
                    && a.get("userId").getAsString().equals(store.id(user))) return a;
        }
        return null;
    }

    private String applyState(JsonObject act, JsonObject user) {
        JsonObject a = application(act, user);
        return a == null ? "NO_REGISTRATION" : a.get("state").getAsString();
    }

    /** dict.ngoInfo of the list: sponsorId -> {id, name, avatar} */
    private JsonObject ngoInfo(JsonObject act, JsonObject viewer, boolean full) {
        String sponsor = act.get("sponsorId").getAsString();
        JsonObject org = store.find("orgs", "id", sponsor);
        JsonObject n = new JsonObject();
        n.addProperty("id", act.get("sponsorId").getAsInt());
        n.addProperty("name", org == null ? "" : Store.str(org, "name", ""));
        n.addProperty("avatar", org == null ? "" : Store.str(org, "avatarUrl", ""));
        if (full) {
            n.addProperty("introduce", org == null ? "" : Store.str(org, "introduce", ""));
            n.addProperty("fans", store.fans(sponsor));
            int count = 0;
            for (JsonObject a : store.table("activities")) {
                if (a.get("sponsorId").getAsString().equals(sponsor)) count++;
            }
            n.addProperty("activities", count);
            n.addProperty("concerned", Store.follows(viewer, sponsor));
        }
        return n;
    }

    private String sponsorName(JsonObject act) {
        JsonObject org = store.find("orgs", "id", act.get("sponsorId").getAsString());
        return org == null ? "" : Store.str(org, "name", "");
    }

    /** GET /v2/act/search?cityCode&pageNo&pageSize&sort&state&type&titleOrSponsorName */
    private Reply search(Request req) {
        int city = req.intParam("cityCode", 0);
        int state = req.intParam("state", 0);
        int sort = req.intParam("sort", 1);
        String type = req.param("type", "");
        String key = req.param("titleOrSponsorName", "").trim();
        JsonObject user = req.optUser();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : store.table("activities")) {
            // code 1 is the whole country (ChooseCityActivity's 全国)
            if (city != 1 && a.get("cityCode").getAsInt() != city) continue;
            String st = a.get("state").getAsString();
            if (state == 1 && !st.equals("PASS_AUDIT")) continue;
            if (state == 2 && !st.equals("UNDERWAY")) continue;
            if (state == 3 && !st.equals("OVER")) continue;
            if (!type.isEmpty() && !type.equals(a.get("type").getAsString())) continue;
            if (!key.isEmpty() && !a.get("title").getAsString().contains(key) && !sponsorName(a).contains(key)) continue;
            found.add(a);
        }
        Comparator<JsonObject> order;
        if (sort == 2) {
            order = Comparator.comparingLong((JsonObject a) -> a.get("auditTime").getAsLong()).reversed();
        } else if (sort == 3) {
            order = Comparator.comparingInt((JsonObject a) -> a.get("views").getAsInt()).reversed();
        } else {
            order = Comparator.comparingLong((JsonObject a) -> a.get("startTime").getAsLong());
        }
        found.sort(order);
        List<JsonObject> rows = new ArrayList<>();
        JsonObject ngos = new JsonObject();
        for (JsonObject a : found) {
            rows.add(listBean(a, user));
            ngos.add(a.get("sponsorId").getAsString(), ngoInfo(a, user, false));
        }
        JsonObject dict = new JsonObject();
        dict.add("ngoInfo", ngos);
        return Reply.pageDict(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 20), dict);
    }

    private JsonObject act(String id) {
        JsonObject a = store.find("activities", "id", id);
        if (a == null) throw new ApiError(Reply.NOT_FOUND, "活动不存在");
        return a;
    }

    /** GET /v2/act?id -> ActionsDetailBean, dict.ngoInfo the sponsor; counts a view */
    private Reply detail(Request req) {
        JsonObject a = act(req.required("id"));
        JsonObject user = req.optUser();
        a.addProperty("views", a.get("views").getAsInt() + 1);
        JsonObject dict = new JsonObject();
        dict.add("ngoInfo", ngoInfo(a, user, true));
        return Reply.dict(listBean(a, user), dict);
    }

    /** POST /v2/act/apply {actId, name?, idcard?}: records the caller's application */
    private Reply apply(Request req) {
        JsonObject user = req.user();
        JsonObject a = act(req.required("actId"));
        if (!a.get("state").getAsString().equals("PASS_AUDIT")) throw new ApiError(Reply.BAD_REQUEST, "活动已停止报名");
        if (application(a, user) != null) throw new ApiError(Reply.BAD_REQUEST, "您已报名此活动");
        String type = a.get("type").getAsString();
        boolean checked = type.equals("VOLUNTEER") || type.equals("OFF_LINE_SHARE");
        String name = req.param("name", "").trim();
        String idcard = req.param("idcard", "").trim();
        if (checked && (name.isEmpty() || idcard.isEmpty())) throw new ApiError(Reply.BAD_REQUEST, "请填写姓名和身份证号");
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("act_applies"));
        row.addProperty("actId", a.get("id").getAsInt());
        row.addProperty("userId", store.id(user));
        row.addProperty("name", name);
        row.addProperty("idcard", idcard);
        row.addProperty("state", checked ? "AUDIT" : "PASS_AUDIT");
        row.addProperty("ctime", Store.now());
        store.table("act_applies").add(row);
        return Reply.ok(checked ? "报名已提交，请等待审核" : "报名成功");
    }

    /** GET /v2/act/my?pageNo&pageSize&status: 0 all, 1 in review, 2 to attend, 3 under way, 4 over */
    private Reply my(Request req) {
        JsonObject user = req.user();
        int status = req.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ap : store.table("act_applies")) {
            if (!ap.get("userId").getAsString().equals(store.id(user))) continue;
            JsonObject a = act(ap.get("actId").getAsString());
            String st = a.get("state").getAsString();
            String as = ap.get("state").getAsString();
            if (status == 1 && !as.equals("AUDIT")) continue;
            if (status == 2 && !(as.equals("PASS_AUDIT") && st.equals("PASS_AUDIT"))) continue;
            if (status == 3 && !st.equals("UNDERWAY")) continue;
            if (status == 4 && !st.equals("OVER")) continue;
            rows.add(listBean(a, user));
        }
        return Reply.page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    private static JsonObject cityBean(JsonObject c) {
        JsonObject b = new JsonObject();
        b.addProperty("name", c.get("name").getAsString());
        b.addProperty("code", c.get("code").getAsInt());
        b.addProperty("spell", c.get("spell").getAsString());
        b.addProperty("distance", 0);
        return b;
    }

    /** GET /v1/system/citys?pcode -> the rows under pcode (1: the provinces, a province's code: its cities; 0: every city) */
    private Reply cities(Request req) {
        int pcode = req.intParam("pcode", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : store.table("cities")) {
            if (pcode == 0 ? c.has("lat") : c.get("pcode").getAsInt() == pcode) out.add(cityBean(c));
        }
        return Reply.ok(out);
    }

    /** POST /v1/system/citys/nearest {latitude, longitude, pageSize}: cities by distance (km) */
    private Reply nearest(Request req) {
        String lat = req.param("latitude");
        String lng = req.param("longitude");
        if (lat == null || lng == null) throw new ApiError(Reply.BAD_REQUEST, "定位失败");
        double la = Double.parseDouble(lat);
        double ln = Double.parseDouble(lng);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("cities")) {
            if (!c.has("lat")) continue;
            JsonObject b = cityBean(c);
            b.addProperty("distance", (int) distanceKm(la, ln, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()));
            out.add(b);
        }
        out.sort(Comparator.comparingInt(b -> b.get("distance").getAsInt()));
        int size = Math.max(1, req.intParam("pageSize", 1));
        JsonArray page = new JsonArray();
        for (JsonObject b : out.subList(0, Math.min(size, out.size()))) page.add(b);
        return Reply.ok(page);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    /** GET /v1/act/live/has -> HasNotLiveBean: the caller's own LIVE activity, if the caller sponsors one */
    private Reply hasLive(Request req) {
        JsonObject user = req.optUser();
        JsonObject b = new JsonObject();
        JsonObject live = null;
        if (user != null) {
            for (JsonObject a : store.table("activities")) {
                if (a.get("type").getAsString().equals("LIVE") && a.get("sponsorId").getAsString().equals(store.id(user))
                        && !a.get("state").getAsString().equals("OVER")) live = a;
            }
        }
        b.addProperty("anchor", live != null);
        b.addProperty("hasLive", live != null);
        b.addProperty("sponsorId", live == null ? 0 : live.get("sponsorId").getAsInt());
        b.addProperty("actLiveId", live == null ? 0 : live.get("id").getAsInt());
        long start = live == null ? 0 : live.get("startTime").getAsLong();
        long end = live == null ? 0 : live.get("expireTime").getAsLong();
        b.addProperty("expireTime", end);
        b.addProperty("distanceStartAlso", (int) Math.max(0, Math.min(Integer.MAX_VALUE, start - now())));
        b.addProperty("distanceEndAlso", (int) Math.max(0, Math.min(Integer.MAX_VALUE, end - now())));
        // 1 not yet, 2 may start (within 5 minutes), 3 under way, 4 over
        int state = 0;
        if (live != null) {
            String st = live.get("state").getAsString();
            if (st.equals("UNDERWAY")) state = 3;
            else if (start - now() < 300) state = 2;
            else state = 1;
        }
        b.addProperty("state", state);
        return Reply.ok(b);
    }
}

// Stand-in for the app's REST backend (test only): the coffee-bean records of app/api/UserApi.kt (records by month
// and type, month totals, the record types) and the medal wall of app/api/ZooApi.kt.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BeansRoutes {

    /** Labels of the ways beans come and go, as the record screen's type chooser names them. */
    private static final Map<String, String> WAYS = new LinkedHashMap<>();

    static {
        WAYS.put("DONATE", "捐赠");
        WAYS.put("NEWS", "文章");
        WAYS.put("LOVE_RELAY", "爱心接力");
        WAYS.put("SIGN_UP", "注册");
        WAYS.put("EXCHANGE", "兑换");
        WAYS.put("USE", "消费");
        WAYS.put("SIGN", "签到");
    }

    /** Levels shown on the upgrade wall (a level's medal is unlocked once the user reached it). */
    private static final int UPGRADE_LEVELS = 4;

    private final Store store;

    BeansRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/user/v2/beans/detail", this::detail);
        r.post("/user/v2/beans/summary", this::summary);
        r.get("/user/v1/balance/score/tab", this::tabs);
        r.get("/v3/ach/wall", this::wall);
    }

    /** Writes a bean record of the user: beans > 0 earned, < 0 spent, by the given way (a WAYS key). */
    static void record(Store store, JsonObject user, int beans, String way) {
        JsonObject r = new JsonObject();
        r.addProperty("id", store.nextId("bean_records"));
        r.addProperty("memId", store.id(user));
        r.addProperty("beans", beans);
        r.addProperty("way", way);
        r.addProperty("ctime", Store.now());
        r.addProperty("read", false);
        store.table("bean_records").add(r);
    }

    private static int num(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : Integer.parseInt(e.getAsString().trim());
    }

    /** The caller's records, newest first, in the months of useDates (all when absent) and of the way changeType. */
    private List<JsonObject> records(JsonObject user, JsonObject body, int year, int month) {
        String way = body.has("changeType") ? body.get("changeType").getAsString() : "";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.table("bean_records")) {
            if (!store.id(user).equals(Store.str(r, "memId", ""))) continue;
            if (!way.isEmpty() && !way.equals(Store.str(r, "way", ""))) continue;
            String ctime = Store.str(r, "ctime", "");
            if (year > 0 && (Integer.parseInt(ctime.substring(0, 4)) != year || Integer.parseInt(ctime.substring(5, 7)) != month)) continue;
            out.add(r);
        }
        out.sort((a, b) -> Store.str(b, "ctime", "").compareTo(Store.str(a, "ctime", "")));
        return out;
    }

    private static JsonObject useDate(JsonObject body) {
        JsonArray dates = body.has("useDates") ? body.getAsJsonArray("useDates") : new JsonArray();
        return dates.size() == 0 ? null : dates.get(0).getAsJsonObject();
    }

    /** POST /user/v2/beans/detail {useDates:[{year,month}], changeType, start, size} -> List&lt;UserBeansRecordBean&gt;;
     *  index counts the records from 1 (the next page starts at the last one's index); the caller's records are read now */
    private Reply detail(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject date = useDate(body);
        List<JsonObject> all = date == null ? records(user, body, 0, 0) : records(user, body, num(date.get("year")), num(date.get("month")));
        int start = num(body.get("start"));
        int size = body.has("size") ? num(body.get("size")) : 20;
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            JsonObject r = all.get(i);
            int beans = r.get("beans").getAsInt();
            JsonObject b = new JsonObject();
            b.addProperty("beans", Math.abs(beans));
            b.addProperty("label", WAYS.getOrDefault(Store.str(r, "way", ""), Store.str(r, "way", "")));
            b.addProperty("ctime", Store.str(r, "ctime", ""));
            b.addProperty("changeWay", Store.str(r, "way", ""));
            b.addProperty("changeType", beans >= 0 ? "EARN" : "EXPEND");
            b.addProperty("red", !(r.has("read") && r.get("read").getAsBoolean()));
            b.addProperty("index", i + 1);
            out.add(b);
            r.addProperty("read", true);
        }
        user.addProperty("beanChanged", false);
        return Reply.ok(out);
    }

    /** POST /user/v2/beans/summary {useDates:[{year,month}], changeType} -> List&lt;UserBeansRecordSummaryBean&gt;, one a month */
    private Reply summary(Request req) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement d : body.has("useDates") ? body.getAsJsonArray("useDates") : new JsonArray()) {
            int year = num(d.getAsJsonObject().get("year"));
            int month = num(d.getAsJsonObject().get("month"));
            int earn = 0;
            int expend = 0;
            for (JsonObject r : records(user, body, year, month)) {
                int beans = r.get("beans").getAsInt();
                if (beans >= 0) earn += beans; else expend -= beans;
            }
            JsonObject b = new JsonObject();
            b.addProperty("year", year);
            b.addProperty("month", month);
            b.addProperty("sumEarnOfMonth", earn);
            b.addProperty("sumExpendOfMonth", expend);
            out.add(b);
        }
        if (out.size() == 0) throw new ApiError(Reply.BAD_REQUEST, "useDates不能为空");
        return Reply.ok(out);
    }

    /** GET /user/v1/balance/score/tab -> the ways the caller's beans came and went, as UserBeansRecordBean (label, changeWay, count) */
    private Reply tabs(Request req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject r : records(req.user(), new JsonObject(), 0, 0)) counts.merge(Store.str(r, "way", ""), 1, Integer::sum);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("label", WAYS.getOrDefault(e.getKey(), e.getKey()));
            b.addProperty("changeWay", e.getKey());
            b.addProperty("count", e.getValue());
            out.add(b);
        }
        return Reply.ok(out);
    }

    private static JsonObject achievement(int id, String name, String image, boolean unlock, int amount) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("image", image);
        a.addProperty("unlock", unlock);
        a.addProperty("amount", amount);
        return a;
    }

    private static JsonObject wallRow(int typeId, JsonArray achievements) {
        int unlocks = 0;
        for (JsonElement a : achievements) if (a.getAsJsonObject().get("unlock").getAsBoolean()) unlocks++;
        JsonObject row = new JsonObject();
        row.addProperty("typeId", typeId);
        row.addProperty("total", achievements.size());
        row.addProperty("unlocks", unlocks);
        row.add("achievements", achievements);
        return row;
    }

    private static JsonObject wall(int type, String typeName, String listField, JsonArray rows) {
        int total = 0;
        int unlocks = 0;
        for (JsonElement r : rows) {
            total += r.getAsJsonObject().get("total").getAsInt();
            unlocks += r.getAsJsonObject().get("unlocks").getAsInt();
        }
        JsonObject w = new JsonObject();
        w.addProperty("type", type);
        w.addProperty("typeName", typeName);
        w.addProperty("total", total);
        w.addProperty("unlocks", unlocks);
        w.add(listField, rows);
        return w;
    }

    /** GET /v3/ach/wall ?typeEnum&pageNo&pageSize -> MetalWallBean of the caller: type 0 the org medals (unlocked by the
     *  beans given to the org), type 1 the level medals (unlocked by the level reached), type 2 special medals (none awarded here) */
    private Reply wall(Request req) {
        JsonObject user = req.user();
        String mid = store.id(user);
        Map<String, JsonArray> byOrg = new LinkedHashMap<>();
        for (JsonObject m : store.table("medals")) {
            int donated = 0;
            for (JsonObject d : store.table("donations")) {
                if (mid.equals(Store.str(d, "mid", "")) && Store.str(m, "orgId", "").equals(Store.str(d, "orgId", ""))
                        && d.get("type").getAsInt() != 1) donated += d.get("amount").getAsInt();
            }
            int need = m.get("need").getAsInt();
            byOrg.computeIfAbsent(Store.str(m, "orgId", ""), k -> new JsonArray())
                    .add(achievement(m.get("id").getAsInt(), Store.str(m, "medalName", ""), Store.str(m, "image", ""), donated >= need, need));
        }
        JsonArray ngo = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byOrg.entrySet()) {
            JsonObject row = wallRow(Integer.parseInt(e.getKey()), e.getValue());
            JsonObject org = store.find("orgs", "id", e.getKey());
            row.addProperty("ngoId", Integer.parseInt(e.getKey()));
            row.addProperty("ngoName", org == null ? "" : Store.str(org, "name", ""));
            boolean read = true;
            for (JsonObject u : store.table("user_medals")) {
                if (mid.equals(Store.str(u, "memId", "")) && e.getKey().equals(Store.str(u, "orgId", ""))) read &= u.has("read") && u.get("read").getAsBoolean();
            }
            row.addProperty("hasRead", read);
            ngo.add(row);
        }
        int level = user.has("level") ? user.get("level").getAsInt() : 0;
        JsonArray levels = new JsonArray();
        for (int n = 1; n <= UPGRADE_LEVELS; n++) levels.add(achievement(n, "LV" + n, "img/medal/level-" + n + ".png", level >= n, n));
        JsonArray upgrade = new JsonArray();
        upgrade.add(wallRow(1, levels));
        JsonObject b = new JsonObject();
        b.add("ngoAchievementWall", wall(0, "机构勋章", "ngoAchievement", ngo));
        b.add("upgradeAchievementWall", wall(1, "升级勋章", "upgradeAchievement", upgrade));
        b.add("specialAchievementWall", wall(2, "特殊勋章", "specialAch", new JsonArray()));
        return Reply.ok(b);
    }
}

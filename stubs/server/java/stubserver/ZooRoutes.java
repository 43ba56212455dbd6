// Stand-in for the app's REST backend (test only): app/api/ZooApi.kt (animal tags picked after registering;
// organisations: list, home page, news and notice, donate, the donation ranking, donation records, medals,
// the fund-raising draws and what each draw's money was spent on).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ZooRoutes {

    private final Store store;

    ZooRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/zoo/animaltype", this::animalTypes);
        r.post("/v2/zoo/animaltype", this::setAnimalTypes);
        r.get("/v3/zoo/orgs", this::orgs);
        r.get("/v2/zoo/info", this::info);
        r.get("/v2/zoo/infos", this::infos);
        r.post("/v2/zoo/dynamic/current", this::news);
        r.get("/v2/zoo/notice/current", this::notice);
        r.post("/v3/zoo/donate", this::donate);
        r.get("/v4/donate/rankings", this::rankings);
        r.get("/v4/donate/ranking", this::myRanking);
        r.post("/v2/zoo/donate/detail", this::donateDetails);
        r.post("/v2/zoo/donate/summary", this::donateSummary);
        r.post("/v2/zoo/medals", this::medals);
        r.post("/v2/zoo/draw", this::draws);
        r.post("/v2/zoo/draw/public", this::drawItems);
    }

    private JsonObject org(String id) {
        JsonObject org = store.find("orgs", "id", id);
        if (org == null) throw new ApiError(Reply.NOT_FOUND, "机构不存在");
        return org;
    }

    private static String str(JsonObject o, String field) {
        return Store.str(o, field, "");
    }

    /** Whether mid follows toMid (the user's "focus" list, kept by MineRoutes' /v3/focus). */
    private boolean follows(String mid, String toMid) {
        return Store.follows(store.userById(mid), toMid);
    }

    /** GET /v3/zoo/orgs ?name&pageNo&pageSize -> BaseDictBean&lt;List&lt;OrgListBean&gt;&gt;; isFocus for the caller */
    private Reply orgs(Request req) {
        String name = req.param("name", "");
        JsonObject user = req.optUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.table("orgs")) {
            if (!str(o, "nickname").contains(name)) continue;
            JsonObject b = new JsonObject();
            for (String f : new String[] {"id", "nickname", "avatarUrl", "region"}) b.addProperty(f, str(o, f));
            b.add("covers", o.get("covers"));
            b.addProperty("contribution", o.get("contribution").getAsInt());
            b.addProperty("isFocus", user != null && follows(store.id(user), str(o, "id")));
            out.add(b);
        }
        return Reply.pageDict(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20), null);
    }

    /** GET /v2/zoo/info ?id -> ZoomOrgInfoBean */
    private Reply info(Request req) {
        JsonObject o = org(req.required("id"));
        JsonObject b = new JsonObject();
        b.addProperty("id", o.get("id").getAsInt());
        for (String f : new String[] {"name", "nickname", "phone", "introduce", "region"}) b.addProperty(f, str(o, f));
        b.addProperty("logo", str(o, "avatarUrl"));
        b.addProperty("animals", str(o, "animal"));
        b.addProperty("background", o.getAsJsonArray("covers").size() > 0 ? o.getAsJsonArray("covers").get(0).getAsString() : "");
        return Reply.ok(b);
    }

    /** GET /v2/zoo/infos ?ids=a,b -> List&lt;ZoomOrgDetailBean&gt;: figures from the donations, focus of the caller */
    private Reply infos(Request req) {
        JsonObject user = req.optUser();
        JsonArray out = new JsonArray();
        for (String id : req.required("ids").split(",")) {
            JsonObject o = org(id.trim());
            JsonObject b = new JsonObject();
            b.addProperty("id", str(o, "id"));
            b.addProperty("name", str(o, "name"));
            b.addProperty("introduce", str(o, "introduce"));
            b.addProperty("logo", str(o, "avatarUrl"));
            b.addProperty("background", o.getAsJsonArray("covers").size() > 0 ? o.getAsJsonArray("covers").get(0).getAsString() : "");
            int beans = 0, coffee = 0;
            Set<String> people = new HashSet<>();
            for (JsonObject d : store.table("donations")) {
                if (!str(d, "orgId").equals(str(o, "id"))) continue;
                people.add(str(d, "mid"));
                if (d.get("type").getAsInt() == 1) coffee += d.get("amount").getAsInt(); else beans += d.get("amount").getAsInt();
            }
            b.addProperty("donatePeople", people.size());
            b.addProperty("donateBeans", beans);
            b.addProperty("donateCoffee", coffee);
            b.addProperty("totalAmount", 0.0);
            b.addProperty("focus", user != null && follows(store.id(user), str(o, "id")));
            out.add(b);
        }
        return Reply.ok(out);
    }

    /** POST /v2/zoo/dynamic/current {orgId, pageNo, pageSize} -> List&lt;ZoomOrgNewsBean&gt;, newest first */
    private Reply news(Request req) {
        String orgId = req.required("orgId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.table("org_news")) if (str(n, "orgId").equals(orgId)) out.add(n);
        out.sort((a, b) -> str(b, "ctime").compareTo(str(a, "ctime")));
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v2/zoo/notice/current ?id -> ZoomOrgAdBean, the organisation's newest notice (null data if none) */
    private Reply notice(Request req) {
        String orgId = req.required("id");
        JsonObject last = null;
        for (JsonObject n : store.table("org_notices")) {
            if (str(n, "orgId").equals(orgId) && (last == null || str(n, "ctime").compareTo(str(last, "ctime")) > 0)) last = n;
        }
        return Reply.ok(last);
    }

    /** POST /v3/zoo/donate form {amount, orgId, type=2}: beans (the user's score) go to the org -> DonateCoffeeBean */
    private Reply donate(Request req) {
        JsonObject user = req.user();
        JsonObject org = org(req.required("orgId"));
        int amount = req.intParam("amount", 0);
        int beans = Integer.parseInt(Store.str(user, "score", "0"));
        if (amount <= 0) throw new ApiError(Reply.BAD_REQUEST, "捐赠数量不能为0");
        if (amount > beans) throw new ApiError(Reply.BAD_REQUEST, "豆豆余额不足");
        user.addProperty("score", String.valueOf(beans - amount));
        org.addProperty("contribution", org.get("contribution").getAsInt() + amount);
        int before = 0;
        for (JsonObject g : store.table("donations")) {
            if (str(g, "mid").equals(store.id(user)) && str(g, "orgId").equals(str(org, "id")) && g.get("type").getAsInt() != 1) before += g.get("amount").getAsInt();
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", store.nextId("donations"));
        d.addProperty("mid", store.id(user));
        d.addProperty("orgId", str(org, "id"));
        d.addProperty("amount", amount);
        d.addProperty("type", req.intParam("type", 2));
        d.addProperty("ctime", Store.now());
        store.table("donations").add(d);
        BeansRoutes.record(store, user, -amount, "DONATE");
        JsonObject b = new JsonObject();
        b.addProperty("id", d.get("id").getAsInt());
        b.addProperty("donateStatus", 2);
        b.addProperty("ctime", str(d, "ctime"));
        // The org's medals, least first: the last one whose need this donation's beans passed is the medal it unlocked.
        List<JsonObject> medals = new ArrayList<>();
        for (JsonObject m : store.table("medals")) if (str(m, "orgId").equals(str(org, "id"))) medals.add(m);
        medals.sort(Comparator.comparingInt(m -> m.get("need").getAsInt()));
        int after = before + (d.get("type").getAsInt() != 1 ? amount : 0);
        JsonObject medal = null;
        for (int i = 0; i < medals.size(); i++) {
            int need = medals.get(i).get("need").getAsInt();
            if (need <= before || need > after) continue;
            medal = new JsonObject();
            medal.addProperty("id", medals.get(i).get("id").getAsInt());
            medal.addProperty("name", str(medals.get(i), "medalName"));
            medal.addProperty("image", str(medals.get(i), "image"));
            medal.addProperty("orgId", Integer.parseInt(str(org, "id")));
            medal.addProperty("level", i + 1);
            medal.addProperty("unlock", true);
            medal.addProperty("thisUnlock", 1);
            medal.addProperty("thisNeed", need);
            medal.addProperty("nextLevelNeed", i + 1 < medals.size() ? medals.get(i + 1).get("need").getAsInt() : 0);
            medal.addProperty("need", i + 1 < medals.size() ? medals.get(i + 1).get("need").getAsInt() : need);
            medal.addProperty("donated", after);
            medal.addProperty("maxLevel", i + 1 == medals.size() ? 1 : 0);
        }
        b.addProperty("haveMedal", medal != null);
        b.add("frontNgoMedalResponse", medal);
        return Reply.ok(b);
    }

    /** Donors by beans given, most first: DonateRankInfo rows with ranking from 1. */
    private List<JsonObject> ranking() {
        Map<String, Integer> byMid = new LinkedHashMap<>();
        for (JsonObject d : store.table("donations")) {
            if (d.get("type").getAsInt() != 1) byMid.merge(str(d, "mid"), d.get("amount").getAsInt(), Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(byMid.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            JsonObject u = store.userById(e.getKey());
            JsonObject b = new JsonObject();
            b.addProperty("mid", Integer.parseInt(e.getKey()));
            b.addProperty("nickname", u == null ? "" : str(u, "nickname"));
            b.addProperty("avatar", u == null ? "" : str(u, "avatarUrl"));
            b.addProperty("type", u == null || !u.has("type") ? 1 : u.get("type").getAsInt());
            b.addProperty("beans", e.getValue());
            b.addProperty("ranking", out.size() + 1);
            out.add(b);
        }
        return out;
    }

    /** GET /v4/donate/rankings ?pageNo&pageSize -> List&lt;DonateRankInfo&gt; */
    private Reply rankings(Request req) {
        return Reply.page(ranking(), req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v4/donate/ranking -> the caller's DonateRankInfo (ranking 0 before a first donation) */
    private Reply myRanking(Request req) {
        String mid = store.id(req.user());
        for (JsonObject b : ranking()) if (String.valueOf(b.get("mid").getAsInt()).equals(mid)) return Reply.ok(b);
        JsonObject u = req.user();
        JsonObject b = new JsonObject();
        b.addProperty("mid", Integer.parseInt(mid));
        b.addProperty("nickname", str(u, "nickname"));
        b.addProperty("avatar", str(u, "avatarUrl"));
        b.addProperty("type", u.has("type") ? u.get("type").getAsInt() : 1);
        b.addProperty("beans", 0);
        b.addProperty("ranking", 0);
        return Reply.ok(b);
    }

    /** GET /v2/zoo/animaltype -> List&lt;AnimalsBean&gt; */
    private Reply animalTypes(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject a : store.table("animal_types")) out.add(a);
        return Reply.ok(out);
    }

    /** POST /v2/zoo/animaltype body ["id",...]: the caller's followed animal types (at most 3) */
    private Reply setAnimalTypes(Request req) {
        JsonObject user = req.user();
        if (!req.json().isJsonArray()) throw new ApiError(Reply.BAD_REQUEST, "请选择关注的标签");
        JsonArray ids = new JsonArray();
        for (JsonElement e : req.json().getAsJsonArray()) {
            if (store.find("animal_types", "id", e.getAsString()) == null) {
                throw new ApiError(Reply.NOT_FOUND, "标签不存在");
            }
            ids.add(e.getAsString());
        }
        if (ids.size() > 3) throw new ApiError(Reply.BAD_REQUEST, "最多选择3个哦~~");
        user.add("animalTypes", ids);
        return Reply.ok("");
    }

    /** The donations shown to the caller for orgId: an organisation sees all it received, anyone else their own. */
    private List<JsonObject> donationsFor(JsonObject user, String orgId) {
        String mid = store.id(user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.table("donations")) {
            if (!orgId.isEmpty() && !str(d, "orgId").equals(orgId)) continue;
            if (str(d, "mid").equals(mid) || str(d, "orgId").equals(mid)) out.add(d);
        }
        out.sort((a, b) -> str(b, "ctime").compareTo(str(a, "ctime")));
        return out;
    }

    /** "yyyy-MM" prefixes of the body's donateDates [{year, month}]; empty when none. */
    private static List<String> months(Request req) {
        List<String> out = new ArrayList<>();
        JsonElement dates = req.json().isJsonObject() ? req.json().getAsJsonObject().get("donateDates") : null;
        if (dates == null || !dates.isJsonArray()) return out;
        for (JsonElement e : dates.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            out.add(String.format("%04d-%02d", d.get("year").getAsInt(), d.get("month").getAsInt()));
        }
        return out;
    }

    /**
     * POST /v2/zoo/donate/detail {donateDates?, orgId, start, size} -> List&lt;ZoomOrgRecordBean&gt;, newest first;
     * index numbers the records from 1 and start is the index of the last one already shown.
     */
    private Reply donateDetails(Request req) {
        List<String> months = months(req);
        int start = req.intParam("start", 0), size = req.intParam("size", 20);
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonObject d : donationsFor(req.user(), req.param("orgId", ""))) {
            if (!months.isEmpty() && !months.contains(str(d, "ctime").substring(0, 7))) continue;
            index++;
            if (index <= start || out.size() >= size) continue;
            JsonObject b = new JsonObject();
            int type = d.get("type").getAsInt();
            b.addProperty("name", str(d, "name"));
            b.addProperty("type", type);
            b.addProperty("amount", type == 1 ? 0 : d.get("amount").getAsInt());
            b.addProperty("quantity", type == 1 ? d.get("amount").getAsInt() : 0);
            b.addProperty("ctime", str(d, "ctime"));
            b.addProperty("index", index);
            out.add(b);
        }
        return Reply.ok(out);
    }

    /** POST /v2/zoo/donate/summary {donateDates, orgId} -> List&lt;ZoomOrgRecordSummaryBean&gt;, one per month asked */
    private Reply donateSummary(Request req) {
        List<JsonObject> donations = donationsFor(req.user(), req.param("orgId", ""));
        JsonArray out = new JsonArray();
        for (String month : months(req)) {
            int beans = 0, coffee = 0;
            for (JsonObject d : donations) {
                if (!str(d, "ctime").startsWith(month)) continue;
                if (d.get("type").getAsInt() == 1) coffee += d.get("amount").getAsInt(); else beans += d.get("amount").getAsInt();
            }
            JsonObject b = new JsonObject();
            b.addProperty("year", Integer.parseInt(month.substring(0, 4)));
            b.addProperty("month", Integer.parseInt(month.substring(5)));
            b.addProperty("beans", beans);
            b.addProperty("coffee", coffee);
            out.add(b);
        }
        return Reply.ok(out);
    }

    /** POST /v2/zoo/medals -> ZoomMedalGroupBean of the caller: every medal with the beans given to its organisation */
    private Reply medals(Request req) {
        String mid = store.id(req.user());
        JsonArray list = new JsonArray();
        int unlocks = 0;
        for (JsonObject m : store.table("medals")) {
            int donated = 0;
            for (JsonObject d : store.table("donations")) {
                if (str(d, "mid").equals(mid) && str(d, "orgId").equals(str(m, "orgId")) && d.get("type").getAsInt() != 1) {
                    donated += d.get("amount").getAsInt();
                }
            }
            int need = m.get("need").getAsInt();
            JsonObject b = new JsonObject();
            b.addProperty("id", m.get("id").getAsInt());
            b.addProperty("orgId", Integer.parseInt(str(m, "orgId")));
            b.addProperty("name", str(m, "medalName"));
            b.addProperty("medalName", str(m, "medalName"));
            b.addProperty("image", str(m, "image"));
            b.addProperty("need", need);
            b.addProperty("donated", Math.min(donated, need));
            b.addProperty("unlock", donated >= need);
            b.addProperty("level", donated >= need ? 1 : 0);
            if (donated >= need) unlocks++;
            list.add(b);
        }
        JsonObject group = new JsonObject();
        group.addProperty("totals", list.size());
        group.addProperty("unlocks", unlocks);
        group.add("ngoMedalResponses", list);
        return Reply.dict(group, null);
    }

    /** The page of a body's pageDomain {pageNum, pageSize} (buildPageParams), else of pageNo/pageSize. */
    private static int[] page(Request req) {
        JsonElement d = req.json().isJsonObject() ? req.json().getAsJsonObject().get("pageDomain") : null;
        if (d != null && d.isJsonObject()) {
            return new int[] {d.getAsJsonObject().get("pageNum").getAsInt(), d.getAsJsonObject().get("pageSize").getAsInt()};
        }
        return new int[] {req.intParam("pageNo", 1), req.intParam("pageSize", 20)};
    }

    /** A draw's spendings in time order, each with the balance left after it. */
    private List<JsonObject> spendings(JsonObject draw) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : store.table("org_draw_items")) if (str(i, "drawId").equals(str(draw, "id"))) out.add(i);
        out.sort((a, b) -> str(a, "eventTime").compareTo(str(b, "eventTime")));
        double left = draw.get("amount").getAsDouble();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : out) {
            left = Math.round((left - i.get("spend").getAsDouble()) * 100) / 100.0;
            JsonObject b = new JsonObject();
            b.addProperty("id", i.get("id").getAsInt());
            b.addProperty("event", str(i, "event"));
            b.addProperty("eventTime", str(i, "eventTime"));
            b.addProperty("spend", i.get("spend").getAsDouble());
            b.addProperty("balance", left);
            b.addProperty("billUrls", str(i, "billUrls"));
            rows.add(b);
        }
        return rows;
    }

    /** POST /v2/zoo/draw {orgId, pageDomain} -> List&lt;ZoomOrgDrawBean&gt;: the organisation's draws by period, spend and balance from their spendings */
    private Reply draws(Request req) {
        String orgId = req.required("orgId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.table("org_draws")) {
            if (!str(d, "orgId").equals(orgId)) continue;
            List<JsonObject> spent = spendings(d);
            double amount = d.get("amount").getAsDouble();
            double balance = spent.isEmpty() ? amount : spent.get(spent.size() - 1).get("balance").getAsDouble();
            JsonObject b = new JsonObject();
            b.addProperty("id", d.get("id").getAsInt());
            b.addProperty("periods", d.get("periods").getAsInt());
            b.addProperty("startTime", str(d, "startTime"));
            b.addProperty("endTime", str(d, "endTime"));
            b.addProperty("amount", amount);
            b.addProperty("spend", Math.round((amount - balance) * 100) / 100.0);
            b.addProperty("balance", balance);
            out.add(b);
        }
        out.sort((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")));
        int[] page = page(req);
        return Reply.page(out, page[0], page[1]);
    }

    /** POST /v2/zoo/draw/public {drawId, pageNo, pageSize} -> List&lt;ZoomOrgDrawItemBean&gt; of the draw */
    private Reply drawItems(Request req) {
        JsonObject draw = store.find("org_draws", "id", req.required("drawId"));
        if (draw == null) throw new ApiError(Reply.NOT_FOUND, "提款记录不存在");
        return Reply.page(spendings(draw), req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }
}

// Stand-in for the app's REST backend (test only): app/api/SysApi.kt, the start-up calls of the
// home area: the splash ad (guide) and the ad-click count.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class HomeRoutes {

    private final Store store;

    HomeRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/sys/guide", this::guide);
        r.put("/v2/sys/ad/browse/click", this::click);
    }

    /**
     * GET /v2/sys/guide?device&deviceSn&network -> GuideAdvertiseBean: the active guide ads, each
     * shown under a new browse record (its browseId, also on the ad's event); type "NONE" and no
     * ads when none is active. Relative urls become URLs of this server.
     */
    private Reply guide(Request req) {
        String deviceSn = req.param("deviceSn", "");
        JsonArray ads = new JsonArray();
        for (JsonObject ad : store.table("guide_ads")) {
            if (!ad.get("active").getAsBoolean()) continue;
            String browseId = store.randomToken();
            JsonObject browse = new JsonObject();
            browse.addProperty("browseId", browseId);
            browse.addProperty("adId", ad.get("id").getAsLong());
            browse.addProperty("deviceSn", deviceSn);
            browse.addProperty("network", req.param("network", ""));
            browse.addProperty("time", Store.now());
            browse.addProperty("clicks", 0);
            store.table("ad_browses").add(browse);
            JsonObject event = ad.getAsJsonObject("event").deepCopy();
            event.addProperty("browseId", browseId);
            if (event.has("landingPage")) event.addProperty("landingPage", full(event.get("landingPage").getAsString()));
            JsonObject bean = new JsonObject();
            bean.addProperty("browseId", browseId);
            bean.addProperty("url", full(ad.get("url").getAsString()));
            bean.add("event", event);
            ads.add(bean);
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", ads.size() == 0 ? "NONE" : "IMAGE");
        out.add("ads", ads);
        return Reply.ok(out);
    }

    /** PUT /v2/sys/ad/browse/click body {browseId}: counts one click on that browse record (a splash-ad showing or a listed ad) */
    private Reply click(Request req) {
        JsonObject browse = store.find("ad_browses", "browseId", req.required("browseId"));
        if (browse == null) browse = store.find("news_ads", "browseId", req.param("browseId"));
        if (browse == null) throw new ApiError(Reply.NOT_FOUND, "广告不存在");
        browse.addProperty("clicks", browse.has("clicks") ? browse.get("clicks").getAsInt() + 1 : 1);
        return Reply.ok("");
    }

    private String full(String path) {
        return path.startsWith("/") ? store.baseUrl + path.substring(1) : path;
    }
}

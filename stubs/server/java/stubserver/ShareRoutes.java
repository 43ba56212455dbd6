// Stand-in for the app's REST backend (test only): app/api/ShareApi.kt (land and share achievements).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ShareRoutes {

    private final Store store;

    ShareRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/v3/ach/land", this::land);
        r.post("/v3/ach/share", this::share);
    }

    /** POST /v3/ach/land: records that the caller opened the app today (one entry per day) */
    private Reply land(Request req) {
        JsonObject user = req.user();
        if (!user.has("landDays")) user.add("landDays", new JsonArray());
        JsonArray days = user.getAsJsonArray("landDays");
        JsonPrimitive today = new JsonPrimitive(Store.today());
        if (!days.contains(today)) days.add(today);
        return Reply.ok(String.valueOf(days.size()));
    }

    /** POST /v3/ach/share: records a share the caller made (the time of each) */
    private Reply share(Request req) {
        JsonObject user = req.user();
        if (!user.has("shareTimes")) user.add("shareTimes", new JsonArray());
        user.getAsJsonArray("shareTimes").add(Store.now());
        return Reply.ok(String.valueOf(user.getAsJsonArray("shareTimes").size()));
    }
}

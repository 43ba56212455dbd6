// Stand-in for the app's REST backend (test only): app/api/ZooApi.kt (animal tags picked after registering).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ZooRoutes {

    private final Store store;

    ZooRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/zoo/animaltype", this::animalTypes);
        r.post("/v2/zoo/animaltype", this::setAnimalTypes);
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
}

// Stand-in for the app's REST backend (test only): app/api/AddressApi.kt (the user's delivery addresses).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AddressRoutes {

    private final Store store;

    AddressRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/user/addr/v1", this::list);
        r.post("/user/addr/v1", this::add);
        r.put("/user/addr/v1", this::update);
        r.put("/user/addr/v1/default", this::setDefault);
        r.delete("/user/addr/v1/{addrId}", this::delete);
    }

    private boolean mine(JsonObject a, JsonObject user) {
        return a.get("userId").getAsString().equals(store.id(user));
    }

    /** The caller's address with this id, or the not-found error. */
    private JsonObject own(Request req, String id) {
        JsonObject a = store.find("addresses", "id", id);
        if (a == null || !mine(a, req.user())) throw new ApiError(Reply.NOT_FOUND, "地址不存在");
        return a;
    }

    /** GET /user/addr/v1 -> List&lt;UserAdderssBean&gt; of the caller, default first */
    private Reply list(Request req) {
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : store.table("addresses")) if (mine(a, user) && a.get("isDefault").getAsBoolean()) out.add(a);
        for (JsonObject a : store.table("addresses")) if (mine(a, user) && !a.get("isDefault").getAsBoolean()) out.add(a);
        return Reply.ok(out);
    }

    /** Copies the form fields; a default address clears the caller's other defaults. */
    private void fill(Request req, JsonObject a) {
        a.addProperty("username", req.required("username"));
        a.addProperty("mobile", req.required("mobile"));
        a.addProperty("area", req.required("area"));
        a.addProperty("street", req.param("street", ""));
        a.addProperty("detailAddr", req.required("detailAddr"));
        boolean isDefault = Boolean.parseBoolean(req.param("isDefault", "false"));
        if (isDefault) clearDefault(req.user());
        a.addProperty("isDefault", isDefault);
        a.addProperty("updateTime", Store.now());
    }

    private void clearDefault(JsonObject user) {
        for (JsonObject a : store.table("addresses")) if (mine(a, user)) a.addProperty("isDefault", false);
    }

    /** POST /user/addr/v1 (form) -> UserAdderssBean */
    private Reply add(Request req) {
        JsonObject user = req.user();
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId("addresses"));
        a.addProperty("userId", Long.parseLong(store.id(user)));
        a.addProperty("createTime", Store.now());
        fill(req, a);
        store.table("addresses").add(a);
        return Reply.ok(a);
    }

    /** PUT /user/addr/v1 (JSON body with id) -> UserAdderssBean */
    private Reply update(Request req) {
        JsonObject a = own(req, req.required("id"));
        fill(req, a);
        return Reply.ok(a);
    }

    /** PUT /user/addr/v1/default (form addrId) */
    private Reply setDefault(Request req) {
        JsonObject a = own(req, req.required("addrId"));
        clearDefault(req.user());
        a.addProperty("isDefault", true);
        return Reply.ok("");
    }

    /** DELETE /user/addr/v1/{addrId} */
    private Reply delete(Request req) {
        JsonObject a = own(req, req.required("addrId"));
        store.table("addresses").remove(a);
        return Reply.ok("");
    }
}

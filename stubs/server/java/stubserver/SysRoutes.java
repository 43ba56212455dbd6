// Stand-in for the app's REST backend (test only): app/api/SysApi.kt (version check, image prefixes, dictionaries).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class SysRoutes {

    private final Store store;

    SysRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/sys/version", this::checkUpdateVersion);
        // SysApi.getImagePrefix names an absolute URL (https://img.app.example/urls/1.1-beta.json);
        // its path is served here too.
        r.get("/urls/1.1-beta.json", this::imagePrefix);
        r.get("/v1/system/dicts/{type}", this::dict);
    }

    /**
     * GET /v2/sys/version?type=1 -> UpdateVersionBean of the newest release of that type that is
     * newer than the caller's version (header User-Agent-Version); versionCode 0 when none is.
     * A caller whose version cannot be read is offered the newest release.
     */
    private Reply checkUpdateVersion(Request req) {
        int type = req.intParam("type", 1);
        int[] client = version(req.header("User-Agent-Version"));
        JsonObject newest = null;
        for (JsonObject v : store.table("versions")) {
            if (v.get("type").getAsInt() != type) continue;
            if (client != null && compare(version(Store.str(v, "versionNo", "")), client) <= 0) continue;
            if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = v;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("upgradeMode", newest == null ? 0 : newest.get("upgradeMode").getAsInt());
        bean.addProperty("versionCode", newest == null ? 0 : newest.get("versionCode").getAsInt());
        bean.addProperty("versionNo", newest == null ? "" : Store.str(newest, "versionNo", ""));
        bean.addProperty("content", newest == null ? "" : Store.str(newest, "content", ""));
        bean.addProperty("downloadUrl", newest == null ? "" : store.baseUrl + Store.str(newest, "downloadPath", ""));
        return Reply.ok(bean);
    }

    private static int[] version(String s) {
        if (s == null || !s.trim().matches("\\d+(\\.\\d+)*")) return null;
        String[] parts = s.trim().split("\\.");
        int[] v = new int[parts.length];
        for (int i = 0; i < parts.length; i++) v[i] = Integer.parseInt(parts[i]);
        return v;
    }

    private static int compare(int[] a, int[] b) {
        if (a == null) return -1;
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /** GET /urls/1.1-beta.json?num= -> ImagePrefixBean (no envelope); paths become URLs of this server */
    private Reply imagePrefix(Request req) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.file("image_prefix").getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                out.addProperty(e.getKey(), store.baseUrl + v.getAsString().substring(1));
            } else {
                out.add(e.getKey(), v.deepCopy());
            }
        }
        return Reply.raw(out);
    }

    /**
     * GET /v1/system/dicts/{type}?pcode= -> List&lt;DictTypeByCodeBean&gt;: entries of that dictionary whose
     * pcode is the given one (top level when pcode is absent).
     */
    private Reply dict(Request req) {
        String type = req.param("type");
        String pcode = req.param("pcode");
        if (pcode != null && pcode.isBlank()) pcode = null;
        JsonArray out = new JsonArray();
        JsonElement entries = store.file("dicts").getAsJsonObject().get(type);
        if (entries != null) {
            for (JsonElement e : entries.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                String parent = Store.str(d, "pcode", null);
                if (pcode == null ? parent != null : !pcode.equals(parent)) continue;
                JsonObject bean = new JsonObject();
                bean.addProperty("code", Store.str(d, "code", ""));
                bean.addProperty("name", Store.str(d, "name", ""));
                bean.addProperty("extra", Store.str(d, "extra", ""));
                bean.addProperty("chooseName", Store.str(d, "chooseName", Store.str(d, "name", "")));
                out.add(bean);
            }
        }
        return Reply.ok(out);
    }
}

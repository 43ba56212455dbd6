// Stand-in for the app's REST backend (test only): the response envelopes the app reads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Envelopes of cn.com.mimenix.bean: BaseBean {code,msg,message,total,pageNo,pageSize,pages,data},
 * BaseDictBean / BaseOrderDetailBean (the same plus dict). Success is code 200 (app/net/ResultUnwrapper
 * also takes 0); "not logged in" is code 401 (RetryOnErrorHandler logs out); other refusals carry
 * their own code and a msg the app shows.
 */
public final class Reply {

    public static final int OK = 200;
    public static final int NOT_LOGGED_IN = 401;
    public static final int BAD_REQUEST = 400100;      // missing/invalid parameter
    public static final int SMS_CODE_WRONG = 400120;   // SMS code wrong or expired
    public static final int SIGN_INVALID = 400121;     // verification sign unknown/expired/used
    public static final int PASSWORD_WRONG = 400130;   // wrong password / no password set
    public static final int PHONE_TAKEN = 400140;      // phone already registered
    public static final int SMS_TOO_FREQUENT = 400150; // CodeTextView reads the seconds from msg
    public static final int PICTURE_CODE_NEEDED = 400111; // CodeTextView opens the picture-code dialog
    public static final int PICTURE_CODE_WRONG = 400127;  // the same dialog again, for a new code
    public static final int USER_NOT_FOUND = 400160;
    public static final int INVITE_CODE_WRONG = 400170;
    public static final int NOT_FOUND = 400404;        // unknown record

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    private final JsonElement body;

    private Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    /** BaseBean with data (a JsonElement or any object Gson can write). */
    public static Reply ok(Object data) {
        return new Reply(200, envelope(OK, "success", toJson(data)));
    }

    /** BaseBean with one page of a list; pageNo counts from 1. */
    public static Reply page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        return new Reply(200, pageEnvelope(all, pageNo, pageSize));
    }

    /** BaseDictBean / BaseOrderDetailBean: data plus a dict map. */
    public static Reply dict(Object data, JsonObject dict) {
        JsonObject o = envelope(OK, "success", toJson(data));
        o.add("dict", dict == null ? new JsonObject() : dict);
        return new Reply(200, o);
    }

    /** BaseDictBean / BaseOrderDetailBean with one page of a list plus a dict map. */
    public static Reply pageDict(List<? extends JsonElement> all, int pageNo, int pageSize, JsonObject dict) {
        JsonObject o = pageEnvelope(all, pageNo, pageSize);
        o.add("dict", dict == null ? new JsonObject() : dict);
        return new Reply(200, o);
    }

    /** The same reply with total = n (a list answered from an offset). */
    Reply total(int n) {
        ((JsonObject) body).addProperty("total", n);
        return this;
    }

    /** A business refusal: HTTP 200 with the error code and message. */
    public static Reply error(int code, String msg) {
        JsonObject o = envelope(code, msg, JsonNull.INSTANCE);
        o.add("dict", new JsonObject());
        return new Reply(200, o);
    }

    /** An HTTP-level error with an ApiErrorBean body {code,msg}. */
    public static Reply http(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        return new Reply(status, o);
    }

    /** A body without envelope (e.g. ImagePrefixBean). */
    public static Reply raw(JsonElement body) {
        return new Reply(200, body);
    }

    private static JsonObject pageEnvelope(List<? extends JsonElement> all, int pageNo, int pageSize) {
        if (pageNo < 1) pageNo = 1;
        if (pageSize < 1) pageSize = 20;
        JsonArray slice = new JsonArray();
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        for (JsonElement e : all.subList(from, to)) slice.add(e.deepCopy());
        JsonObject o = envelope(OK, "success", slice);
        o.addProperty("total", all.size());
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        return o;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.addProperty("total", 0);
        o.addProperty("pageNo", 0);
        o.addProperty("pageSize", 0);
        o.addProperty("pages", 0);
        o.add("data", data);
        return o;
    }

    private static JsonElement toJson(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return ((JsonElement) data).deepCopy();
        return GSON.toJsonTree(data);
    }

    String body() {
        return GSON.toJson(body);
    }

    String summary() {
        if (body.isJsonObject() && body.getAsJsonObject().has("code")) {
            JsonObject o = body.getAsJsonObject();
            return "code=" + o.get("code") + " msg=" + o.get("msg");
        }
        return "raw";
    }
}

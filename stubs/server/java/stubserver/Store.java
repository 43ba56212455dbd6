// Stand-in for the app's REST backend (test only): the in-memory state, seeded from /server/*.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state of one server run. Tables are JSON objects with the field names of the app's beans,
 * loaded on first use from the classpath file /server/&lt;name&gt;.json and changed in place.
 * Callers hold the Store's lock (the router does) while they read or change it.
 */
public final class Store {

    static final long SMS_RESEND_MS = 60_000;
    static final long SMS_VALID_MS = 5 * 60_000;
    static final long SIGN_VALID_MS = 10 * 60_000;
    /** A phone that already had this many SMS codes sent today must send a picture code with the next. */
    static final int SMS_FREE_PER_DAY = 3;

    final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonElement> files = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();     // userId -> login password
    private final Map<String, String> payPasswords = new HashMap<>();  // userId -> pay password
    private final Map<String, String> tokens = new HashMap<>();        // token -> userId
    private final Map<String, Sms> sms = new HashMap<>();              // phone|type -> last code
    private final Map<String, String> lastSms = new HashMap<>();       // phone -> last code
    private final Map<String, Integer> smsToday = new HashMap<>();     // phone|date -> codes sent
    private final Map<String, String> pictureCodes = new HashMap<>();  // phone|type -> picture code asked for
    private final Map<String, String> lastPicture = new HashMap<>();   // phone -> last picture code
    private final Map<String, Sign> signs = new HashMap<>();

    static final class Sms {
        String code;
        String smsId;
        long sentAt;
    }

    /** Proof that a phone passed an SMS check (or registration step one), handed back as "sign". */
    static final class Sign {
        String phone;
        String type;
        String inviteCode;
        long expiresAt;
    }

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        for (JsonObject u : table("users")) {
            String id = u.get("id").getAsString();
            JsonElement p = u.remove("password");
            if (p != null) passwords.put(id, p.getAsString());
            JsonElement pp = u.remove("payPassword");
            if (pp != null) payPasswords.put(id, pp.getAsString());
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- seed data -------------------------------------------------------------------------

    /** A JSON file under /server/ as loaded (and since changed); an empty array if absent. Locked on
     *  the store, as the router's handlers are, so a test reading a table meets the same one. */
    public synchronized JsonElement file(String name) {
        return files.computeIfAbsent(name, n -> {
            try (InputStream in = Store.class.getResourceAsStream("/server/" + n + ".json")) {
                if (in == null) {
                    log("no seed file /server/" + n + ".json");
                    return new JsonArray();
                }
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A table: the live list of rows of /server/&lt;name&gt;.json (a JSON array of objects). */
    public List<JsonObject> table(String name) {
        JsonElement f = file(name);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray()) rows.add(e.getAsJsonObject());
        return new TableView(f.getAsJsonArray(), rows);
    }

    /** Rows added through this list also go into the table. */
    private static final class TableView extends ArrayList<JsonObject> {
        private final JsonArray backing;

        TableView(JsonArray backing, List<JsonObject> rows) {
            super(rows);
            this.backing = backing;
        }

        @Override
        public boolean add(JsonObject o) {
            backing.add(o);
            return super.add(o);
        }

        @Override
        public boolean remove(Object o) {
            backing.remove((JsonElement) o);
            return super.remove(o);
        }
    }

    public JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && !e.isJsonNull() && value.equals(e.getAsString())) return row;
        }
        return null;
    }

    /** Next numeric id of a table (max + 1). */
    public long nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) max = Math.max(max, row.get("id").getAsLong());
        return max + 1;
    }

    public String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- users and tokens ------------------------------------------------------------------

    public JsonObject userById(String id) {
        return find("users", "id", id);
    }

    public JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    public JsonObject userByToken(String token) {
        if (token == null) return null;
        return userById(tokens.get(token));
    }

    /** A new random token mapped to the user; earlier tokens of the user stay valid. */
    public String issueToken(JsonObject user) {
        String token = randomToken();
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    public boolean inviteCodeExists(String code) {
        return code != null && find("users", "inviteCode", code.trim()) != null;
    }

    public JsonObject createUser(String phone, String inviteCode, String city) {
        if (!inviteCodeExists(inviteCode)) throw new ApiError(Reply.INVITE_CODE_WRONG, "邀请码无效");
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId("users")));
        u.addProperty("phone", phone);
        u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("city", city == null ? "" : city);
        u.addProperty("ctime", now());
        String own;
        do {
            own = randomDigits(6);
        } while (inviteCodeExists(own));
        u.addProperty("inviteCode", own);
        u.addProperty("invitedBy", find("users", "inviteCode", inviteCode.trim()).get("id").getAsString());
        table("users").add(u);
        log("new user " + u.get("id").getAsString() + " phone " + phone);
        return u;
    }

    public String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** Whether the user follows the member (or organisation) toMid: the ids of the user's "focus" list. */
    public static boolean follows(JsonObject user, String toMid) {
        if (user == null || !user.has("focus")) return false;
        for (JsonElement e : user.getAsJsonArray("focus")) if (e.getAsString().equals(toMid)) return true;
        return false;
    }

    /** How many members follow the member (or organisation) id: the "focus" lists that hold it. */
    public int fans(String id) {
        int n = 0;
        for (JsonObject u : table("users")) if (follows(u, id)) n++;
        return n;
    }

    /** Adds toMid to the user's "focus" list (on) or drops it; false when that was so already. */
    public static boolean setFollows(JsonObject user, String toMid, boolean on) {
        if (follows(user, toMid) == on) return false;
        if (!user.has("focus")) user.add("focus", new JsonArray());
        if (on) user.getAsJsonArray("focus").add(toMid);
        else user.getAsJsonArray("focus").remove(new com.google.gson.JsonPrimitive(toMid));
        return true;
    }

    public boolean checkPassword(JsonObject user, String password) {
        String p = passwords.get(id(user));
        return p != null && p.equals(password);
    }

    public void setPassword(JsonObject user, String password) {
        passwords.put(id(user), password);
    }

    public void setPayPassword(JsonObject user, String password) {
        payPasswords.put(id(user), password);
    }

    public boolean checkPayPassword(JsonObject user, String password) {
        String p = payPasswords.get(id(user));
        return p != null && p.equals(password);
    }

    /** The user as cn.com.mimenix.bean.UserBean (every non-null field present). */
    public JsonObject userBean(JsonObject u) {
        JsonObject b = new JsonObject();
        String[] strings = {"id", "avatarUrl", "name", "phone", "nickname", "appid", "source", "shopId",
                "cardType", "qcbid", "city", "birthday", "intro", "ctime", "inviteCode", "score"};
        for (String s : strings) b.addProperty(s, str(u, s, ""));
        if (b.get("appid").getAsString().isEmpty()) b.addProperty("appid", "200101");
        if (b.get("score").getAsString().isEmpty()) b.addProperty("score", "0");
        String[] ints = {"type", "level", "gender"};
        for (String s : ints) b.addProperty(s, u.has(s) ? u.get(s).getAsInt() : 0);
        b.addProperty("fans", fans(id(u)));
        b.addProperty("cares", u.has("focus") ? u.getAsJsonArray("focus").size() : 0);
        b.addProperty("collects", u.has("collectedNews") ? u.getAsJsonArray("collectedNews").size() : 0);
        int coffee = 0, sale = 0;
        for (JsonObject uc : table("user_coupons")) {
            JsonObject kind = find("coupons", "couponId", str(uc, "couponId", ""));
            if (!id(u).equals(str(uc, "memId", "")) || uc.get("state").getAsInt() != 0 || kind == null) continue;
            if (kind.get("type").getAsInt() == 3) coffee++; else sale++;
        }
        b.addProperty("coffeeCount", coffee);
        b.addProperty("saleCount", sale);
        if (b.get("type").getAsInt() == 0) b.addProperty("type", 1);
        b.addProperty("balance", u.has("balance") ? u.get("balance").getAsDouble() : 0.0);
        b.addProperty("passwd", "");
        b.addProperty("payPasswd", "");
        b.addProperty("hasPassword", passwords.containsKey(id(u)));
        b.addProperty("hasPayPassword", payPasswords.containsKey(id(u)));
        b.addProperty("isInviteV", u.has("isInviteV") && u.get("isInviteV").getAsBoolean());
        return b;
    }

    /** cn.com.mimenix.bean.LoginBean: the user's fields plus token and newUser. */
    public JsonObject loginBean(JsonObject u, String token, boolean newUser) {
        JsonObject b = userBean(u);
        b.addProperty("token", token);
        b.addProperty("newUser", newUser);
        b.addProperty("time", System.currentTimeMillis());
        return b;
    }

    public static String str(JsonObject o, String field, String def) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    // ---- SMS codes and signs ---------------------------------------------------------------

    /**
     * Generates a code for phone+type, logs it, and returns the smsId. Past SMS_FREE_PER_DAY codes
     * today the phone must send the picture code asked for: none given asks for one (400111), a
     * wrong one is refused with a new one (400127); either way the new picture code is logged.
     */
    public String sendSms(String phone, String type, String pictureCode) {
        String key = phone + "|" + type;
        Sms last = sms.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < SMS_RESEND_MS) {
            long wait = (SMS_RESEND_MS - (now - last.sentAt) + 999) / 1000;
            throw new ApiError(Reply.SMS_TOO_FREQUENT, "发送过于频繁，请" + wait + "秒后再试");
        }
        String day = phone + "|" + java.time.LocalDate.now();
        if (smsToday.getOrDefault(day, 0) >= SMS_FREE_PER_DAY) {
            String asked = pictureCodes.remove(key);
            if (asked == null || pictureCode == null || !asked.equalsIgnoreCase(pictureCode.trim())) {
                String picture = randomDigits(4);
                pictureCodes.put(key, picture);
                lastPicture.put(phone, picture);
                log("picture code " + type + " for " + phone + ": " + picture);
                if (pictureCode == null || pictureCode.trim().isEmpty()) {
                    throw new ApiError(Reply.PICTURE_CODE_NEEDED, "今日短信已达上限，请输入图片验证码");
                }
                throw new ApiError(Reply.PICTURE_CODE_WRONG, "图片验证码错误");
            }
        }
        smsToday.merge(day, 1, Integer::sum);
        Sms s = new Sms();
        s.code = randomDigits(6);
        s.smsId = randomToken().substring(0, 16);
        s.sentAt = now;
        sms.put(key, s);
        lastSms.put(phone, s.code);
        log("SMS " + type + " to " + phone + ": code " + s.code + " (smsId " + s.smsId + ")");
        return s.smsId;
    }

    /** Checks and uses up the code last sent to phone for type; refuses a wrong or old code. */
    public void checkSms(String phone, String type, String code, String smsId) {
        Sms s = sms.get(phone + "|" + type);
        boolean ok = s != null && code != null && s.code.equals(code.trim())
                && System.currentTimeMillis() - s.sentAt < SMS_VALID_MS
                && (smsId == null || smsId.isEmpty() || smsId.equals(s.smsId));
        if (!ok) throw new ApiError(Reply.SMS_CODE_WRONG, "验证码错误或已过期");
        sms.remove(phone + "|" + type);
    }

    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public String lastPictureCode(String phone) {
        return lastPicture.get(phone);
    }

    public String newSign(String phone, String type, String inviteCode) {
        Sign s = new Sign();
        s.phone = phone;
        s.type = type;
        s.inviteCode = inviteCode;
        s.expiresAt = System.currentTimeMillis() + SIGN_VALID_MS;
        String key = randomToken();
        signs.put(key, s);
        return key;
    }

    /** The sign issued for one of the given types; refuses an unknown or expired one. */
    public Sign sign(String key, String... types) {
        Sign s = key == null ? null : signs.get(key);
        if (s == null || s.expiresAt < System.currentTimeMillis() || !List.of(types).contains(s.type)) {
            throw new ApiError(Reply.SIGN_INVALID, "验证已失效，请重新获取验证码");
        }
        return s;
    }

    /** A sign serves once: dropped after the call it was handed to succeeds. */
    public void useSign(String key) {
        signs.remove(key);
    }
}

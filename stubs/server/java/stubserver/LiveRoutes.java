// Stand-in for the app's REST backend (test only): app/api/ActApi.kt, the live streams of LIVE activities (push and
// pull addresses, start/stop, push state, heat, likes, leaving) and the chat broker's parameters.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/**
 * A live is the LIVE activity with that id (activities.json). Its room state is kept on the row: "liveState"
 * (absent = waiting for the host, UNDERWAY while the host streams, OVER once stopped), "enjoys" (likes) and
 * "viewers" (members watching). Push state: 1 waiting for the host, 2 live, 4 ended. Chat goes over MQTT: the
 * broker is the one named by the setting mimenix.mqtt.url, else a mosquitto this server starts on a free port of
 * the loopback interface; every member of a room publishes and subscribes to the topic live/&lt;id&gt;.
 */
public final class LiveRoutes {

    static final String MQTT_URL_PROPERTY = "mimenix.mqtt.url";

    private static Process broker;
    private static String brokerUrl;

    private final Store store;

    LiveRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v4/act/live/push", this::push);
        r.get("/v4/act/live/start", this::start);
        r.post("/v1/act/live/stop", this::stop);
        r.get("/v4/act/live/push/state", this::pushState);
        r.get("/v4/act/live/pull", this::pull);
        r.get("/v4/act/live/token", this::token);
        r.get("/v4/act/live/heat", this::heat);
        r.post("/v4/act/live/enjoy", this::enjoy);
        r.get("/v4/act/live/out", this::out);
    }

    private JsonObject live(String id) {
        JsonObject a = store.find("activities", "id", id);
        if (a == null || !"LIVE".equals(Store.str(a, "type", ""))) throw new ApiError(Reply.NOT_FOUND, "直播不存在");
        return a;
    }

    private JsonObject own(Request req, String id) {
        JsonObject a = live(id);
        if (!store.id(req.user()).equals(Store.str(a, "sponsorId", ""))) throw new ApiError(Reply.BAD_REQUEST, "你不是这场直播的主播");
        return a;
    }

    private static String liveState(JsonObject a) {
        return Store.str(a, "liveState", "");
    }

    /** GET /v4/act/live/push?id -> LivePushPullStreamBean {url}: the host's push address */
    private Reply push(Request req) {
        JsonObject a = own(req, req.required("id"));
        if ("OVER".equals(liveState(a))) throw new ApiError(Reply.BAD_REQUEST, "直播已结束");
        if (!a.has("pushKey")) a.addProperty("pushKey", store.randomToken());
        JsonObject b = new JsonObject();
        b.addProperty("url", "rtmp://live.mimenix.stub/live/" + a.get("id").getAsString() + "?key=" + Store.str(a, "pushKey", ""));
        return Reply.ok(b);
    }

    /** GET /v4/act/live/start?id: the host starts the live */
    private Reply start(Request req) {
        JsonObject a = own(req, req.required("id"));
        if ("OVER".equals(liveState(a))) throw new ApiError(Reply.BAD_REQUEST, "直播已结束");
        a.addProperty("liveState", "UNDERWAY");
        a.addProperty("state", "UNDERWAY");
        return Reply.ok(null);
    }

    /** POST /v1/act/live/stop {id}: the host ends the live; it cannot be resumed */
    private Reply stop(Request req) {
        JsonObject a = own(req, Store.str(req.json().getAsJsonObject(), "id", ""));
        a.addProperty("liveState", "OVER");
        a.addProperty("state", "OVER");
        return Reply.ok(null);
    }

    /** GET /v4/act/live/push/state?id -> LivePushStateBean {state} */
    private Reply pushState(Request req) {
        JsonObject a = live(req.required("id"));
        String st = liveState(a);
        JsonObject b = new JsonObject();
        b.addProperty("state", "UNDERWAY".equals(st) ? 2 : "OVER".equals(st) ? 4 : 1);
        return Reply.ok(b);
    }

    /** GET /v4/act/live/pull?id -> LivePushPullStreamBean: the play address and the host; the caller enters the room */
    private Reply pull(Request req) {
        JsonObject a = live(req.required("id"));
        JsonObject viewer = req.optUser();
        if (viewer != null) viewers(a).add(new com.google.gson.JsonPrimitive(store.id(viewer)));
        JsonObject host = store.userById(Store.str(a, "sponsorId", ""));
        JsonObject b = new JsonObject();
        b.addProperty("url", StubServer.baseUrl() + "live/" + a.get("id").getAsString() + ".flv");
        b.addProperty("memId", a.get("sponsorId").getAsInt());
        b.addProperty("nickname", host == null ? "" : Store.str(host, "nickname", ""));
        b.addProperty("avatar", host == null ? "" : Store.str(host, "avatarUrl", ""));
        b.addProperty("isFocus", Store.follows(viewer, Store.str(a, "sponsorId", "")));
        return Reply.ok(b);
    }

    private static com.google.gson.JsonArray viewers(JsonObject a) {
        if (!a.has("viewers")) a.add("viewers", new com.google.gson.JsonArray());
        com.google.gson.JsonArray v = a.getAsJsonArray("viewers");
        Set<String> seen = new HashSet<>();
        for (int i = v.size() - 1; i >= 0; i--) if (!seen.add(v.get(i).getAsString())) v.remove(i);
        return v;
    }

    /** GET /v4/act/live/out?id: the caller leaves the room */
    private Reply out(Request req) {
        JsonObject a = live(req.required("id"));
        JsonObject viewer = req.optUser();
        if (viewer != null) viewers(a).remove(new com.google.gson.JsonPrimitive(store.id(viewer)));
        return Reply.ok(null);
    }

    /** GET /v4/act/live/heat?liveId -> Int: members in the room plus the likes given */
    private Reply heat(Request req) {
        JsonObject a = live(req.required("liveId"));
        viewers(a);
        return Reply.ok(viewers(a).size() + (a.has("enjoys") ? a.get("enjoys").getAsInt() : 0));
    }

    /** POST /v4/act/live/enjoy {liveId, enjoys}: likes given in the room */
    private Reply enjoy(Request req) {
        req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject a = live(Store.str(body, "liveId", ""));
        int n = body.get("enjoys").getAsInt();
        if (n <= 0) throw new ApiError(Reply.BAD_REQUEST, "点赞数无效");
        a.addProperty("enjoys", (a.has("enjoys") ? a.get("enjoys").getAsInt() : 0) + n);
        return Reply.ok(null);
    }

    /** GET /v4/act/live/token?liveId -> MqttParamBean: the broker and the room's topic, a client id per call */
    private Reply token(Request req) {
        JsonObject a = live(req.required("liveId"));
        JsonObject user = req.optUser();
        String topic = "live/" + a.get("id").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("serverUrl", brokerUrl());
        b.addProperty("instanceId", "mimenix-live");
        b.addProperty("accessKey", user == null ? "guest" : store.id(user));
        b.addProperty("wclientId", "w-" + store.randomToken());
        b.addProperty("wtoken", store.randomToken());
        b.addProperty("topicSend", topic);
        b.addProperty("rclientId", "r-" + store.randomToken());
        b.addProperty("rtoken", store.randomToken());
        b.addProperty("topicReceive", topic);
        return Reply.ok(b);
    }

    /** The broker's URL: the setting, else a mosquitto started here (once per JVM). */
    public static synchronized String brokerUrl() {
        String url = System.getProperty(MQTT_URL_PROPERTY);
        if (url != null && !url.isEmpty()) return url;
        if (broker != null && broker.isAlive()) return brokerUrl;
        try {
            int port;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            }
            Path conf = Files.createTempFile("stub-mosquitto", ".conf");
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            Files.write(conf, ("listener " + port + " " + host + "\nallow_anonymous true\npersistence false\n").getBytes());
            String exe = Files.isExecutable(java.nio.file.Paths.get("/usr/sbin/mosquitto")) ? "/usr/sbin/mosquitto" : "mosquitto";
            broker = new ProcessBuilder(exe, "-c", conf.toString()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            long until = System.currentTimeMillis() + 10_000;
            while (true) {
                try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException notYet) {
                    if (!broker.isAlive() || System.currentTimeMillis() > until) throw new ApiError(Reply.BAD_REQUEST, "聊天服务不可用");
                    Thread.sleep(50);
                }
            }
            brokerUrl = "tcp://" + host + ":" + port;
            Store.log("mqtt broker at " + brokerUrl);
            return brokerUrl;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiError(Reply.BAD_REQUEST, "聊天服务不可用");
        }
    }
}

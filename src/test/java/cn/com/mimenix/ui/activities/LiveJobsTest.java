/*
 * Drives the live-stream viewer and host screens under Robolectric against StubServer, whose JSON
 * store answers the screens' requests and is also what the assertions read. Each test starts the
 * server and snapshots the activities and users tables first, then restores them afterwards, so
 * edits to the LIVE row's liveState, viewers or enjoys, or to a member's focus list, never reach
 * later tests. Helpers read or change the LIVE row under the store's lock, open the watch screen
 * from a row bean, or take the host path through the activities tab. A separate MQTT client joins
 * the room topic so the tests can watch what the screens publish and inject messages of their own.
 * Most checks poll with until, because the screens update only after server or broker callbacks.
 */
package cn.com.mimenix.ui.activities;

import static app.login.Flow.idle;
import static app.login.Flow.loginAs;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.callback.MqttManager;
import app.resource.ResourceIds;
import app.stream.ActionsFragment;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.ActionsListBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;
import stubserver.Store;

/** Live streams: watching a live as a viewer, hosting one, and a live that hasn't started. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * LIVE is the id of the activities row every helper edits. HOST is its sponsor's user id,
     * which followsHost looks for in member 10001's focus list.
     */
    private static final String LIVE = "202", HOST = "10003";
    private static final String[] TABLES = {"activities", "users"};
    /**
     * Opened by joinRoom, so it stays null in tests that never join the room.
     */
    private MqttClient listener;
    /**
     * Holds the last screen built by watch(), so a test can drive it through destroy afterwards.
     */
    private ActivityController<ActionsWatchingLiveActivity> watching;
    private java.util.Map<String, JsonArray> kept;

    @Before
    public void startBackend() {
        // The server must be running before keep can read its store.
        StubServer.start();
        kept = keep(TABLES);
    }

    @After
    public void closeChat() throws Exception {
        // Both broker connections are closed before the tables are restored, so neither the app's
        // chat client nor the test client carries over into the next test.
        if (MqttManager.instance != null) MqttManager.instance.disconnect();
        if (listener != null && listener.isConnected()) listener.disconnect();
        restore(kept);
    }

    /** A copy of the server's tables, for a test that changes them to put back (later tests read the seed). */
    public static java.util.Map<String, JsonArray> keep(String... tables) {
        Store s = StubServer.store();
        synchronized (s) {
            java.util.Map<String, JsonArray> out = new java.util.HashMap<>();
            for (String t : tables) out.put(t, s.file(t).getAsJsonArray().deepCopy());
            return out;
        }
    }

    /**
     * Empties each stored array in place and refills it from the snapshot, rather than swapping
     * the array, so the store keeps the same JsonArray instance.
     */
    public static void restore(java.util.Map<String, JsonArray> kept) {
        Store s = StubServer.store();
        synchronized (s) {
            for (java.util.Map.Entry<String, JsonArray> e : kept.entrySet()) {
                JsonArray rows = s.file(e.getKey()).getAsJsonArray();
                while (rows.size() > 0) rows.remove(0);
                rows.addAll(e.getValue());
            }
        }
    }

    /**
     * Returns the store's own row object, so any change made through it changes what the server
     * serves.
     */
    private static JsonObject live() {
        Store s = StubServer.store();
        synchronized (s) {
            return s.find("activities", "id", LIVE);
        }
    }

    /**
     * A null value removes the field instead of storing JSON null. Any other value goes through
     * Gson, so a long becomes a JSON number and "UNDERWAY" becomes a JSON string.
     */
    private static void setLive(String field, Object value) {
        Store s = StubServer.store();
        synchronized (s) {
            if (value == null) live().remove(field);
            else live().add(field, new com.google.gson.Gson().toJsonTree(value));
        }
    }

    /**
     * Returns the field's JSON text, so a string keeps its quotes ("\"UNDERWAY\"") and an array
     * prints like ["10001"]. That is why callers use contains, or compare a number such as "1". A
     * missing field gives "".
     */
    private static String liveField(String field) {
        Store s = StubServer.store();
        synchronized (s) {
            return live().has(field) ? live().get(field).toString() : "";
        }
    }

    /** The LIVE row as ActionsFragment hands it to the watch screen. */
    private static ActionsListBean row() {
        // The id 202 and sponsor 10003 are LIVE and HOST as numbers. The state here is fixed to
        // UNDERWAY, and each test sets the store's liveState on its own.
        ActionsListBean b = new ActionsListBean();
        b.setId(202);
        b.setSponsorId(10003);
        b.setType("LIVE");
        b.setTitle("救助站直播开放日");
        b.setState("UNDERWAY");
        return b;
    }

    private ActionsWatchingLiveActivity watch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionsWatchingLiveActivity.class);
        intent.putExtra("ACTIONS_ITEM", row());
        // setup() runs the screen through create, start and resume before the test touches it.
        watching = Robolectric.buildActivity(ActionsWatchingLiveActivity.class, intent).setup();
        return watching.get();
    }

    private static boolean followsHost() {
        synchronized (StubServer.store()) {
            // The result is false when member 10001 has no focus array at all. Otherwise HOST must
            // appear in the array as a JSON string.
            JsonArray f = StubServer.store().userById("10001").getAsJsonArray("focus");
            return f != null && f.contains(new JsonPrimitive(HOST));
        }
    }

    /** Whether a receiver of this class still listens to the network. */
    private static boolean listensToTheNetwork(Class<?> receiver) {
        // Looks up the receivers registered for CONNECTIVITY_ACTION and matches them by class.
        // After destroy, a true result means the screen never unregistered its receiver.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream().anyMatch(receiver::isInstance);
    }

    /** A live of the host's starting in startsIn seconds; the host opens the activities tab and taps the live button. */
    private static void tapTheLiveButtonAsHost(long startsIn) {
        // Works in epoch seconds. The live starts startsIn seconds from now and expires 600
        // seconds from now, so the tests' 601-second idle runs past expiry. liveState is removed
        // so the live has not started.
        long now = System.currentTimeMillis() / 1000;
        setLive("liveState", null);
        setLive("startTime", now + startsIn);
        setLive("expireTime", now + 600);
        member("13800000003", "password03");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActionsFragment tab = new ActionsFragment();
        // commitNow attaches the fragment at once, so requireView works on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View liveButton = tab.requireView().findViewById(R.id.ivStartLive);
        until("the live button shows for a host", () -> liveButton.getVisibility() == View.VISIBLE);
        // Sends a full DOWN then UP touch at (10,10), not performClick.
        liveButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        liveButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The host screen that the live button started. */
    private static ActivityController<ActionsLiveStreamingActivity> hostScreen() {
        until("the host screen was started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the recorded intent off the queue, so one started screen
        // can be built only once.
        return Robolectric.buildActivity(ActionsLiveStreamingActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A member of the room on the broker (as another phone would be), keeping what arrives. */
    private List<String> joinRoom() throws Exception {
        // Uses a copy-on-write list because the MQTT callback adds to it from the client's thread
        // while the test thread streams over it.
        List<String> got = new CopyOnWriteArrayList<>();
        String broker = stubserver.LiveRoutes.brokerUrl();
        // Gets a client id unique to this call, so it does not take over any other client's
        // session on the broker.
        listener = new MqttClient(broker, "test-" + System.nanoTime(), new MemoryPersistence());
        listener.connect();
        listener.subscribe("live/" + LIVE, (topic, m) -> got.add(new String(m.getPayload(), "UTF-8")));
        return got;
    }

    private static void chatConnected() {
        until("the screen joined the chat", () -> MqttManager.instance != null && MqttManager.instance.client != null
                && MqttManager.instance.client.isConnected());
        // Runs 30 rounds of idling plus a 10 ms sleep (about 300 ms), so the subscription finishes
        // before anything is sent.
        for (int i = 0; i < 30; i++) { idle(); SystemClock.sleep(10); } // its subscription runs on its own thread
    }

    @Test
    public void watchALiveChatLikeFollowAndLeave() throws Exception {
        setLive("liveState", "UNDERWAY");
        // This login is the member whose id 10001 later shows up in viewers and in the follow
        // check.
        member("13800000001", "password01");
        List<String> room = joinRoom();
        ActionsWatchingLiveActivity screen = watch();
        until("the host's name", () -> text(screen, ResourceIds.tvUserName).equals("爱宠救助站"));
        until("the stream plays (mask gone)", () -> screen.findViewById(ResourceIds.viewMask).getVisibility() == View.GONE);
        assertTrue(liveField("viewers").contains("10001"));
        // A heat of "1" comes from this single viewer.
        until("the heat", () -> text(screen, ResourceIds.tvHot).equals("1"));

        chatConnected();
        screen.findViewById(ResourceIds.editInput).performClick();
        idle();
        // The comment dialog that tapping the input opened is the latest dialog shown.
        app.util.CommentDialog dialog = (app.util.CommentDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_message)).setText("主播好");
        dialog.findViewById(R.id.viewConfirm).performClick();
        // The room listener must get a payload that carries both the typed text and the sender's
        // nickname.
        until("the message reached the room", () -> room.stream().anyMatch(m -> m.contains("主播好") && m.contains("小林")));

        View like = screen.findViewById(ResourceIds.ivLike);
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Moves the main looper's clock on by 2100 ms before polling, so work posted with a delay
        // after the tap can run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        until("the like was counted", () -> liveField("enjoys").equals("1"));

        screen.findViewById(ResourceIds.ivAddAttention).performClick();
        until("the host is followed", LiveJobsTest::followsHost);

        screen.findViewById(ResourceIds.ivClose).performClick();
        until("left the room", () -> !liveField("viewers").contains("10001"));
        // Takes the closed screen all the way to destroy, so the receiver check after it is
        // meaningful.
        watching.pause().stop().destroy();
        assertFalse("the closed screen still listens to the network", listensToTheNetwork(ActionsWatchingLiveActivity.NetworkChangeReceiver.class));
    }

    @Test
    public void followTheHostBeforeTheStreamHasLoaded() {
        setLive("liveState", "UNDERWAY");
        member("13800000001", "password01");
        // Holding the store's lock keeps the server from reading or writing it, so the tap happens
        // before any reply comes. The follow must still land once the lock is released.
        synchronized (StubServer.store()) { // the server answers once the viewer has tapped
            watch().findViewById(ResourceIds.ivAddAttention).performClick();
        }
        until("the host is followed", LiveJobsTest::followsHost);
    }

    @Test
    public void aLiveThatHasNotStartedTellsTheViewerToWait() {
        // The liveState field is removed, so the row reads as a live that has not started.
        setLive("liveState", null);
        loginAs("13800000002", "password02");
        ActionsWatchingLiveActivity screen = watch();
        until("the hint", () -> text(screen, ResourceIds.tvLiveHint).equals("主播正在赶来的路上"));
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.viewMask).getVisibility());
    }

    @Test
    public void hostALiveFromTheActivitiesTab() throws Exception {
        tapTheLiveButtonAsHost(60);
        ActionsLiveStreamingActivity host = next(ActionsLiveStreamingActivity.class);
        TextView start = host.findViewById(R.id.btnStart);
        until("start offered", () -> start.getVisibility() == View.VISIBLE && start.getText().toString().equals("开始直播"));
        // The joined listener is what publishes the viewer's message later in this test.
        joinRoom();
        chatConnected();
        start.performClick();
        until("the live is under way", () -> liveField("liveState").contains("UNDERWAY"));

        // Publishes a viewer's message for live 202 from member 10001 on the room topic. The
        // host's comment list must then hold at least one item.
        listener.publish("live/" + LIVE, new MqttMessage("{\"content\":\"来了\",\"liveId\":202,\"mid\":\"10001\",\"nickname\":\"小林\"}".getBytes("UTF-8")));
        RecyclerView chat = host.findViewById(R.id.rvComment);
        until("the viewer's message is in the host's list", () -> chat.getAdapter().getItemCount() >= 1);

        // 601 seconds runs past the expireTime of now plus 600, after which the button is expected
        // to offer ending the live.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("结束直播", start.getText().toString());
        start.performClick();
        idle();
        app.login.Flow.dialog(host).findViewById(R.id.btEnter).performClick();
        until("the live is over", () -> liveField("liveState").contains("OVER"));
        assertEquals("直播已结束", text(host, R.id.tvLiveHint));
    }

    @Test
    public void theEndCountdownStopsWhenTheHostLeavesALiveUnderWay() {
        tapTheLiveButtonAsHost(60);
        ActivityController<ActionsLiveStreamingActivity> host = hostScreen();
        TextView start = host.get().findViewById(R.id.btnStart);
        until("start offered", () -> start.getVisibility() == View.VISIBLE && start.getText().toString().equals("开始直播"));
        chatConnected();
        start.performClick();
        until("the live is under way", () -> liveField("liveState").contains("UNDERWAY"));
        host.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        // Idles past expiry after destroy. The start button must still be GONE, so nothing in the
        // destroyed screen changed it.
        assertEquals("the closed screen's end countdown still ran", View.GONE, start.getVisibility());
    }

    @Test
    public void theHostScreenOpensAndClosesWithoutTheCameraGrant() {
        tapTheLiveButtonAsHost(60);
        until("the host screen was started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The host took the grants back in the settings, and closes the screen before its chat parameters arrive.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Holding the store's lock keeps any server reply from arriving while the screen is built,
        // closed and destroyed.
        synchronized (StubServer.store()) {
            ActivityController<ActionsLiveStreamingActivity> host = Robolectric.buildActivity(ActionsLiveStreamingActivity.class, intent).setup();
            host.get().findViewById(R.id.ivClose).performClick();
            host.pause().stop().destroy();
        }
        assertFalse("the closed screen still listens to the network", listensToTheNetwork(ActionsLiveStreamingActivity.NetworkReceiver.class));
    }
}

/*
 * Exercises the coffee coupon screens end to end with Robolectric and StubServer. Each test
 * creates its own users with random phones in the shared Store, seeds their coupons, logs in
 * through Flow.member and opens a screen with the extras its caller uses. It then checks both the
 * rendered rows and the Store rows. All Store access takes the store's lock, and rowsOf returns
 * deep copies, so assertions read a snapshot. The pager helpers select a tab, wait for its
 * fragment's view, then measure and lay out its list so rows exist to read or tap, and
 * leaveScreens unregisters the opened screens from the default EventBus after each test.
 */
package cn.com.mimenix.ui.mine.ticket;

import static app.login.Flow.click;
import static app.login.Flow.dialog;
import static app.login.Flow.enterCode;
import static app.login.Flow.idle;
import static app.login.Flow.laidOut;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.api.CoffeeApi;
import app.base.ActivityStack;
import app.net.ApiClient;
import app.pay.password.CouponPagerAdapter;
import app.pay.password.PayPasswordFragment;
import app.resource.ResourceIds;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.bean.LoveShopListBean;
import cn.com.mimenix.ui.mine.EditAccountActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import stubserver.Store;

/** Coffee tickets and coupons: my coupons, the store, buying, giving, the records, claiming and exchanging. */
@RunWith(RobolectricTestRunner.class)
public class CoffeeTicketJobsTest {

    @Before
    public void startBackend() {
        // Only the server is started; tests stay apart because each one creates fresh users, not
        // because shared state is cleared.
        StubServer.start();
    }

    /** The bus outlives a test: the screens opened here stop listening (an open order screen would pay on a later PasswordEvent). */
    @After
    public void leaveScreens() {
        List<Object> subscribers = new ArrayList<>();
        // Collects every activity on the app's ActivityStack, and the fragments of each
        // FragmentActivity, as possible subscribers.
        for (Activity a : ActivityStack.Companion.getActivityStack()) {
            subscribers.add(a);
            if (a instanceof FragmentActivity) subscribers.addAll(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        }
        // isRegistered is checked first, so only objects that actually subscribed are
        // unregistered.
        for (Object o : subscribers) if (EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
    }

    // ---- data: each test has its own users, so the shared server's other rows don't matter ----

    /** A new user (password pw123456, pay password 123456 when asked) with this balance and beans; its phone. */
    private static String newUser(double balance, int beans, boolean payPassword) {
        Store s = StubServer.store();
        synchronized (s) {
            // The prefix 139 plus eight random digits gives an 11-digit phone, for example
            // 13912345678.
            String phone = "139" + s.randomDigits(8);
            JsonObject u = s.createUser(phone, "100001", "杭州市");
            s.setPassword(u, "pw123456");
            // A user created without a pay password is sent to set one when paying with balance,
            // which buyingWithBalanceWithoutPayPasswordLeadsToSettingIt covers.
            if (payPassword) s.setPayPassword(u, "123456");
            u.addProperty("balance", balance);
            // Beans are stored as a string in score, while balance is stored as a number; field()
            // reads both back as strings, for example 70.0 after paying 30 out of 100.
            u.addProperty("score", String.valueOf(beans));
            return phone;
        }
    }

    /**
     * Returns the Store id of the user with this phone; coupon and record rows refer to it as
     * memId or toUserId.
     */
    private static String idOf(String phone) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.id(s.userByPhone(phone));
        }
    }

    /** Gives the user a coupon of a kind (C401, C403 coffee; C402 money off; C404 discount) in a state. */
    private static void holds(String phone, String couponId, int state) {
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject uc = new JsonObject();
            // State 0 is what unused() counts. The tests seed state 1 for the coupon they expect
            // on the second tab and state 2 for the one on the third.
            uc.addProperty("id", s.nextId("user_coupons"));
            uc.addProperty("memId", s.id(s.userByPhone(phone)));
            uc.addProperty("couponId", couponId);
            uc.addProperty("state", state);
            uc.addProperty("holdTime", Store.now());
            s.table("user_coupons").add(uc);
        }
    }

    private static List<JsonObject> rowsOf(String table, String field, String value) {
        Store s = StubServer.store();
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            // A row matches when its field, read as a string with an empty default, equals the
            // value. Copies are returned so callers can read them after the lock is released
            // without seeing later changes made by the server.
            for (JsonObject r : s.table(table)) if (value.equals(Store.str(r, field, ""))) out.add(r.deepCopy());
            return out;
        }
    }

    private static int unused(String phone) {
        int n = 0;
        // For example, a new user who buys two coupons goes from 0 to 2.
        for (JsonObject uc : rowsOf("user_coupons", "memId", idOf(phone))) if (uc.get("state").getAsInt() == 0) n++;
        return n;
    }

    private static String field(String phone, String name) {
        Store s = StubServer.store();
        synchronized (s) {
            // Returns an empty string when the user has no such field.
            return Store.str(s.userByPhone(phone), name, "");
        }
    }

    // ---- screens ----

    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value), type);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup() brings the screen to resume, and idle() then runs the work it queued, such as
        // the first list requests.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** The list of the pager's tab i (selecting it first). */
    private static RecyclerView tab(Activity a, int i) {
        ViewPager vp = a.findViewById(ResourceIds.vpTicket);
        // Selecting the page makes the pager show that tab's fragment before the fragment is taken
        // from the adapter's list.
        vp.setCurrentItem(i);
        idle();
        Fragment f = ((CouponPagerAdapter) vp.getAdapter()).getFragments().get(i);
        until("tab " + i + " is shown", () -> f.getView() != null);
        RecyclerView rv = ((CommonRefreshRecyclerView) f.getView().findViewById(ResourceIds.commonList)).getRecyclerView();
        // An exact 1080 by 6000 layout is tall enough for the short lists here to bind every row
        // used, so getChildAt(row) counts rows from the top.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    private static int count(Activity a, int i) {
        RecyclerView.Adapter<?> ad = tab(a, i).getAdapter();
        // A list with no adapter yet counts as empty, so the until() conditions keep polling
        // instead of throwing.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static String text(Activity a, int i, int row, int id) {
        // Every call selects the tab and lays out its list again, so the text is read from the
        // current rows.
        return ((TextView) tab(a, i).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in and caches the user's detail, as the Mine tab does (the coupon screens read the pay password and balance from it). */
    private static void login(String phone) {
        // Every user made by newUser has the password pw123456.
        member(phone, "pw123456");
    }

    /** The one row of a recreated screen's second tab, in the fragment that was restored (not the screen's new one). */
    private static View restoredRow(FragmentActivity a, String what) {
        idle();
        ViewPager vp = a.findViewById(ResourceIds.vpTicket);
        vp.setCurrentItem(1);
        idle();
        // After recreate, the restored page fragment is found by the FragmentPagerAdapter tag
        // android:switcher:<pager id>:1 and not through the adapter's list.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":1");
        // The wait requires the view to exist and exactly one row after layout.
        until(what, () -> f.getView() != null
                && laidOut(((CommonRefreshRecyclerView) f.getView().findViewById(ResourceIds.commonList)).getRecyclerView()).getChildCount() == 1);
        return ((CommonRefreshRecyclerView) f.getView().findViewById(ResourceIds.commonList)).getRecyclerView().getChildAt(0);
    }

    /** The pay password screen the app opened: types the password and confirms. */
    private static void payPassword(String password) {
        CommonFragmentActivity pwd = next(CommonFragmentActivity.class);
        // The password is typed into pwdView and then committed.
        enterCode(pwd, ResourceIds.pwdView, password);
        click(pwd, ResourceIds.btCommit);
    }

    // ---- 1. my coupons by state ----

    @Test
    public void myCouponsByState() {
        String me = newUser(0, 0, true);
        // Two coupons are unused (C401 and C402), one is in state 1 (C401) and one is in state 2
        // (C404).
        holds(me, "C401", 0);
        holds(me, "C402", 0);
        holds(me, "C401", 1);
        holds(me, "C404", 2);
        login(me);
        // MineFragment: startActivity<CoffeeTicketActivity>("KEY_TYPE" to "TYPE_TICKET")
        CoffeeTicketActivity a = open(CoffeeTicketActivity.class, "KEY_TYPE", "TYPE_TICKET");
        // Tab 0 has three rows for two unused coupons: row 0 is a header with the count, and rows
        // 1 and 2 are the coupons.
        until("the unused coupons arrived", () -> count(a, 0) == 3);
        assertEquals("共 2 张可用", text(a, 0, 0, ResourceIds.tvTicketTitle));
        assertEquals("咖啡券 中杯", text(a, 0, 1, ResourceIds.tvCouponTicketName));
        assertEquals("免费券", text(a, 0, 1, ResourceIds.tvCouponTicketType));
        assertEquals("满50.0元可用", text(a, 0, 2, ResourceIds.tvCouponTicketName));
        // Tab 2 shows the state 2 coupon, the C404 discount, with its use-state mark visible.
        until("the expired one arrived", () -> count(a, 2) == 1);
        assertEquals("折扣券", text(a, 2, 0, ResourceIds.tvCouponTicketType));
        assertEquals(View.VISIBLE, tab(a, 2).getChildAt(0).findViewById(ResourceIds.icUseState).getVisibility());
    }

    @Test
    public void myCouponsStayOnTheirTabWhenTheScreenIsRecreated() {
        String me = newUser(0, 0, true);
        holds(me, "C401", 0);
        holds(me, "C402", 1);
        login(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoffeeTicketActivity.class).putExtra("KEY_TYPE", "TYPE_TICKET");
        // recreate() destroys and rebuilds the screen after setup, so the tab's fragment comes
        // back from saved state.
        CoffeeTicketActivity a = Robolectric.buildActivity(CoffeeTicketActivity.class, intent).setup().recreate().get();
        View row = restoredRow(a, "the used coupon arrived");
        // The only state 1 coupon is C402, which is shown by its spending threshold.
        assertEquals("满50.0元可用", ((TextView) row.findViewById(ResourceIds.tvCouponTicketName)).getText().toString());
    }

    @Test
    public void myFreeCoffeeCouponsToGive() {
        String me = newUser(0, 0, true);
        holds(me, "C401", 0);
        holds(me, "C402", 0);
        login(me);
        // MineFragment: startActivity<CoffeeTicketActivity>("KEY_TYPE" to "TYPE_COFFEE"); only giveable coupons are listed
        CoffeeTicketActivity a = open(CoffeeTicketActivity.class, "KEY_TYPE", "TYPE_COFFEE");
        // Two rows for one giveable coupon: the header and the C401 row; the C402 coupon held is
        // not listed.
        until("my coffee coupons arrived", () -> count(a, 0) == 2);
        assertEquals("共 1 张可用", text(a, 0, 0, ResourceIds.tvTicketTitle));
        assertEquals("咖啡券 中杯", text(a, 0, 1, ResourceIds.tvCouponCoffeeName));
    }

    // ---- 2. the coupon store ----

    @Test
    public void storeListsCouponsToBuyAndTotalsTheChoice() {
        login(newUser(0, 0, true));
        CoffeeTicketStoreActivity a = open(CoffeeTicketStoreActivity.class, "KEY_TYPE", "TYPE_BUY");
        // Two coupons are on sale, and row 0 is priced at 15.0.
        until("the coupons on sale arrived", () -> count(a, 0) == 2);
        assertEquals("咖啡券 中杯", text(a, 0, 0, ResourceIds.tvCouponCoffeeName));
        assertEquals("¥15.0", text(a, 0, 0, ResourceIds.tvCouponCoffeePrice));
        // Two taps on the first row's add button give 2 × 15.0 = 30.00 in the total.
        tab(a, 0).getChildAt(0).findViewById(ResourceIds.ivAdd).performClick();
        tab(a, 0).getChildAt(0).findViewById(ResourceIds.ivAdd).performClick();
        idle();
        assertEquals("合计  ¥30.00", text(a, ResourceIds.tvTicketBuyPrice));
        // The first store tab's title is a custom view, read from the TabLayout.
        assertEquals("单品咖啡券", ((TextView) ((TabLayout) a.findViewById(ResourceIds.tabTicket)).getTabAt(0).getCustomView()).getText().toString());
    }

    // ---- 3. buy and pay with balance ----

    @Test
    public void buyCouponsWithBalance() {
        String me = newUser(100, 0, true);
        login(me);
        CoffeeTicketStoreActivity store = open(CoffeeTicketStoreActivity.class, "KEY_TYPE", "TYPE_BUY");
        until("the coupons on sale arrived", () -> count(store, 0) == 2);
        tab(store, 0).getChildAt(0).findViewById(ResourceIds.ivAdd).performClick();
        tab(store, 0).getChildAt(0).findViewById(ResourceIds.ivAdd).performClick();
        click(store, ResourceIds.btTicketBuyBuy);

        CoffeeTicketOrderActivity order = next(CoffeeTicketOrderActivity.class);
        // The order screen carries the quantity and total that the store chose.
        assertEquals("x2", text(order, ResourceIds.tvTicketCountTotal));
        assertEquals("应付合计  ¥30.00", text(order, ResourceIds.tvTicketBuyPrice));
        // The beans shown for the pay way are 60 for this 30.00 order, and 30 for the 15.00 order
        // in the next test.
        until("the beans for each pay way arrived", () -> text(order, ResourceIds.tvBeansValue).equals("60"));
        click(order, ResourceIds.btTicketBuy);
        // A purchase attempt before the agreement is ticked only shows a toast; the second
        // attempt, after ticking, goes on to the pay password.
        assertEquals("请阅读并同意支付协议", ShadowToast.getTextOfLatestToast());
        click(order, ResourceIds.tvAgreementTag);
        click(order, ResourceIds.btTicketBuy);
        payPassword("123456");

        // The last toast is put into the message when it is built, before the wait starts.
        until("the server issued the coupons (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> unused(me) == 2);
        // 100 − 30 leaves 70, read back as 70.0.
        assertEquals("70.0", field(me, "balance"));
        JsonObject record = rowsOf("balance_records", "memId", idOf(me)).get(0);
        // The user's first balance record holds the change of −30 and the new balance of 70.
        assertEquals(-30.0, record.get("money").getAsDouble(), 0.001);
        assertEquals(70.0, record.get("balance").getAsDouble(), 0.001);
        until("the order screen closed", order::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBalanceRowPaysWithBalanceAfterAnotherWayWasPicked() {
        String me = newUser(100, 0, true);
        login(me);
        CoffeeTicketStoreActivity store = open(CoffeeTicketStoreActivity.class, "KEY_TYPE", "TYPE_BUY");
        until("the coupons on sale arrived", () -> count(store, 0) == 2);
        tab(store, 0).getChildAt(0).findViewById(ResourceIds.ivAdd).performClick();
        click(store, ResourceIds.btTicketBuyBuy);
        CoffeeTicketOrderActivity order = next(CoffeeTicketOrderActivity.class);
        until("the beans for each pay way arrived", () -> text(order, ResourceIds.tvBeansValue).equals("30"));
        // Another pay way is picked first; tapping the balance row must switch the payment back to
        // balance, so 100 − 15 = 85.0 remains.
        click(order, ResourceIds.tvPayAli);
        click(order, ResourceIds.itemPayBalance);
        click(order, ResourceIds.tvAgreementTag);
        click(order, ResourceIds.btTicketBuy);
        payPassword("123456");
        until("paid from the balance", () -> "85.0".equals(field(me, "balance")));
    }

    @Test
    public void buyingWithBalanceWithoutPayPasswordLeadsToSettingIt() {
        String me = newUser(100, 0, false);
        login(me);
        CoffeeTicketStoreActivity store = open(CoffeeTicketStoreActivity.class, "KEY_TYPE", "TYPE_BUY");
        until("the coupons on sale arrived", () -> count(store, 0) == 2);
        // This time the second row's add button is used.
        tab(store, 0).getChildAt(1).findViewById(ResourceIds.ivAdd).performClick();
        click(store, ResourceIds.btTicketBuyBuy);
        CoffeeTicketOrderActivity order = next(CoffeeTicketOrderActivity.class);
        click(order, ResourceIds.tvAgreementTag);
        click(order, ResourceIds.btTicketBuy);
        // Without a pay password, the purchase opens a dialog; confirming it opens
        // EditAccountActivity, and no coupon is issued.
        assertNotNull(dialog(order));
        dialog(order).findViewById(R.id.btEnter).performClick();
        next(EditAccountActivity.class);
        assertEquals(0, unused(me));
    }

    // ---- 4. give to a friend by phone ----

    /** The give store (as the received records' "回赠" opens it) of a user holding two coffee coupons, the first chosen. */
    private static CoffeeTicketStoreActivity giveStore(String giver) {
        login(giver);
        CoffeeTicketStoreActivity store = open(CoffeeTicketStoreActivity.class, "KEY_TYPE", "TYPE_GIVE");
        // The giver holds two coffee coupons, so both are listed as giveable.
        until("my giveable coupons arrived", () -> count(store, 0) == 2);
        assertEquals("共2张可赠送", text(store, ResourceIds.tvCanGiveNum));
        tab(store, 0).getChildAt(0).findViewById(ResourceIds.ivChoose).performClick();
        // Choosing a coupon appends the number chosen to the button text, here 1.
        assertEquals("立即赠送1", text(store, ResourceIds.btTicketGiveGive));
        return store;
    }

    private static CoffeeTicketGiveActivity giveScreen(CoffeeTicketStoreActivity store) {
        // Each call taps give again and opens a new give screen for the same chosen coupon.
        click(store, ResourceIds.btTicketGiveGive);
        CoffeeTicketGiveActivity give = next(CoffeeTicketGiveActivity.class);
        assertEquals("x1", text(give, ResourceIds.tvGiveNum));
        return give;
    }

    @Test
    public void giveACouponToAFriend() {
        String giver = newUser(0, 0, true);
        String friend = newUser(0, 0, true);
        holds(giver, "C401", 0);
        holds(giver, "C403", 0);
        CoffeeTicketStoreActivity store = giveStore(giver);
        CoffeeTicketGiveActivity give = giveScreen(store);
        type(give, ResourceIds.etGivePhone, friend);
        type(give, ResourceIds.etPayPwd, "123456");
        click(give, ResourceIds.btnGive);

        CommonFragmentActivity tips = next(CommonFragmentActivity.class);
        assertEquals("免费券赠送成功", text(tips, ResourceIds.tvTipsTitle));
        assertTrue(text(tips, ResourceIds.tvTipsContent).startsWith("您赠送了1张咖啡券给好友139"));
        // The friend's phone is masked after 139, keeping its last three digits: 13912345678 is
        // shown as 139*****678.
        assertEquals("您赠送了1张咖啡券给好友139*****" + friend.substring(friend.length() - 3), text(tips, ResourceIds.tvTipsContent));
        // Of the two coupons held, one was given, so one stays unused.
        assertEquals(1, unused(giver));
        List<JsonObject> gifts = rowsOf("coupon_gives", "toUserId", idOf(friend));
        assertEquals(1, gifts.size());
        // The gift row is in status 1 while unclaimed; theFriendClaimsTheCoupon sees it move to 2.
        assertEquals("1", gifts.get(0).get("status").getAsString());
        // The store behind lists only the coupon left, none chosen.
        until("the store lists what is left", () -> count(store, 0) == 1);
        assertEquals("共1张可赠送", text(store, ResourceIds.tvCanGiveNum));
        assertEquals("立即赠送", text(store, ResourceIds.btTicketGiveGive));
    }

    @Test
    public void givingFailsForAnUnknownPhoneAWrongPasswordOrCouponsNoLongerHeld() {
        String giver = newUser(0, 0, true);
        String friend = newUser(0, 0, true);
        holds(giver, "C401", 0);
        holds(giver, "C401", 0);
        CoffeeTicketStoreActivity store = giveStore(giver);
        CoffeeTicketGiveActivity give = giveScreen(store);
        // A second give screen is opened for the same coupon before any give, to be tried after
        // the first give succeeds.
        CoffeeTicketGiveActivity again = giveScreen(store);
        type(give, ResourceIds.etGivePhone, "13799999999");
        type(give, ResourceIds.etPayPwd, "123456");
        click(give, ResourceIds.btnGive);
        // An unregistered phone is refused with a toast.
        until("the unknown phone is refused", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(give, ResourceIds.etGivePhone, friend);
        type(give, ResourceIds.etPayPwd, "654321");
        click(give, ResourceIds.btnGive);
        until("the wrong password is refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt took a coupon from the giver.
        assertEquals(2, unused(giver));

        // The chosen coupon is given once; a second give screen opened for it before is then more than I hold.
        type(give, ResourceIds.etPayPwd, "123456");
        click(give, ResourceIds.btnGive);
        until("given", () -> unused(giver) == 1);
        // The successful give opened its tips screen.
        next(CommonFragmentActivity.class);
        type(again, ResourceIds.etGivePhone, friend);
        type(again, ResourceIds.etPayPwd, "123456");
        click(again, ResourceIds.btnGive);
        until("the coupon no longer held is refused", () -> "可赠送的咖啡券不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused second give added no gift row for the friend.
        assertEquals(1, rowsOf("coupon_gives", "toUserId", idOf(friend)).size());
    }

    // ---- 5, 6. records, counts and claiming ----

    /** giver gives one C401 coupon to friend through the app's API, as the give screen does. */
    private static void gift(String giver, String friend) {
        holds(giver, "C401", 0);
        login(giver);
        // The new giver holds only this coupon, so the first of their rows is the one given.
        String id = rowsOf("user_coupons", "memId", idOf(giver)).get(0).get("id").getAsString();
        androidx.collection.ArrayMap<String, Object> body = new androidx.collection.ArrayMap<>();
        body.put("payPwd", "123456");
        body.put("toPhone", friend);
        List<String> ids = new ArrayList<>();
        ids.add(id);
        body.put("myCouponIds", ids);
        Object[] out = new Object[1];
        // The subscription stores either the response or the error, and the wait ends at whichever
        // comes first.
        ApiClient.Companion.getService(CoffeeApi.class).giveCoupon(body).subscribe(r -> out[0] = r, e -> out[0] = e);
        until("given", () -> out[0] != null);
    }

    @Test
    public void theGiverSeesTheRecordAndItsCount() {
        String giver = newUser(0, 0, true);
        String friend = newUser(0, 0, true);
        gift(giver, friend);
        // CoffeeTicketActivity (TYPE_COFFEE) toolbar "赠送记录": Intent(this, CoffeeTicketRecordActivity::class.java)
        CoffeeTicketRecordActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CoffeeTicketRecordActivity.class), CoffeeTicketRecordActivity.class);
        until("the sent record arrived", () -> count(a, 0) == 1);
        assertEquals("送出免费券x1", text(a, 0, 0, ResourceIds.tvTicketTitle));
        assertTrue(text(a, 0, 0, ResourceIds.tvTicketDesc).startsWith("赠送给：" + friend));
        // An unclaimed gift shows as not yet received on the giver's side.
        assertEquals("对方未领取", text(a, 0, 0, ResourceIds.tvTicketStatus));
        ViewPager vp = a.findViewById(ResourceIds.vpTicket);
        // The tab titles are counts from the server, polled until page 0's title reads 1.
        until("the counts are the tab titles", () -> "1".equals(String.valueOf(vp.getAdapter().getPageTitle(0))));
        assertEquals("1", ((TextView) ((TabLayout) a.findViewById(ResourceIds.tabTicket)).getTabAt(0).getCustomView()).getText().toString());
    }

    @Test
    public void theReceivedRecordsStayOnTheirTabWhenTheScreenIsRecreated() {
        String giver = newUser(0, 0, true);
        String friend = newUser(0, 0, true);
        gift(giver, friend);
        login(friend);
        // The screen is built without extras, and recreate() makes the received tab come back from
        // saved state.
        CoffeeTicketRecordActivity a = Robolectric.buildActivity(CoffeeTicketRecordActivity.class).setup().recreate().get();
        View row = restoredRow(a, "the received record arrived");
        assertEquals("收到免费券x1", ((TextView) row.findViewById(ResourceIds.tvTicketTitle)).getText().toString());
    }

    @Test
    public void theFriendClaimsTheCoupon() {
        String giver = newUser(0, 0, true);
        String friend = newUser(0, 0, true);
        gift(giver, friend);
        login(friend);
        CoffeeTicketRecordActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CoffeeTicketRecordActivity.class), CoffeeTicketRecordActivity.class);
        until("the received record arrived", () -> count(a, 1) == 1);
        assertEquals("收到免费券x1", text(a, 1, 0, ResourceIds.tvTicketTitle));
        // Before claiming, the row offers the claim label and the friend holds no unused coupon.
        assertEquals("领取", text(a, 1, 0, ResourceIds.tvTicketStatus));
        assertEquals(0, unused(friend));
        tab(a, 1).getChildAt(0).findViewById(ResourceIds.tvTicketStatus).performClick();
        // Tapping the label issues the coupon to the friend, moves the gift to status 2 and turns
        // the label into the give-back offer.
        until("the coupon is the friend's to use", () -> unused(friend) == 1);
        assertEquals("2", rowsOf("coupon_gives", "toUserId", idOf(friend)).get(0).get("status").getAsString());
        until("the row offers to give back", () -> "回赠".equals(text(a, 1, 0, ResourceIds.tvTicketStatus)));
    }

    // ---- 7. exchange with beans ----

    @Test
    public void exchangeACouponWithBeans() {
        String me = newUser(0, 120, true);
        login(me);
        // A plain Activity is the host the pay password screen is started from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayPasswordFragment.Companion.start(host, 2, "501", "SHOP_EXCHANGE", new LoveShopListBean());
        payPassword("123456");
        // The exchange is confirmed through the same pay password screen used for purchases.
        until("the coupons were exchanged (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> unused(me) == 2);
        // 120 beans less 100 spent on the exchange leave 20, and two coupons are issued.
        assertEquals("20", field(me, "score"));
        until("the exchange is confirmed", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}

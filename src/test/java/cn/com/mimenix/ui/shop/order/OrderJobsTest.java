/*
 * Drives the shop order screens under Robolectric against an in-process stub backend. Each test
 * logs in a user the store knows, opens a list or detail screen from a throwaway host activity,
 * and polls with until while the screen loads. It then checks the views, toasts and clipboard, and
 * reads back the store's records. The helpers chain: host gives a starting activity, detail opens
 * an order and waits for it, act binds an action label to the detail's action button and taps it,
 * and order reads a copy of a stored order. The tests rely on orders 9001 to 9006 and the users
 * the stub store holds.
 */
package cn.com.mimenix.ui.shop.order;

import static app.login.Flow.count;
import static app.login.Flow.click;
import static app.login.Flow.dialog;
import static app.login.Flow.loginWithImages;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.event.IntValueEvent;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.OrderDetailBean;
import cn.com.mimenix.ui.mine.address.EditAddressActivity;
import cn.com.mimenix.ui.shop.ShopExpressActivity;
import cn.com.mimenix.ui.widget.NormalToolbar;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.widget.refresh.EmptyFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** My orders: the list by status, an order's detail, paying, the order actions and logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void startBackend() {
        // Runs before every test, so each test finds the backend up before it logs in.
        StubServer.start();
    }

    private static JsonObject order(String id) {
        // Reads happen under the store's own lock, the same lock the balance record check takes.
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject o = s.find("shop_orders", "id", id);
            // A Gson deep copy lets a test read fields without holding the lock. Null means the
            // order is not in shop_orders, which is how confirmRemindDelete detects a delete.
            return o == null ? null : o.deepCopy();
        }
    }

    /** The screen the app starts the next one from (Mine, an order row...). */
    private static android.app.Activity host() {
        // setup takes the activity through create, start and resume, so launchers get a live
        // context. Each call builds a fresh activity.
        return org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        // Casts without checking, so an id that is not a TextView fails with a cast or null error
        // rather than a wrong value.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Measures the list at exactly 1080 by 8000 pixels and lays it out. This makes the
        // RecyclerView bind its rows as children, and the tall height fits every row of these
        // short lists, so getChildAt and count see them all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    private static RecyclerView rows(Fragment page) {
        // requireView throws until the fragment's view exists, which is why the finished-tab wait
        // checks getView first.
        return laidOut(((CommonRefreshRecyclerView) page.requireView().findViewById(R.id.commonList)).getRecyclerView());
    }

    /** The order detail as the list's rows open it. */
    private static ShopOrderDetailActivity detail(String id) {
        ShopOrderDetailActivity.Launcher.start(host(), id);
        ShopOrderDetailActivity d = next(ShopOrderDetailActivity.class);
        // Waits for both the loaded detail and the displayed number. The number is the prefix plus
        // the id, so order 9004 shows T20249004, the value orderDetail later finds on the
        // clipboard.
        until("order " + id + " shown", () -> d.getOrderDetail() != null && text(d, R.id.tvOrderNo).equals("T2024" + id));
        return d;
    }

    private static String text(ShopOrderDetailActivity d, int id) {
        // Same lookup as the View overload, but searches the whole activity.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Binds an order action on the detail's action button as bindStatusButtons binds its labels, and taps it. */
    private static void act(ShopOrderDetailActivity d, String label) {
        TextView button = d.findViewById(R.id.tvActionOperate);
        // The button's tag is set to the loaded order before the label is bound and the button
        // tapped.
        button.setTag(d.getOrderDetail());
        d.orderViewModel.bindActionButton(button, label);
        button.performClick();
        // The pause comes after the tap, before callers look for a dialog, toast or next screen.
        app.login.Flow.pause();
    }

    /**
     * Records the value of the latest IntValueEvent on the bus. tab is an Integer, so null means
     * no event arrived, which tells that apart from a request for tab 0.
     */
    public static class TabSwitch {
        Integer tab;

        @Subscribe
        public void on(IntValueEvent event) {
            tab = event.getValue();
        }
    }

    /** Mine's "my orders" lists an organisation's three orders; the tabs count and filter the unfinished and finished ones. */
    @Test
    public void myOrdersByStatus() {
        loginWithImages("13800000004", "password04");
        ShopOrderListActivity.Companion.start(host());
        ShopOrderListActivity a = next(ShopOrderListActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabType);
        // Tab 1 must show a count of 2: two of the account's three orders are unfinished. The wait
        // repeats until the counts arrive from the server.
        until("the unfinished count in its tab", () -> "未完成 2".contentEquals(tabs.getTabAt(1).getText()));

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 here is the all-orders page.
        Fragment all = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContent + ":0");
        until("all three orders", () -> count(rows(all)) == 3);
        // The first row is expected to be the unpaid order, with its remaining-time text and its
        // pay and cancel buttons.
        View newest = rows(all).getChildAt(0);
        assertEquals("咪咪爱心店（滨江店）", text(newest, R.id.tvStoreName));
        assertEquals("待支付", text(newest, R.id.tvOrderStatus));
        assertTrue(text(newest, R.id.tvRemainPayTime).startsWith("还剩"));
        assertEquals("去支付", text(newest, R.id.tvMainOperate));
        assertEquals("取消订单", text(newest, R.id.tvSecondOperate));

        tabs.getTabAt(2).select();
        app.login.Flow.pause();
        // The lookup comes after the pause that follows selecting tab 2. The wait still checks
        // that the page's view exists before counting rows.
        Fragment finished = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContent + ":2");
        until("the finished order only", () -> finished.getView() != null && count(rows(finished)) == 1);
        View done = rows(finished).getChildAt(0);
        assertEquals("已完成", text(done, R.id.tvOrderStatus));
        assertEquals("再来一单", text(done, R.id.tvActionOperate));
    }

    /** With no orders, "go shopping" closes the list and asks Home for its shop tab. */
    @Test
    public void noOrdersGoShopping() {
        loginWithImages("13800000002", "password02");
        TabSwitch home = new TabSwitch();
        // Registered on the shared default bus before the list opens, and unregistered in finally
        // so a failed assertion cannot leave it subscribed for later tests.
        EventBus.getDefault().register(home);
        try {
            ShopOrderListActivity.Companion.start(host());
            ShopOrderListActivity a = next(ShopOrderListActivity.class);
            until("the empty list", () -> a.findViewById(R.id.error_view_tv) != null && a.findViewById(R.id.error_view_tv).isShown());
            assertEquals("暂无订单", ((TextView) a.findViewById(R.id.text)).getText().toString());
            // Tapping the empty view both finishes the list and posts a tab request; 2 is the
            // value Home is asked for.
            click(a, R.id.error_view_tv);
            assertTrue(a.isFinishing());
            assertEquals(Integer.valueOf(2), home.tab);
        } finally {
            EventBus.getDefault().unregister(home);
        }
    }

    /** A finished order's detail shows its store, pick-up code, amount and pay way; its number copies. */
    @Test
    public void orderDetail() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity d = detail("9004");
        assertEquals("已完成", text(d, R.id.tvOrderStatusShow));
        assertEquals("咪咪爱心店（西湖店）", text(d, R.id.tvUserName));
        assertEquals("A018", text(d, R.id.tvCode));
        assertEquals(View.VISIBLE, d.findViewById(R.id.groupCode).getVisibility());
        assertEquals("实付金额：", text(d, R.id.tvOrderPriceDesc));
        assertEquals("¥29.00", text(d, R.id.tvOrderPrice));
        assertEquals("共1件商品", text(d, R.id.tvOrderCount));
        assertEquals("余额", text(d, R.id.tvOrderPayType));
        assertEquals("再来一单", text(d, R.id.tvActionOperate));

        // The copy button copies the full order number, read back through the shadow clipboard,
        // and shows the toast checked below.
        click(d, R.id.btOrderNoCopy);
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T20249004", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    /** An order the server doesn't find shows the error view rather than loading for ever. */
    @Test
    public void aMissingOrderShowsTheError() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity.Launcher.start(host(), "9999");
        ShopOrderDetailActivity d = next(ShopOrderDetailActivity.class);
        android.view.ViewGroup status = d.findViewById(R.id.statusView);
        String error = d.getString(R.string.status_error);
        // The error counts as shown only when the last child of statusView is a TextView carrying
        // status_error. Anything else, such as a still-loading child, keeps the wait polling.
        until("the error shown", () -> status.getChildAt(status.getChildCount() - 1) instanceof TextView
                && error.contentEquals(((TextView) status.getChildAt(status.getChildCount() - 1)).getText()));
    }

    /** An unpaid order goes to the checkout; its balance payment refuses a wrong pay password, then pays and charges the balance. */
    @Test
    public void payAnUnpaidOrderWithBalance() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity d = detail("9001");
        assertEquals("待付金额：", text(d, R.id.tvOrderPriceDesc));
        assertEquals("¥1.00", text(d, R.id.tvOrderPrice));
        assertTrue(text(d, R.id.tvDownTime).contains("内完成支付"));
        click(d, R.id.tvMainOperate);
        // Robolectric only records the started intent and does not run the checkout. The payment
        // is therefore driven straight through the detail's payViewModel.
        assertEquals("cn.com.mimenix.ui.shop.ShopPayCenterActivity",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A one-element array lets the anonymous callback store a result that the until lambdas
        // can read.
        String[] result = new String[1];
        PayViewModel.PayCallback callback = new PayViewModel.PayCallback() {
            @Override public void onPaySuccess(String orderNo) { result[0] = "paid " + orderNo; }
            @Override public void onPayFailed() { result[0] = "failed"; }
        };
        // Paying with "000000" must reach onPayFailed and leave the order in WAIT_PAY.
        d.payViewModel.pay(d, "9001", "BALANCE_PAY", "000000", callback);
        until("the wrong password refused", () -> "failed".equals(result[0]));
        assertEquals("WAIT_PAY", order("9001").get("status").getAsString());

        // The balance is read just before the real payment. The order costs 1.00, so a balance of
        // 50.00 should become 49.00.
        double before = app.login.Flow.user("13800000001").get("balance").getAsDouble();
        d.payViewModel.pay(d, "9001", "BALANCE_PAY", "123456", callback);
        until("paid", () -> "paid 9001".equals(result[0]));
        assertEquals("ALREADY_PAY", order("9001").get("status").getAsString());
        assertEquals(before - 1.0, app.login.Flow.user("13800000001").get("balance").getAsDouble(), 0.001);
        // The balance record for member 10001 must show a change of -1.0 and the new balance. The
        // 0.001 tolerance absorbs double rounding.
        synchronized (StubServer.store()) {
            JsonObject record = StubServer.store().find("balance_records", "memId", "10001");
            assertEquals(-1.0, record.get("money").getAsDouble(), 0.001);
            assertEquals(before - 1.0, record.get("balance").getAsDouble(), 0.001);
        }
    }

    /** Cancelling an unpaid order from its detail (the button it shows) cancels it on the server and closes the detail. */
    @Test
    public void cancelAnUnpaidOrder() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity d = detail("9006");
        // An unpaid order puts the cancel action on its second button. Tapping it opens a confirm
        // dialog, and btEnter accepts it.
        assertEquals("取消订单", text(d, R.id.tvSecondOperate));
        click(d, R.id.tvSecondOperate);
        assertNotNull(dialog(d));
        dialog(d).findViewById(R.id.btEnter).performClick();
        // The server's CANCEL status is awaited first, then the detail finishing.
        until("cancelled on the server", () -> order("9006").get("status").getAsString().equals("CANCEL"));
        until("the detail closed", d::isFinishing);
    }

    /**
     * Receipt, reminder and delete (OrderViewModel's labels; bindStatusButtons binds none of
     * them, so they are bound as it binds its own): receipt is refused before shipping, then confirmed
     * on a shipped order; a reminder is recorded; a cancelled order is deleted.
     */
    @Test
    public void confirmRemindDelete() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity paid = detail("9002");
        // Order 9002 is paid but not shipped. Confirming receipt must bring the server's refusal
        // toast and leave the status at ALREADY_PAY.
        act(paid, "确认收货");
        dialog(paid).findViewById(R.id.btEnter).performClick();
        until("refused: not shipped", () -> "订单未发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ALREADY_PAY", order("9002").get("status").getAsString());

        act(paid, "提醒发货");
        // A reminder is detected by a remindCount field appearing on the stored order, then by its
        // toast.
        until("reminder recorded", () -> order("9002").has("remindCount"));
        until("reminder toast", () -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));

        // Order 9003 is shipped, so the same confirm action sets it to DONE, and the open detail
        // reloads to show the finished label.
        ShopOrderDetailActivity shipped = detail("9003");
        act(shipped, "确认收货");
        dialog(shipped).findViewById(R.id.btEnter).performClick();
        until("received on the server", () -> order("9003").get("status").getAsString().equals("DONE"));
        until("the detail reloaded", () -> text(shipped, R.id.tvOrderStatusShow).equals("已完成"));

        ShopOrderDetailActivity cancelled = detail("9005");
        // Order 9005 is cancelled. Deleting it must remove it from the store entirely.
        act(cancelled, "删除");
        until("deleted on the server", () -> order("9005") == null);
    }

    /** An unshipped order's delivery address becomes one picked from the user's addresses ("更改地址", bound as above). */
    @Test
    public void changeTheDeliveryAddress() {
        loginWithImages("13800000001", "password01");
        // The address action on unshipped order 9002 opens the address list in its mode for
        // changing an order's address, which the toolbar title shows.
        act(detail("9002"), "更改地址");
        EditAddressActivity list = next(EditAddressActivity.class);
        assertEquals("更改订单收货地址", ((NormalToolbar) list.findViewById(R.id.toolbar)).getLeftTitle().toString());
        RecyclerView rows = ((CommonRefreshRecyclerView) list.findViewById(R.id.commonList)).getRecyclerView();
        until("the addresses listed", () -> count(laidOut(rows)) == 2);
        // The user has two addresses, and the second row is tapped. Its address and contact are
        // sent to the order, then the list closes with a success toast.
        laidOut(rows).getChildAt(1).performClick();
        until("changed on the server", () -> order("9002").has("deliveryAddr"));
        assertEquals("8号公司前台", order("9002").get("deliveryAddr").getAsString());
        assertEquals("林晓", order("9002").get("deliveryLinkman").getAsString());
        until("the list closed", list::isFinishing);
        assertEquals("更改地址成功", ShadowToast.getTextOfLatestToast());
    }

    /** The logistics of a shipped order: carrier, waybill (copied), newest entry and all entries when expanded. */
    @Test
    public void trackLogistics() {
        loginWithImages("13800000001", "password01");
        ShopOrderDetailActivity d = detail("9003");
        // The logistics action on shipped order 9003 opens ShopExpressActivity, which heads its
        // page with the order id.
        act(d, "查看物流");
        ShopExpressActivity e = next(ShopExpressActivity.class);
        assertEquals("订单号：9003", ((TextView) e.findViewById(R.id.tvOrderNo)).getText().toString());
        RecyclerView parcels = ((EmptyFragment) e.findViewById(R.id.rvExpress)).recyclerView;
        // The order has one parcel card, carrying the waybill, the carrier name and the goods
        // title.
        until("one parcel", () -> count(laidOut(parcels)) == 1);
        View card = laidOut(parcels).getChildAt(0);
        assertEquals("运单号：SF1234567890", text(card, R.id.tvExpressNo));
        assertEquals("顺丰速运", text(card, R.id.tvExpressName));
        assertEquals("爱心猫粮 2kg", text(card, R.id.tvExpressTitle));
        RecyclerView entries = card.findViewById(R.id.rvExpressInfo);
        // A collapsed card lists one entry. Tapping the expand button switches its label to the
        // collapse text and lists all three entries.
        assertEquals(1, count(entries));
        card.findViewById(R.id.btExpressInfo).performClick();
        assertEquals("收起", text(card, R.id.btExpressInfo));
        assertEquals(3, count(entries));

        // The waybill copy button changes its own label to confirm the copy and puts the bare
        // waybill number on the clipboard.
        card.findViewById(R.id.btExpressNoCopy).performClick();
        assertEquals("已复制", text(card, R.id.btExpressNoCopy));
        ClipboardManager clip = (ClipboardManager) e.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

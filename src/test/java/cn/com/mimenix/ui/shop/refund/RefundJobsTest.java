package cn.com.mimenix.ui.shop.refund;

import static app.login.Flow.text;
import static app.login.Flow.count;
import static app.login.Flow.click;
import static app.login.Flow.dialog;
import static app.login.Flow.loginWithImages;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.ui.shop.order.ShopOrderDetailActivity;
import cn.com.mimenix.ui.widget.NormalToolbar;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import shop.order.refund.RefundTypeFragment;
import stubserver.Store;
import stubserver.StubServer;

/** Refunds and after-sales: apply with products and a photo, the application's status and revoking it, the refund history. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        loginWithImages("13800000001", "password01");
    }

    private static JsonObject afterSaleOf(String orderId) {
        Store s = StubServer.store();
        synchronized (s) {
            for (JsonObject a : s.table("after_sales")) if (a.get("orderId").getAsString().equals(orderId)) return a.deepCopy();
            return null;
        }
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** The screen the app starts the next one from (Mine, an order row...). */
    private static android.app.Activity host() {
        return org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    /** An order's detail with one of OrderViewModel's labels bound on its action button (as bindStatusButtons binds), tapped. */
    private static void orderAction(String orderId, String label) {
        ShopOrderDetailActivity.Launcher.start(host(), orderId);
        ShopOrderDetailActivity d = next(ShopOrderDetailActivity.class);
        until("order shown", () -> d.getOrderDetail() != null);
        TextView button = d.findViewById(R.id.tvActionOperate);
        button.setTag(d.getOrderDetail());
        d.orderViewModel.bindActionButton(button, label);
        button.performClick();
    }

    private static String title(Activity a) {
        return ((NormalToolbar) a.findViewById(R.id.toolbar)).getLeftTitle().toString();
    }

    /** A refund of one product of a paid order, with reason, amount, description and a photo; refused first without a reason. */
    @Test
    public void applyForARefund() throws Exception {
        orderAction("9002", "申请退款");
        ShopRefundActivity r = next(ShopRefundActivity.class);
        assertEquals("申请退款", title(r));
        click(r, R.id.btCommit);
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertNull(afterSaleOf("9002"));

        click(r, R.id.tvRefundReason);
        Dialog reasons = dialog(r);
        RecyclerView list = laidOut((RecyclerView) reasons.findViewById(R.id.rvContainer));
        assertEquals("不想买了", text(list.getChildAt(1), R.id.tvRefundTitle));
        list.getChildAt(1).performClick();
        reasons.findViewById(R.id.btEnter).performClick();
        app.login.Flow.pause();
        assertEquals("不想买了", text(r.getWindow().getDecorView(), R.id.tvRefundReason));

        click(r, R.id.btRefundProduct);
        ShopRefundProductActivity p = next(ShopRefundProductActivity.class);
        RecyclerView products = laidOut((RecyclerView) p.findViewById(R.id.rvProduct));
        assertEquals(2, count(products));
        click(p, R.id.btCommit);
        assertEquals("你没有选择要退款的商品哦~~", ShadowToast.getTextOfLatestToast());
        products.getChildAt(0).findViewById(R.id.layoutContent).performClick();
        click(p, R.id.btCommit);
        assertTrue(p.isFinishing());
        assertEquals(1, count((RecyclerView) r.findViewById(R.id.rvRefundProduce)));

        click(r, R.id.btRefundBalance);
        assertEquals("59.0", text(r.getWindow().getDecorView(), R.id.etRefundBalance));
        type(r, R.id.etRefundContent, "包装破损");
        File photo = File.createTempFile("refund", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        RecyclerView slots = laidOut((RecyclerView) r.findViewById(R.id.layoutRefundPics).findViewById(R.id.rvContainer));
        slots.getChildAt(0).findViewById(R.id.ivSelectPic).performClick();
        ShadowActivity shadow = Shadows.shadowOf(r);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull(pick);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, picked));

        click(r, R.id.btCommit);
        until("the application reached the server (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> afterSaleOf("9002") != null);
        JsonObject applied = afterSaleOf("9002");
        assertEquals("不想买了", applied.get("cause").getAsString());
        assertEquals(59.0, applied.get("money").getAsDouble(), 0.001);
        assertEquals("90021", applied.get("orderItemIds").getAsString());
        assertEquals("包装破损", applied.get("state").getAsString());
        assertEquals(1, applied.get("type").getAsInt());
        assertTrue(applied.get("voucher").getAsString().contains("upload/1/"));
        until("the apply screen closed", r::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    /** After-sales chooses between refund only and return with refund; the latter opens the service application. */
    @Test
    public void afterSalesChoosesTheService() {
        ShopOrderDetailActivity.Launcher.start(host(), "9004");
        ShopOrderDetailActivity d = next(ShopOrderDetailActivity.class);
        until("order shown", () -> d.getOrderDetail() != null);
        RefundTypeFragment.Companion.start(d, d.getOrderDetail());
        CommonFragmentActivity chooser = next(CommonFragmentActivity.class);
        assertEquals("申请售后", title(chooser));
        RecyclerView products = laidOut((RecyclerView) chooser.findViewById(R.id.rvRefundProduce));
        assertEquals("救助站帆布袋", text(products.getChildAt(0), R.id.tvName));
        click(chooser, R.id.lyRefundServer);
        ShopRefundActivity service = next(ShopRefundActivity.class);
        assertEquals("申请售后", title(service));
        assertTrue(chooser.isFinishing());
    }

    /** An open application shows its status and reason; revoking it asks first and the server marks it revoked. */
    @Test
    public void revokeAnApplication() {
        orderAction("9007", "查看售后");
        ShopRefundListActivity l = next(ShopRefundListActivity.class);
        RecyclerView rows = l.findViewById(R.id.rvRefundList);
        until("the application listed", () -> count(laidOut(rows)) == 1);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("申请售后", text(row, R.id.tvRefundStatus));
        assertEquals("买错了", text(row, R.id.tvRefundReason));
        assertEquals("¥29.00 0", text(row, R.id.tvRefundBalance));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btRefundCancel2).getVisibility());
        row.findViewById(R.id.btRefundCancel2).performClick();
        app.login.Flow.pause();
        dialog(l).findViewById(R.id.btEnter).performClick();
        until("revoked on the server", () -> afterSaleOf("9007").get("status").getAsInt() == 7);
        until("told", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        until("the row shows it revoked", () -> "买家撤销".equals(text(laidOut(rows).getChildAt(0), R.id.tvRefundStatus)));
        assertEquals(View.GONE, laidOut(rows).getChildAt(0).findViewById(R.id.btRefundCancel2).getVisibility());
    }

    /** A refunded application shows what came back; its history lists each step and opens one in detail. */
    @Test
    public void refundHistory() {
        orderAction("9004", "查看售后");
        ShopRefundListActivity l = next(ShopRefundListActivity.class);
        RecyclerView rows = l.findViewById(R.id.rvRefundList);
        until("the refund listed", () -> count(laidOut(rows)) == 1);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("已退款", text(row, R.id.tvRefundStatus));
        assertEquals("¥29.00 0", text(row, R.id.tvRefundSuccessBalance));
        assertFalse(row.findViewById(R.id.btRefundCancel2).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.tvRefundSuccessHistory).performClick();

        ShopRefundRecordListActivity h = next(ShopRefundRecordListActivity.class);
        RecyclerView steps = laidOut((RecyclerView) h.findViewById(R.id.rvContent));
        assertEquals(3, count(steps));
        assertEquals("买家发起退款申请", text(steps.getChildAt(0), R.id.tvRefundTitle));
        assertEquals("不想买了", text(steps.getChildAt(0), R.id.tvRefundReason));
        assertEquals("通过", text(steps.getChildAt(1), R.id.tvRefundTitle));
        assertEquals("已退款", text(steps.getChildAt(2), R.id.tvRefundTitle));
        steps.getChildAt(0).performClick();

        ShopRefundRecordActivity record = next(ShopRefundRecordActivity.class);
        assertEquals("申请售后", text(record.getWindow().getDecorView(), R.id.tvRefundStatus));
        assertEquals("不想买了", text(record.getWindow().getDecorView(), R.id.tvRefundReason));
        assertEquals("¥29.00 0", text(record.getWindow().getDecorView(), R.id.tvRefundBalance));
    }
}

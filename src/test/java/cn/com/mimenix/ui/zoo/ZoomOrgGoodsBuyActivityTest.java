package cn.com.mimenix.ui.zoo;

import static app.login.Flow.click;
import static app.login.Flow.enterCode;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.pause;
import static app.login.Flow.text;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.bean.LoveShopListBean;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** An organisation's goods detail, and buying two of an organisation's coffee coupons (¥12.50 each) as user 10005 (¥100, pay password 123456). */
@RunWith(RobolectricTestRunner.class)
public class ZoomOrgGoodsBuyActivityTest {
    @Before
    public void login() {
        StubServer.start();
        member("13800000005", "password05");
    }

    private static double balance() {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userById("10005").get("balance").getAsDouble();
        }
    }

    private static JsonObject lastOrder() {
        Store s = StubServer.store();
        synchronized (s) {
            List<JsonObject> orders = s.table("love_shop_orders");
            return orders.isEmpty() ? null : orders.get(orders.size() - 1).deepCopy();
        }
    }

    /** The order screen as the love shop opens it for goods 1, with the balance shown and the pay agreement ticked. */
    private static ZoomOrgGoodsBuyActivity open(int count) {
        LoveShopListBean goods = new LoveShopListBean();
        goods.setId(1);
        goods.setNgoId(1);
        goods.setCouponName("爱心美式咖啡券");
        goods.setPrice(12.5);
        goods.setBuyCount(count);
        return Robolectric.buildActivity(ZoomOrgGoodsBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomOrgGoodsBuyActivity.class).putExtra("PRODUCT_DETAIL", goods)).setup().get();
    }

    private static ZoomOrgGoodsBuyActivity openOrder() {
        ZoomOrgGoodsBuyActivity buy = open(2);
        until("the balance is shown", () -> "剩余：￥100.0".equals(((TextView) buy.findViewById(R.id.tvBalanceHint)).getText().toString()));
        assertEquals("¥25.00", ((TextView) buy.findViewById(R.id.tvTotalPrice)).getText().toString());
        click(buy, R.id.tvAgreementTag);
        return buy;
    }

    @Test
    public void theGoodsDetailShowsTheServedGoodsAndPricesTheCount() {
        ZoomOrgGoodsDetailActivity detail = Robolectric.buildActivity(ZoomOrgGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomOrgGoodsDetailActivity.class).putExtra("PRODUCT_ID", "301")).setup().get();
        until("the goods arrived", () -> "爱心猫粮 2kg".equals(text(detail.getWindow().getDecorView(), R.id.ivProductName)));
        assertEquals("¥59.00", text(detail.getWindow().getDecorView(), R.id.tvProductPrice));
        detail.findViewById(R.id.tvProductCountView).findViewById(R.id.ivAdd).performClick();
        assertEquals("¥118.00", text(detail.getWindow().getDecorView(), R.id.tvProductPrice));
    }

    /** The balance (100) covers one coupon but not ten (125): it is not offered. */
    @Test
    public void aBalanceBelowTheTotalIsNotOffered() {
        ZoomOrgGoodsBuyActivity buy = open(10);
        until("the balance found short", () -> "余额不足，立即储值即送免费咖啡券".equals(text(buy.getWindow().getDecorView(), R.id.tvBalanceHint)));
        assertEquals(View.GONE, buy.findViewById(R.id.ivPayBalanceSelect).getVisibility());
    }

    @Test
    public void buyingWithTheBalanceTakesTheMoneyAndCloses() {
        ZoomOrgGoodsBuyActivity buy = openOrder();
        click(buy, R.id.btOrderSubmit);
        CommonFragmentActivity password = next(CommonFragmentActivity.class);
        enterCode(password, R.id.pwdView, "123456");
        click(password, R.id.btCommit);
        until("the order was paid", () -> lastOrder() != null && "PAID".equals(lastOrder().get("state").getAsString()));
        assertEquals(25.0, lastOrder().get("amount").getAsDouble(), 0.001);
        assertEquals(75.0, balance(), 0.001);
        until("the purchase was shown", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, buy.isFinishing());
    }

    @Test
    public void weChatLeavesTheOrderUnpaid() {
        ZoomOrgGoodsBuyActivity buy = openOrder();
        click(buy, R.id.itemPayWx);
        click(buy, R.id.btOrderSubmit);
        until("the order was sent to WeChat", () -> lastOrder() != null && lastOrder().has("payWay"));
        assertEquals("WECHAT_PAY", lastOrder().get("payWay").getAsString());
        for (int i = 0; i < 10; i++) pause();
        assertEquals("UNPAID", lastOrder().get("state").getAsString());
        assertEquals(100.0, balance(), 0.001);
        assertFalse(buy.isFinishing());
    }
}

// Stand-in for the app's REST backend (test only): the wallet and love-relay calls of app/api/TopUpApi.kt
// (top-up products, top-up orders and their pay request), app/api/UserApi.kt (score and balance, balance
// records, invite info), app/api/ShareApi.kt (share link, the relay lists and their search) and the love
// shop's coupon order of app/api/OrderApi.kt (buyCoupon, payCouponOrder: balance pay checks the pay password).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WalletRoutes {

    /** How many friends one invite code may register (InviteInfoBean.inviteCodeUseNum). */
    static final int INVITE_CODE_LIMIT = 5;
    /** Beans the inviter gets for a friend who registered with the inviter's code (first relay). */
    static final int FIRST_RELAY_SCORE = 20;
    /** Beans the inviter gets for a friend of such a friend (second relay). */
    static final int SECOND_RELAY_SCORE = 10;

    private final Store store;

    WalletRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/shop/topup/topupProduct", req -> Reply.ok(store.table("topup_products")));
        r.post("/v2/shop/topup/topUp", this::topUp);
        r.post("/v2/shop/topup/payTopUp", this::payTopUp);
        r.get("/user/v2/scoreAndBalance", this::scoreAndBalance);
        r.get("/user/v2/balance/record", this::balanceRecords);
        r.get("/user/v2/invite/info", this::inviteInfo);
        r.get("/user/share/v2/share/link", this::shareLink);
        r.get("/user/share/v2/first", req -> relays(req, first(req.user())));
        r.get("/user/share/v2/second", req -> relays(req, second(req.user())));
        r.get("/user/share/v2/all", req -> relays(req, all(req.user())));
        r.get("/user/share/v2/topByCtime", this::topByCtime);
        r.get("/user/share/v2/search", this::search);
        r.post("/v2/shop/buyCoupon", this::buyLoveShopCoupon);
        r.put("/v2/shop/payCouponOrder", this::payLoveShopOrder);
    }

    private static double balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsDouble() : 0.0;
    }

    // ---- top-up ----------------------------------------------------------------------------

    /** POST /v2/shop/topup/topUp {rechargeId, rechargeMoney} -> PayBalanceBean: a new unpaid top-up order */
    private Reply topUp(Request req) {
        JsonObject user = req.user();
        JsonObject product = store.find("topup_products", "recharge_id", req.required("rechargeId"));
        if (product == null) throw new ApiError(Reply.NOT_FOUND, "充值项目不存在");
        double money = Double.parseDouble(product.get("money").getAsString());
        if (Math.abs(Double.parseDouble(req.required("rechargeMoney")) - money) > 0.001) {
            throw new ApiError(Reply.BAD_REQUEST, "充值金额与充值项目不符");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId("topups"));
        order.addProperty("orderId", "TU" + System.currentTimeMillis() + store.randomDigits(4));
        order.addProperty("memId", store.id(user));
        order.addProperty("rechargeId", product.get("recharge_id").getAsString());
        order.addProperty("money", money);
        order.addProperty("state", "UNPAID");
        order.addProperty("ctime", Store.now());
        store.table("topups").add(order);
        JsonObject b = new JsonObject();
        b.addProperty("orderId", order.get("orderId").getAsString());
        return Reply.ok(b);
    }

    /**
     * POST /v2/shop/topup/payTopUp {orderId, payWay: AIL_PAY | WECHAT_PAY} -> PayResultBen: the pay request
     * for that provider's SDK. The order stays unpaid: only the provider's notice would credit the balance.
     */
    private Reply payTopUp(Request req) {
        JsonObject user = req.user();
        JsonObject order = store.find("topups", "orderId", req.required("orderId"));
        if (order == null || !store.id(user).equals(order.get("memId").getAsString())) {
            throw new ApiError(Reply.NOT_FOUND, "充值订单不存在");
        }
        if (!"UNPAID".equals(order.get("state").getAsString())) throw new ApiError(Reply.BAD_REQUEST, "订单已支付");
        String payWay = req.required("payWay");
        JsonObject b = sdkPayRequest(payWay, order.get("orderId").getAsString(), order.get("money").getAsDouble(), "余额充值");
        order.addProperty("payWay", payWay);
        return Reply.ok(b);
    }

    /** PayResultBen for WeChat (payMethod 2, the PayReq fields) or Alipay (payMethod 3, the order string). */
    private JsonObject sdkPayRequest(String payWay, String orderId, double amount, String subject) {
        JsonObject b = new JsonObject();
        switch (payWay) {
            case "AIL_PAY":
                b.addProperty("payMethod", 3);
                b.addProperty("aliPay", "out_trade_no=" + orderId + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + subject);
                break;
            case "WECHAT_PAY":
                JsonObject wx = new JsonObject();
                wx.addProperty("appId", "wx-stand-in");
                wx.addProperty("partnerId", "stand-in");
                wx.addProperty("prepayId", "wx" + orderId);
                wx.addProperty("packageValue", "Sign=WXPay");
                wx.addProperty("nonceStr", store.randomToken());
                wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", store.randomToken());
                b.addProperty("payMethod", 2);
                b.add("wxPay", wx);
                break;
            default:
                throw new ApiError(Reply.BAD_REQUEST, "不支持的支付方式");
        }
        return b;
    }

    /** GET /user/v2/scoreAndBalance -> UserScoreBalance: amount is the balance in yuan, beans the score */
    private Reply scoreAndBalance(Request req) {
        JsonObject user = req.user();
        JsonObject b = new JsonObject();
        b.addProperty("amount", balance(user));
        b.addProperty("beans", (int) Double.parseDouble(Store.str(user, "score", "0")));
        b.addProperty("memId", store.id(user));
        return Reply.ok(b);
    }

    /** GET /user/v2/balance/record?pageNo&pageSize -> List<BalanceRecord>, newest first */
    private Reply balanceRecords(Request req) {
        String memId = store.id(req.user());
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : store.table("balance_records")) {
            if (memId.equals(Store.str(r, "memId", ""))) mine.add(r);
        }
        mine.sort(Comparator.comparing((JsonObject r) -> r.get("time").getAsString()).reversed());
        return Reply.page(mine, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    // ---- invite and love relay -------------------------------------------------------------

    /** GET /user/v2/invite/info -> InviteInfoBean: the caller's code, how many may use it, how many did */
    private Reply inviteInfo(Request req) {
        JsonObject user = req.user();
        JsonObject b = new JsonObject();
        b.addProperty("inviteCode", Store.str(user, "inviteCode", ""));
        b.addProperty("inviteCodeUseNum", INVITE_CODE_LIMIT);
        b.addProperty("inviteCodeHasUseNum", invitedBy(store.id(user)).size());
        return Reply.ok(b);
    }

    /** GET /user/share/v2/share/link -> ShareContentBean: the invite page carrying the caller's code */
    private Reply shareLink(Request req) {
        JsonObject user = req.user();
        JsonObject b = new JsonObject();
        b.addProperty("title", Store.str(user, "nickname", "") + "邀请你加入爱心接力");
        b.addProperty("img", Store.str(user, "avatarUrl", ""));
        b.addProperty("url", "https://h5.shop.example/invite?code=" + Store.str(user, "inviteCode", ""));
        b.addProperty("desc", "小爱变大爱，一起帮助流浪动物");
        return Reply.ok(b);
    }

    /** The users who registered with this user's invite code, oldest first. */
    private List<JsonObject> invitedBy(String memId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.table("users")) {
            if (memId.equals(Store.str(u, "invitedBy", ""))) out.add(u);
        }
        out.sort(Comparator.comparing(u -> Store.str(u, "ctime", "")));
        return out;
    }

    /** One relay as ShareLoveUserBean: the friend, who passed it on to them, and the beans it gave. */
    private JsonObject relay(JsonObject friend, JsonObject parent, int level) {
        String id = store.id(friend);
        int sub = 0;
        for (JsonObject f : invitedBy(id)) sub += invitedBy(store.id(f)).size();
        JsonObject b = new JsonObject();
        b.addProperty("id", Integer.parseInt(id));
        b.addProperty("username", Store.str(friend, "nickname", ""));
        b.addProperty("avatarUrl", Store.str(friend, "avatarUrl", ""));
        b.addProperty("parentUsername", Store.str(parent, "nickname", ""));
        b.addProperty("shareCount", invitedBy(id).size());
        b.addProperty("subShareCount", sub);
        b.addProperty("level", level);
        b.addProperty("score", level == 1 ? FIRST_RELAY_SCORE : SECOND_RELAY_SCORE);
        b.addProperty("createTime", Store.str(friend, "ctime", ""));
        return b;
    }

    /** First relays, most passed on first (the ranking). */
    private List<JsonObject> first(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : invitedBy(store.id(user))) out.add(relay(f, user, 1));
        out.sort(Comparator.comparingInt((JsonObject r) -> r.get("shareCount").getAsInt()).reversed());
        return out;
    }

    /** Second relays, oldest first. */
    private List<JsonObject> second(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : invitedBy(store.id(user))) {
            for (JsonObject s : invitedBy(store.id(f))) out.add(relay(s, f, 2));
        }
        out.sort(Comparator.comparing(r -> r.get("createTime").getAsString()));
        return out;
    }

    /** Both relays, newest first. */
    private List<JsonObject> all(JsonObject user) {
        List<JsonObject> out = first(user);
        out.addAll(second(user));
        out.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString()).reversed());
        return out;
    }

    /** ShareLoveBean: the caller's whole relay (people, beans) and one page of the given list. */
    private Reply relays(Request req, List<JsonObject> list) {
        return Reply.ok(shareLove(req.user(), list, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
    }

    private JsonObject shareLove(JsonObject user, List<JsonObject> list, int pageNo, int pageSize) {
        int count = 0;
        int score = 0;
        for (JsonObject r : all(user)) {
            count++;
            score += r.get("score").getAsInt();
        }
        JsonArray users = new JsonArray();
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, list.size());
        for (JsonElement e : list.subList(from, Math.min(from + pageSize, list.size()))) users.add(e);
        JsonObject b = new JsonObject();
        b.addProperty("shareCount", count);
        b.addProperty("shareGetScore", score);
        b.addProperty("currentPage", pageNo);
        b.add("users", users);
        return b;
    }

    /** GET /user/share/v2/topByCtime -> ShareLoveBean with the five latest relays */
    private Reply topByCtime(Request req) {
        return Reply.ok(shareLove(req.user(), all(req.user()), 1, 5));
    }

    /** GET /user/share/v2/search?keyword&pageNo&pageSize -> ShareLoveBean of the relays whose name holds keyword */
    private Reply search(Request req) {
        String key = req.param("keyword", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : all(req.user())) {
            if (r.get("username").getAsString().contains(key)) found.add(r);
        }
        return Reply.ok(shareLove(req.user(), found, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
    }

    // ---- love shop coupon orders -----------------------------------------------------------

    /** POST /v2/shop/buyCoupon {loveShopBuyCoupons: [{goodsId, num}], ngoId} -> PayBalanceBean: a new unpaid order */
    private Reply buyLoveShopCoupon(Request req) {
        JsonObject user = req.user();
        JsonElement lines = req.json().isJsonObject() ? req.json().getAsJsonObject().get("loveShopBuyCoupons") : null;
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            throw new ApiError(Reply.BAD_REQUEST, "缺少参数loveShopBuyCoupons");
        }
        JsonArray items = new JsonArray();
        double amount = 0;
        for (JsonElement e : lines.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = store.find("love_shop_goods", "id", line.get("goodsId").getAsString());
            if (goods == null) throw new ApiError(Reply.NOT_FOUND, "商品不存在");
            int num = line.get("num").getAsInt();
            if (num < 1) throw new ApiError(Reply.BAD_REQUEST, "购买数量有误");
            if (num > goods.get("stock").getAsInt()) throw new ApiError(Reply.BAD_REQUEST, "库存不足");
            JsonObject item = new JsonObject();
            item.addProperty("goodsId", goods.get("id").getAsInt());
            item.addProperty("num", num);
            items.add(item);
            amount += goods.get("price").getAsDouble() * num;
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId("love_shop_orders"));
        order.addProperty("orderId", "LS" + System.currentTimeMillis() + store.randomDigits(4));
        order.addProperty("memId", store.id(user));
        order.addProperty("ngoId", req.intParam("ngoId", 0));
        order.add("items", items);
        order.addProperty("amount", Math.round(amount * 100) / 100.0);
        order.addProperty("state", "UNPAID");
        order.addProperty("ctime", Store.now());
        store.table("love_shop_orders").add(order);
        JsonObject b = new JsonObject();
        b.addProperty("orderId", order.get("orderId").getAsString());
        return Reply.ok(b);
    }

    /** Writes the user's balance record of a payment of amount (type 3, 消费) that left the balance as it now is. */
    static void paid(Store store, JsonObject user, double amount) {
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId("balance_records"));
        record.addProperty("memId", store.id(user));
        record.addProperty("type", 3);
        record.addProperty("money", -amount);
        record.addProperty("balance", user.get("balance").getAsDouble());
        record.addProperty("time", Store.now());
        store.table("balance_records").add(record);
    }

    /**
     * PUT /v2/shop/payCouponOrder {orderId, payWay, payPwd} -> PayResultBen. BALANCE_PAY pays at once against
     * the pay password (the money leaves the balance, a balance record is written, the stock goes down);
     * WECHAT_PAY / AIL_PAY get the SDK's pay request and the order stays unpaid.
     */
    private Reply payLoveShopOrder(Request req) {
        JsonObject user = req.user();
        JsonObject order = store.find("love_shop_orders", "orderId", req.required("orderId"));
        if (order == null || !store.id(user).equals(order.get("memId").getAsString())) {
            throw new ApiError(Reply.NOT_FOUND, "订单不存在");
        }
        if (!"UNPAID".equals(order.get("state").getAsString())) throw new ApiError(Reply.BAD_REQUEST, "订单已支付");
        String payWay = req.required("payWay");
        double amount = order.get("amount").getAsDouble();
        JsonObject b;
        if ("BALANCE_PAY".equals(payWay)) {
            if (!store.checkPayPassword(user, req.param("payPwd", ""))) {
                throw new ApiError(Reply.PASSWORD_WRONG, "支付密码错误");
            }
            if (balance(user) < amount) throw new ApiError(Reply.BAD_REQUEST, "余额不足");
            double left = Math.round((balance(user) - amount) * 100) / 100.0;
            user.addProperty("balance", left);
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject goods = store.find("love_shop_goods", "id", e.getAsJsonObject().get("goodsId").getAsString());
                goods.addProperty("stock", goods.get("stock").getAsInt() - e.getAsJsonObject().get("num").getAsInt());
            }
            paid(store, user, amount);
            order.addProperty("state", "PAID");
            b = new JsonObject();
            b.addProperty("payMethod", 1);
        } else {
            b = sdkPayRequest(payWay, order.get("orderId").getAsString(), amount, "爱心商城");
        }
        order.addProperty("payWay", payWay);
        return Reply.ok(b);
    }
}

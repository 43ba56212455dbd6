/*
 * Shows one store's shopping cart and lets the user select items, change counts, delete rows and
 * go on to checkout. initData2 wires the views and calls loadCartList, which refills cartList from
 * the server. Every later change ends in updateSummary, which rebuilds the total, selected count,
 * select-all icon and empty-state layout from cartList. CartAdapter calls back into updateSummary,
 * updateAmount and deleteItem, and each server subscription is passed to addDispose.
 */
package cn.com.mimenix.ui.shop

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.event.SignalEventK
import app.event.CartRefreshEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.ShopApi
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.getDrawableEx as getDrawableCompat
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseApplication
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.EmptyFragment
import cn.com.mimenix.util.parse.BindKey
import androidx.collection.ArrayMap
import java.util.Locale
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class ShopCartActivity : BaseActivity() {


    @BindKey("STORE_ID")
    private var storeId = 0

    @BindKey("SKU_IDS")
    private val skuIds: MutableList<String> = mutableListOf()

    override fun getLayoutId2(): Int = R.layout.activity_shop_cart

    /**
     * Built during field initialization with a reference to this activity, which it calls back for
     * selection, count and delete actions.
     */
    private val cartAdapter = CartAdapter(this, R.layout.item_shop_cart)

    /**
     * Cleared and refilled in place by loadCartList; updateSummary and checkout read selection
     * state from it.
     */
    private val cartList: MutableList<ShopCartBean> = mutableListOf()
    /**
     * Bounds are set to the minimum size because setCompoundDrawables uses the drawable's own
     * bounds and would draw nothing with empty ones.
     */
    private val checkedDrawable: Drawable =
        BaseApplication.getInstance().getDrawableCompat(R.drawable.ic_shop_cart_selected).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    private val uncheckedDrawable: Drawable =
        BaseApplication.getInstance().getDrawableCompat(R.drawable.ic_shop_cart_unselect).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }

    override fun onDestroy() {
        super.onDestroy()
        SignalEventK().post()
    }

    override fun initView2() {
    }

    override fun initData2() {
        findViewById<NormalToolbar>(ResIds.toolbar).run {
            initStatusBarWhite(this)
            setTitle("我的购物车")
            setActionBack {
                finish()
            }
        }
        findViewById<TextView>(ResIds.tvCartCount).run {
            text = buildCountText(0)
        }

        // If every item is checked, this unchecks all of them. Otherwise it checks all. For
        // example, with 3 items and 1 checked, all become checked.
        findViewById<TextView>(ResIds.tvCartSelectAll).setOnClickListener {
            // With an empty cart no unchecked item exists, so open is true and there is nothing to
            // change.
            val open = cartList.firstOrNull {
                !it.isCheck
            } == null
            cartList.forEach {
                it.isCheck = !open
            }
            // No adapter call is needed here because updateSummary ends with notifyDataSetChanged.
            updateSummary()
        }

        findViewById<Button>(ResIds.btCartSubmit).setOnClickListener {
            checkout()
        }


        findViewById<EmptyFragment>(ResIds.rvCart).run {
            setAdapter(cartAdapter)
            val mEmptyView = EmptyViewFactory.createPlaceholderView(
                this@ShopCartActivity,
                "购物车暂无商品",
                "去商城逛逛", (R.drawable.ic_no_data_cart_status), {
                    finish()
                })
            emptyView = mEmptyView
        }

        // Hands the adapter cartList itself, which loadCartList later clears and refills.
        cartAdapter.setNewData(cartList)
        loadCartList()
    }

    @Subscribe
    fun updateCartEvent(payEvent: CartRefreshEvent) {
        // Any CartRefreshEvent delivered to this subscriber reloads the whole list from the
        // server.
        loadCartList()
    }

    @SuppressLint("SetTextI18n")
    fun updateSummary() {
        // Only checked items count. With two checked items, 3 at 10.00 and 1 at 5.50, count is 4
        // and priceCount is 35.50, and any unchecked item clears checkAll.
        var priceCount = 0.00
        var count = 0
        var checkAll = true
        cartList.forEach {
            if (it.isCheck) {
                count += it.amount
                priceCount += it.price * it.amount
            } else {
                checkAll = false
            }
        }
        findViewById<TextView>(ResIds.tvCartPrice).text = String.format(Locale.CHINA, "¥%.2f", priceCount)
        // The selected quantity is appended with no space, as in 去结算4, and left off when nothing
        // is selected.
        findViewById<Button>(ResIds.btCartSubmit).text = "去结算" + if (count > 0) {
            count.toString()
        } else {
            ""
        }
        findViewById<TextView>(ResIds.tvCartCount).run {
            // Counts distinct cart entries, not their summed quantities.
            text = buildCountText(cartList.size)
        }
        findViewById<TextView>(ResIds.tvCartSelectAll).run {
            visibility = if (cartList.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setCompoundDrawables(
                if (checkAll) {
                    checkedDrawable
                } else {
                    uncheckedDrawable
                }, null, null, null
            )
        }
        // An empty cart hides the title line and bottom bar and clears the list background.
        if (cartList.isEmpty()) {
            findViewById<View>(ResIds.lineTitle).makeGone()
            findViewById<LinearLayout>(ResIds.layoutBottom).makeGone()
            findViewById<EmptyFragment>(ResIds.rvCart).setBackgroundResource(R.color.colorTransparent)
        } else {
            findViewById<View>(ResIds.lineTitle).makeVisible()
            findViewById<LinearLayout>(ResIds.layoutBottom).makeVisible()
            findViewById<EmptyFragment>(ResIds.rvCart).setBackgroundResource(R.drawable.shape_rectangle_white_13dp)
        }
        cartAdapter.notifyDataSetChanged()
    }

    fun buildCountText(count: Int): CharSequence = SpannableStringBuilder("共 $count 种商品").apply {
        val start = 1
        // For count 12 the text has length 8, so the span covers indexes 1 to 5: the number and
        // the spaces around it.
        val end = length - 3
        setSpan(ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun loadCartList() {
        ApiClient.getService(ShopApi::class.java)
            .getShopCartList(
                storeId,
                1
            )
            .compose(LoadingTransformers.loading(this, true))
            .map(ResultUnwrapper())
            .subscribe(Consumer { list ->
                cartList.clear()
                // Other items keep the isCheck value they arrived with; a matching id only
                // switches it on.
                cartList.addAll(list.map { bean ->
                    bean.apply {
                        if (skuIds.contains(productId.toString())) {
                            isCheck = true
                        }
                    }
                })
                cartAdapter.notifyDataSetChanged()
                // Failures go to IgnoreErrorConsumer, so a failed load leaves the previous list on
                // screen.
                updateSummary()
            }, IgnoreErrorConsumer)
            .let { addDispose(it) }
    }

    fun checkout() {
        val checkList = arrayListOf<ShopCartBean>()
        cartList.forEach {
            if (it.isCheck) {
                checkList.add(it)
            }
        }
        if (checkList.isEmpty()) {
            showToast("您没有选择要去结算的物品哦~")
            return
        }
        ShopSubmitOrderActivity.start(this, 1, checkList, false)
    }

    fun deleteItem(bean: ShopCartBean, position: Int) {
        val paramMap = ArrayMap<String, Any>();
        // The server takes a list of cart ids, here holding just this item's id.
        paramMap.put("shopCartIds", mutableListOf<String>(bean.id.toString()));
        ApiClient.getService(ShopApi::class.java).deleteShopCart(paramMap)
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.loading(this@ShopCartActivity))
            .subscribe(Consumer<String> {
                // position was captured when delete was tapped; updateSummary then refreshes
                // totals and the empty state.
                cartAdapter.remove(position)
                cartAdapter.notifyDataSetChanged()
                updateSummary()
            }, PrintStackConsumer)
            .let { addDispose(it) }
    }

    fun updateAmount(bean: ShopCartBean) {
        // Totals are refreshed before the request so the new amount shows at once; success posts
        // SignalEventK, and a failure is discarded, leaving the local amount as set.
        updateSummary()
        val paramMap = ArrayMap<String, Any>();
        paramMap.put("amount", bean.amount)
        paramMap.put("shopCartId", bean.id.toString());
        ApiClient.getService(ShopApi::class.java).updateShopCart(paramMap)
            .compose(LoadingTransformers.loading(this, true))
            .map(ResultUnwrapper())
            .subscribe(ClearCartConsumer, IgnoreSubmitErrorConsumer)
            .let { addDispose(it) }
    }
}

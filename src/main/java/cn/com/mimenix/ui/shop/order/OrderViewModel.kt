/*
 * Drives the action buttons and status label of an order entry. bindStatusButtons reads the
 * order's status and sets the label text and color from statusMap. It also shows or hides the two
 * view groups, and for WAIT_PAY and DONE it binds buttons through bindActionButton. Every bound
 * button shares one click listener, which picks the action from the button's own text and reads
 * the order from the view's tag, so the tag must be set before binding. Clicks open another
 * screen, confirm in a dialog and then call deleteOrder, confirmReceipt or cancelOrder, or build a
 * cart for reorder.
 */
package cn.com.mimenix.ui.shop.order

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.api.OrderApi
import app.base.FragmentHost
import app.cache.AppCache
import app.event.CancelOrderEvent
import app.event.UpdateOrderCountEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.util.LoadingTransformers
import app.util.getColor
import app.util.logMessage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModelIml
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.mine.address.EditAddressActivity
import cn.com.mimenix.ui.shop.ShopExpressActivity
import cn.com.mimenix.ui.shop.ShopPayCenterActivity
import cn.com.mimenix.ui.shop.refund.ShopRefundActivity
import cn.com.mimenix.ui.shop.refund.ShopRefundListActivity
import androidx.collection.ArrayMap

/**
 * The type argument fixes the host type that typedView exposes for refresh and onReorder.
 */
class OrderViewModel : BaseViewModelIml<OrderViewModel.OrderView>() {

    /**
     * Host callbacks: refresh runs after a successful delete, receipt confirmation or cancel, and
     * onReorder receives the cart built from an order.
     */
    interface OrderView : FragmentHost {
        fun refresh()
        fun onReorder(list: ArrayList<ShopCartBean>)
    }

    /**
     * 操作按钮点击监听
     */
    private val actionClickListener = View.OnClickListener {
        // Only TextView clicks are handled, because the action is chosen by the label text the
        // button displays.
        if (it is TextView) {
            val actionBtnName = it.text.toString()
            // The order comes from the view tag that bindStatusButtons sets before
            // bindActionButton; a button without that tag would fail this cast.
            val order = it.tag as OrderDetailBean
            when (actionBtnName) {
                "确认收货" -> {
                    // Receipt is confirmed only after the user accepts the dialog, which is opened
                    // with cancelable = true.
                    DialogManager.showContextDialogWithOk(it.context, "确定收到货了吗？", okClick = {
                        confirmReceipt(order.id.toString())
                    }, cancelable = true)
                }
                "查看退款" -> {
                }
                "退款" -> {
                    ShopRefundActivity.start(it.context, "TYPE_REFUND", order)
                }
                "去支付" -> {
                    // Passes this order's id, realPrice and canPayResidueTime straight to the pay
                    // center.
                    ShopPayCenterActivity.start(it.context, order.id.toString(), order.realPrice, order.canPayResidueTime)
                }
                "取消订单" -> {
                    // Unlike receipt confirmation, this dialog is opened with cancelable = false.
                    DialogManager.showContextDialogWithOk(it.context, "确定要取消订单吗？", okClick = {
                        cancelOrder(order.id.toString())
                    }, cancelable = false)
                }
                "提醒发货" -> {
                    // The shipment reminder is sent without a dialog; success only logs a message
                    // and errors are ignored.
                    addDisposable(ApiClient.instance.getService(OrderApi::class.java)
                            .remindShipment(order.id.toString())
                            .map(ResultUnwrapper())
                            .compose(LoadingTransformers.loading(it.context))
                            .subscribe({
                                logMessage("提醒成功")
                            }, {}))
                }
                "更改地址" -> {
                    EditAddressActivity.start(it.context, true, order.id.toString())
                }
                "申请退款" -> {
                    ShopRefundActivity.start(it.context, "TYPE_REFUND", order)
                }
                "申请售后" -> {
                    ShopRefundActivity.start(it.context, "TYPE_SERVICE", order)
                }
                "查看售后" -> {
                    ShopRefundListActivity.start(it.context, "TYPE_REFUND", order.id.toString())
                }
                "再来一单" -> {
                    val shopCart = ArrayList<ShopCartBean>()
                    // Copies each order item into a ShopCartBean; a null orderItems list gives an
                    // empty cart, which is still passed to reorder.
                    order.orderItems?.forEach {
                        val bean = ShopCartBean()
                        bean.productName = it?.productName
                        bean.price = it!!.price
                        bean.amount = it.quantity
                        bean.spec = it?.spec
                        bean.productId = it?.productId
                        bean.specId = it?.specId
                        // Every item gets the currently cached store's id; if no store is cached,
                        // toString on the null result gives the text "null".
                        bean.shopId = AppCache.instance.getStore()?.id.toString()
                        shopCart.add(bean)
                    }
                    reorder(shopCart)
                }
                "删除" -> {
                    deleteOrder(order.id.toString())
                }
                "查看物流" -> ShopExpressActivity.start(it.context, order.id.toString(), order.id.toString())
            }
        }
    }

    /**
     * 绑定操作按钮数据
     */
    fun bindActionButton(it: TextView, actionBtnName: String) {
        // Visibility, label and listener are set together, and the label is what the shared
        // listener later matches on, so it must equal one of its cases.
        makeVisible(it)
        it.text = actionBtnName
        it.setOnClickListener(actionClickListener)
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderNo: String) {
        // Needs an attached view with a context for the loading indicator; view!! and getCxt()!!
        // throw when either is null.
        addDisposable(ApiClient.instance.getService(OrderApi::class.java)
            .deleteOrder(orderNo)
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
            .subscribe({
                // On success the host reloads its data; errors are only printed.
                typedView?.refresh()
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * 确认收货
     */
    fun confirmReceipt(orderNo: String) {
        addDisposable(ApiClient.instance.getService(OrderApi::class.java)
            .completeOrder(orderNo)
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
            .subscribe({
                typedView?.refresh()
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String) {
        // Unlike delete and confirm, cancel sends the id inside a map under the key "id".
        val param = ArrayMap<String, Any>()
        param["id"] = orderId
        addDisposable(ApiClient.instance.getService(OrderApi::class.java)
                .cancelOrder(param)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe({
                    // Besides refreshing the host, a successful cancel posts CancelOrderEvent and
                    // UpdateOrderCountEvent for any subscribers.
                    CancelOrderEvent().post()
                    UpdateOrderCountEvent().post()
                    typedView?.refresh()
                }, {
                    it.printStackTrace()
                }))
    }

    /**
     * 显示操作按钮
     */
    fun bindStatusButtons(statusBtn: TextView, tvActionOperate: TextView, tvMainOperate: TextView, tvSecondOperate: TextView, groupHasBtn: Group, ll1: Group?, ll2: Group?, data: OrderDetailBean, statusMap: ArrayMap<String, ArrayMap<String, Any?>>?) {
        // Hides everything first so each status branch only has to show what it needs.
        makeGone(groupHasBtn)
        ll1?.run {
            makeGone(ll1)
        }
        ll2?.run {
            makeGone(ll2)
        }

        // The label is statusMap["status"][data.status]; a null map, a missing "status" entry or a
        // missing value throws here, before the status switch.
        statusBtn.text = statusMap!!["status"]!![data.status] as String

        // A null status skips the switch and falls through to the default tail.
        data.status?.let {
            when (it) {
                "MAKEING" -> {
                    makeGone(groupHasBtn)
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    statusBtn.setTextColor(getColor(R.color.color00A47C))
                    return
                }
                "ALREADY_PAY" -> {
                    makeGone(groupHasBtn)
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    statusBtn.setTextColor(getColor(R.color.colorText333333))
                    return
                }
                "WAIT_TAKE" -> {
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    makeGone(groupHasBtn)
                    statusBtn.setTextColor(getColor(R.color.colorMain))
                    return
                }
                "NONE_TAKE" -> {
                    makeGone(groupHasBtn)
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    statusBtn.setTextColor(getColor(R.color.colorMain))
                    return
                }
                "REFUNDED" -> {
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    makeGone(groupHasBtn)
                    statusBtn.setTextColor(getColor(R.color.colorTextE14724))
                    return
                }
                "WAIT_PAY" -> {
                    makeGone(groupHasBtn)
                    ll1?.run {
                        makeVisible(ll1)
                    }
                    ll2?.run {
                        makeVisible(ll2)
                    }
                    tvMainOperate.tag = data
                    tvSecondOperate.tag = data
                    bindActionButton(tvMainOperate, "去支付")
                    bindActionButton(tvSecondOperate, "取消订单")
                    statusBtn.setTextColor(getColor(R.color.colorText333333))
                    return
                }
                "DONE" -> {
                    makeVisible(groupHasBtn)
                    ll1?.run {
                        makeGone(ll1)
                    }
                    tvActionOperate.tag = data
                    bindActionButton(tvActionOperate, "再来一单")
                    statusBtn.setTextColor(getColor(R.color.colorText333333))
                    return
                }
                else -> {}
            }
        }
        // Unknown statuses reach this point: ll1 is shown, groupHasBtn is hidden, and the label
        // keeps whatever color the TextView already had.
        ll1?.run {
            makeVisible(ll1)
        }
        makeGone(groupHasBtn)
    }

    /**
     * 再来一次数据源
     */
    fun reorder(list: ArrayList<ShopCartBean>) {
        // Hands the built cart to the host; nothing is sent to the server here.
        typedView?.onReorder(list)
    }

}

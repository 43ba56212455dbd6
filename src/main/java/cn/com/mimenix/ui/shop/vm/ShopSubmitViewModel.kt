/*
 * Turns a list of cart entries into order requests: cart checkout sends the entries' cart ids,
 * while buy-now sends productId, quantity and specId for each entry. The preview methods fetch a
 * priced preview into orderPreview, then chain a metadata lookup for that preview's shop into
 * storeInfo. The create methods book the order and publish the response in orderResult. Every
 * method reads shopId from the first entry, so the list must be non-empty.
 */
package cn.com.mimenix.ui.shop.vm

import android.content.Context
import android.text.TextUtils
import app.net.ApiClient
import app.net.QcbApiClient
import app.net.ResultUnwrapper
import app.api.OrderApi
import app.api.ShopApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.OrderPreviewBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.bean.ShopStoreBean
import cn.com.mimenix.bean.ShopStoreInfoBean
import cn.com.mimenix.bean.http.CreateOrderResult
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData

class ShopSubmitViewModel : BaseViewModel() {

    val orderPreview = MutableLiveData<OrderPreviewBean>()
    var storeInfo = MutableLiveData<ShopStoreInfoBean>()

    var store = MutableLiveData<ShopStoreBean>()
    var orderResult = MutableLiveData<CreateOrderResult>()

    /**
     * The preview is posted before the shop lookup starts, so orderPreview may update while
     * storeInfo is still pending; if either call fails both are set to null, which also clears a
     * preview already posted.
     */
    fun previewOrder(context: Context, list: List<ShopCartBean>, useCouponIds: String) {
        // first() throws on an empty list, and only the first entry's shopId is sent.
        val storeId = list.first().shopId

        val params = ArrayMap<String, Any?>()
        params.put("shopId", storeId)
        // For example, entries with ids 3 and 7 send shopCartIds [3, 7].
        params.put("shopCartIds", list.map { it.id })
        if (useCouponIds.isNotEmpty()) {
            params.put("myCouponIds", useCouponIds)
        }
        addDisposable(
            ApiClient.getService(OrderApi::class.java)
                .previewBooking(params).compose(LoadingTransformers.loading(context, true))
                .map(ResultUnwrapper())
                .flatMap {
                    // postValue may be called from any thread, whichever one the chain runs on
                    // here.
                    orderPreview.postValue(it)
                    // The lookup uses the shopId returned in the preview, not the one sent in the
                    // request.
                    QcbApiClient.getService(ShopApi::class.java)
                        .getShopMetadata(it.shopId.toString()).compose(LoadingTransformers.unwrapBean())
                }
                .subscribe({
                    // Only the first metadata element is kept; an empty list makes it[0] throw.
                    storeInfo.postValue(it[0])
                }, {
                    orderPreview.setValue(null)
                    storeInfo.setValue(null)
                })
        )
    }

    /**
     * Same two-step flow and error handling as previewOrder, but products are described directly
     * instead of by cart id.
     */
    fun previewBuyNowOrder(context: Context, list: List<ShopCartBean>, useCouponIds: String) {
        val storeId = list.first().shopId

        val params = ArrayMap<String, Any?>()
        params.put("shopId", storeId)
        // One map per entry, with quantity taken from amount; two entries give a buyNowProducts
        // list of two maps.
        val data = ArrayList<Any>()
        for (bean in list) {
            val map = ArrayMap<String, Any?>()
            map.put("productId", bean.productId)
            map.put("quantity", bean.amount)
            map.put("specId", bean.specId)
            data.add(map)
        }
        params.put("buyNowProducts", data)
        if (useCouponIds.isNotEmpty()) {
            params.put("myCouponIds", useCouponIds)
        }
        addDisposable(
            ApiClient.getService(OrderApi::class.java)
                .previewBuyNow(params).compose(LoadingTransformers.loading(context, true))
                .map(ResultUnwrapper())
                .flatMap {
                    orderPreview.postValue(it)

                    QcbApiClient.getService(ShopApi::class.java)
                        .getShopMetadata(it.shopId.toString()).compose(LoadingTransformers.unwrapBean())
                }
                .subscribe({
                    storeInfo.postValue(it[0])
                }, {
                    orderPreview.setValue(null)
                    storeInfo.setValue(null)
                })
        )
    }

    /**
     * The error callback is empty, so a failure leaves orderResult unchanged; view and its context
     * must be non-null or !! throws.
     */
    fun createOrder(list: List<ShopCartBean>, userCouponId: String) {
        val params = ArrayMap<String, Any?>()
        params.put("shopCartIds", list.map { it.id })
        params.put("shopId", list.first().shopId)
        // The coupon key is left out, rather than sent empty, when no id is given.
        if (!TextUtils.isEmpty(userCouponId))
            params.put("myCouponIds", userCouponId)
        addDisposable(
            ApiClient.getService(OrderApi::class.java)
                .bookOrder(params).compose<CreateOrderResult>(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe({
                    orderResult.setValue(it)
                }, { })
        )
    }

    /**
     * Buy-now version of createOrder, sending the same product maps as previewBuyNowOrder.
     */
    fun createBuyNowOrder(list: List<ShopCartBean>, userCouponId: String) {
        val params = ArrayMap<String, Any?>()
        val data = ArrayList<Any>()
        for (bean in list) {
            val map = ArrayMap<String, Any?>()
            map.put("productId", bean.productId)
            map.put("quantity", bean.amount)
            map.put("specId", bean.specId)
            data.add(map)
        }
        params.put("buyNowProducts", data)
        params.put("shopId", list.first().shopId)
        if (!TextUtils.isEmpty(userCouponId))
            params.put("myCouponIds", userCouponId)
        addDisposable(
            ApiClient.getService(OrderApi::class.java)
                .buyNow(params).compose<CreateOrderResult>(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe({
                    orderResult.setValue(it)
                }, { })
        )
    }

}

/*
 * Fetches product details into detail and adds products to the cart, publishing the added quantity
 * in amount through the shop API.
 */
package cn.com.mimenix.ui.shop.vm

import app.cache.AppCache
import app.net.ApiClient
import app.api.ShopApi
import app.util.LoadingTransformers
import app.net.ApiException
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.GoodsDetailBean
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData

class ShopProductViewModel : BaseViewModel() {

	var detail = MutableLiveData<GoodsDetailBean>()
	var amount = MutableLiveData<Int>()

	/**
	 * A passed bean is shown at once, and the server copy then replaces it on success; on failure
	 * the old value stays and a toast appears only if a view is attached.
	 */
	fun loadDetail(productId: String, bean: GoodsDetailBean?) {
		if (bean != null) {
			detail.setValue(bean)
		}
		addDisposable(ApiClient.getService(ShopApi::class.java).getGoodsDetail(productId)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe({ detail.setValue(it) }, { view?.showToast(ApiException.ErrorMessageBuilder.build(it)) }))
	}


	/**
	 * amount receives cont only after the request succeeds, and the error callback is empty; view
	 * and its context must be non-null or the !! calls throw.
	 */
	fun addToCart(cont: Int, productId: String, specId: String) {
		val params = ArrayMap<String, Any?>()
		params.put("amount", cont)
		params.put("productId", productId)
		params.put("shopId", AppCache.getStore()?.id)
		params.put("specId", specId)
		addDisposable(ApiClient.getService(ShopApi::class.java)
			.addShopCart(params)
			.compose(LoadingTransformers.unwrapBean())
			.compose(LoadingTransformers.loadingWithMessage(view!!.getCxt()!!, "正在添加到购物车", true))
			.subscribe({ amount.setValue(cont) }, { }))
	}
}

package app.paper.list

import androidx.lifecycle.MutableLiveData
import app.api.SysApi
import app.net.ApiClient
import app.util.AppInfoHelper
import app.util.LoadingTransformers
import app.util.NetworkUtils
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.AdvertiseBean

/**
 * Banners over the recommend channel: the banner images of the ads served for the news site
 * (SysApi.getAdvertise). A failed load posts null, which drops the banner header.
 */
class NewsBannerViewModel : BaseViewModel() {
    val banners = MutableLiveData<List<AdvertiseBean.MediaBean.BannerBean>>()

    fun loadBanners() {
        val context = view?.getCxt() ?: return
        addDisposable(ApiClient.getService(SysApi::class.java)
                .getAdvertise(deviceSn = AppInfoHelper.getUtdid(context), network = NetworkUtils.getSign(context), site = "NEWS_BANNER")
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ ads -> banners.value = ads.flatMap { it.media?.banner ?: emptyList() } }, { banners.value = null }))
    }
}

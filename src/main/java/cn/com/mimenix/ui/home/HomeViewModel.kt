package cn.com.mimenix.ui.home

import app.cache.AppCache
import app.net.ApiClient
import app.api.SysApi
import app.util.AppInfoHelper
import app.util.LoadingTransformers
import app.util.LocationHelper
import app.util.NetworkUtils
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.GuideAdvertiseBean
import cn.com.mimenix.bean.ImagePrefixBean
import cn.com.mimenix.bean.LocationBean
import h.o.p_2
import k.a.a.a.a
import l.a.f_2
import l.a.g_2
import l.a.h_2
import l.a.x.e_2

class HomeViewModel : BaseViewModel() {


    val guideAdvertiseData: p_2<GuideAdvertiseBean> = p_2()//引导页广告
    val imagePrefixData: p_2<ImagePrefixBean> = p_2()//图片地址前缀数据
    val locationData: p_2<LocationBean> = p_2()

    //图片前缀
    fun loadImagePrefix() {
        // Passes the current time in milliseconds, so each request carries a different argument.
        val subscribe = ApiClient.getService(SysApi::class.java).imagePrefix(System.currentTimeMillis())
                .a(LoadingTransformers.applySchedulers())
                .a({
                    imagePrefixData.b(it)
                    // The prefixes are published to imagePrefixData and also saved to AppCache.
                    AppCache.saveImagePrefixes(it)
                }, {
                    it.printStackTrace()
                })
        addDisposable(subscribe)
    }

    //广告图片
    fun loadGuideAdvertise() {
        // Both `!!` throw if view or its cxt is null, so call this only while a view is attached.
        val subscribe = ApiClient.getService(SysApi::class.java).getGuideAdvertise(utdid = AppInfoHelper.getUtdid(view?.cxt!!), sign = NetworkUtils.getSign(view?.cxt!!))
                .a(LoadingTransformers.unwrapBean())
                .a({
                    guideAdvertiseData.b(it)
                }, {
                    // A failed request still publishes a value, GuideAdvertiseBean("NONE"), so
                    // observers hear back on failure as well.
                    guideAdvertiseData.b(GuideAdvertiseBean("NONE"))
                    it.printStackTrace()

                })
        addDisposable(subscribe)
    }


    var location: LocationBean? = null


    //监听定位回调
    private object LocationSource : h_2<a> {
        class LocationCallback(private val emitter: g_2<a>) : LocationHelper.OnLocationListener {
            override fun onLocation(amapLocation: a) {
                // Only a zero x() counts as success. Any other value fails the stream with a
                // NullPointerException.
                if (amapLocation.x() == 0) {
                    emitter.b(amapLocation)
                    emitter.a()
                } else {
                    emitter.a(NullPointerException("定位失败"))
                }
            }
        }


        override fun a(emitter: g_2<a>) {
            LocationHelper.requestLocation(LocationCallback(emitter))
        }
    }

    //获取定位
    fun locationFlowable(): f_2<a> {
        return f_2.a(LocationSource, l.a.a.MISSING)
    }

    //定位，失败时使用缓存的位置
    fun requestLocation() {

        // On failure, a fresh a("") is emitted in place of the error. It carries the cached lat
        // and lng when AppCache has a LocationBean, and is left as constructed otherwise.
        val subscribe = locationFlowable()
                .d {
                    //定位失败,取缓存
                    val aMapLocation = a("")
                    location = AppCache.getLocationBean()
                    location?.let {
                        aMapLocation.latitude = it.lat
                        aMapLocation.longitude = it.lng
                    }
                    aMapLocation
                }
                .a({
                    // Both paths are saved, so a failure writes the cache-derived value back to
                    // AppCache. locationData gets the bean re-read from AppCache, not the raw
                    // object.
                    AppCache.saveLocation(it)
                    location = AppCache.getLocationBean()
                    locationData.b(location)
                }, IgnoreErrorConsumer)
        addDisposable(subscribe)
    }

    //定位并解析城市
    fun loadCity() {
        val subscribe = locationFlowable()
                .d(EmptyLocationMapper)
                .a({
                    // An empty r() is treated as a failed lookup, and locationData gets null.
                    if (it.r().isEmpty()) {
                        //定位失败
                        locationData.b(null)
                    } else {
                        val locationBean = LocationBean().apply {
                            lat = it.latitude
                            lng = it.longitude
                            // address is provider followed directly by r(), with no separator.
                            address = it.provider + it.r()
                            city = it.r()
                            cityCode = it.s()
                        }
                        locationData.b(locationBean)
                    }
                }, IgnoreLocationError)
        addDisposable(subscribe)
    }

    private object IgnoreErrorConsumer : e_2<Throwable> {
        override fun a(t: Throwable) {
            //忽略
        }
    }


    private object EmptyLocationMapper : l.a.x.g_2<Throwable, a> {
        override fun a(it: Throwable): a {
            return a("")
        }
    }

    private object IgnoreLocationError : e_2<Throwable> {

        override fun a(t: Throwable) {
            //忽略
        }
    }

}

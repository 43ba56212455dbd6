/*
 * Loads the data the home and splash screens need into LiveData fields: the image URL prefix, the
 * splash ad and the device location. Each loader subscribes to a request, writes the result to its
 * LiveData and hands the subscription to addDisposable. Location comes from a Flowable around
 * LocationHelper that emits one fix and completes, or fails. requestLocation falls back to
 * coordinates cached in AppCache, while loadCity publishes null on failure. loadGuideAdvertise
 * needs setView to have been called, since it reads the context from view.
 */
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
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Consumer

class HomeViewModel : BaseViewModel() {


    val guideAdvertiseData: MutableLiveData<GuideAdvertiseBean> = MutableLiveData()//引导页广告
    val imagePrefixData: MutableLiveData<ImagePrefixBean> = MutableLiveData()//图片地址前缀数据
    val locationData: MutableLiveData<LocationBean> = MutableLiveData()

    //图片前缀
    fun loadImagePrefix() {
        // Passes the current time in milliseconds, so each call sends a different value. On
        // success the prefixes go both to observers and to AppCache; a failure is only printed and
        // leaves imagePrefixData unchanged.
        val subscribe = ApiClient.getService(SysApi::class.java).getImagePrefix(System.currentTimeMillis())
                .compose(LoadingTransformers.applySchedulers())
                .subscribe({
                    imagePrefixData.setValue(it)
                    AppCache.saveImagePrefixes(it)
                }, {
                    it.printStackTrace()
                })
        addDisposable(subscribe)
    }

    //广告图片
    fun loadGuideAdvertise() {
        // Both arguments read the context through view with !!, so view must already be set, as
        // WelcomeActivity does before calling this, or the call throws before any request is made.
        val subscribe = ApiClient.getService(SysApi::class.java).getGuideAd(deviceSn = AppInfoHelper.getUtdid(view?.getCxt()!!), network = NetworkUtils.getSign(view?.getCxt()!!))
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    guideAdvertiseData.setValue(it)
                }, {
                    // A failure still posts a bean, so a reader of guideAdvertiseData after the
                    // request ends finds a value; WelcomeActivity only shows an ad when the ads
                    // list has a first entry.
                    guideAdvertiseData.setValue(GuideAdvertiseBean("NONE"))
                    it.printStackTrace()

                })
        addDisposable(subscribe)
    }


    /**
     * Last bean read from AppCache by requestLocation; loadCity never updates it.
     */
    var location: LocationBean? = null


    //监听定位回调
    private object LocationSource : FlowableOnSubscribe<AMapLocation> {
        /**
         * A new callback is made for each subscription and holds that subscription's emitter,
         * while LocationSource itself is one shared object with no state.
         */
        class LocationCallback(private val emitter: FlowableEmitter<AMapLocation>) : LocationHelper.OnLocationListener {
            override fun onLocation(amapLocation: AMapLocation) {
                // Error code 0 counts as success: the fix is emitted once and the stream
                // completes. Any other code ends the stream with an error instead.
                if (amapLocation.errorCode == 0) {
                    emitter.onNext(amapLocation)
                    emitter.onComplete()
                } else {
                    emitter.onError(NullPointerException("定位失败"))
                }
            }
        }


        override fun subscribe(emitter: FlowableEmitter<AMapLocation>) {
            LocationHelper.requestLocation(LocationCallback(emitter))
        }
    }

    //获取定位
    fun locationFlowable(): Flowable<AMapLocation> {
        // MISSING applies no buffering, which suits a source that emits at most one item. Each
        // subscribe starts a fresh LocationHelper request.
        return Flowable.create(LocationSource, io.reactivex.BackpressureStrategy.MISSING)
    }

    //定位，失败时使用缓存的位置
    fun requestLocation() {

        val subscribe = locationFlowable()
                .onErrorReturn {
                    //定位失败,取缓存
                    val aMapLocation = AMapLocation("")
                    // When nothing is cached, location stays null and the returned object keeps
                    // its default coordinates.
                    location = AppCache.getLocationBean()
                    location?.let {
                        aMapLocation.latitude = it.lat
                        aMapLocation.longitude = it.lng
                    }
                    aMapLocation
                }
                .subscribe({
                    // Only a fix is saved: the provider-less stand-in from onErrorReturn leaves
                    // AppCache as it is. locationData gets the bean re-read from AppCache, not the
                    // raw object, so a failure publishes the cached bean, or null when none is cached.
                    if (!it.provider.isNullOrEmpty()) AppCache.saveLocation(it)
                    location = AppCache.getLocationBean()
                    // Posts null when no location has ever been cached.
                    locationData.setValue(location)
                }, IgnoreErrorConsumer)
        addDisposable(subscribe)
    }

    //定位并解析城市
    fun loadCity() {
        val subscribe = locationFlowable()
                .onErrorReturn(EmptyLocationMapper)
                .subscribe({
                    if (it.city.isEmpty()) {
                        //定位失败
                        locationData.setValue(null)
                    } else {
                        val locationBean = LocationBean().apply {
                            lat = it.latitude
                            lng = it.longitude
                            // address is the full address reported with the location.
                            address = it.address
                            city = it.city
                            cityCode = it.cityCode
                        }
                        locationData.setValue(locationBean)
                    }
                }, IgnoreLocationError)
        addDisposable(subscribe)
    }

    /**
     * Receives only errors thrown inside the success lambda, because onErrorReturn already turns
     * upstream errors into values; they are dropped without logging.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            //忽略
        }
    }


    /**
     * Turns any location error into an empty AMapLocation, so the success branch of loadCity
     * decides what to publish.
     */
    private object EmptyLocationMapper : io.reactivex.functions.Function<Throwable, AMapLocation> {
        override fun apply(it: Throwable): AMapLocation {
            return AMapLocation("")
        }
    }

    private object IgnoreLocationError : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            //忽略
        }
    }

}

/*
 * Gathers the data behind the user's own profile page and publishes it through LiveData fields and
 * the MineView callbacks. When a user is logged in, loadUserInfo first shows the cached user from
 * AppCache. It then zips eight UserApi requests into one UserBean, spreads the side results into
 * their LiveData, and writes the merged user back to AppCache. When no user is logged in, it only
 * posts 0 to loginStatus. Smaller methods refresh the user detail or the dynamic count alone,
 * check in behind a wait dialog, and send SMS codes, and every subscription goes to addDisposable.
 */
package cn.com.mimenix.ui.mine.vm

import android.content.Context
import android.text.TextUtils
import app.base.FragmentHost
import app.cache.AppCache
import app.net.ApiClient
import app.net.QcbApiClient as CouponApiClient
import app.api.CouponApi
import app.api.LoginApi
import app.api.UserApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModelIml
import cn.com.mimenix.bean.CouponCountBean
import cn.com.mimenix.bean.DynamicCountBean
import cn.com.mimenix.bean.MessageUnreadBean
import cn.com.mimenix.bean.SignInfoBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.bean.UserLevelDetailBean
import cn.com.mimenix.bean.UserScoreBalance
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function8
import io.reactivex.functions.Function

class MineViewModel : BaseViewModelIml<MineViewModel.MineView>() {

    val userInfo = MutableLiveData<UserBean>()
    /**
     * Counters and flags start at 0 or false, so observers get a defined value before any request
     * returns.
     */
    val couponCount = MutableLiveData(0)
    val integralCount = MutableLiveData(0)
    val scoreBalance = MutableLiveData<UserScoreBalance>()
    val unreadCount = MutableLiveData(0)
    val metalUnread = MutableLiveData(0)
    val beanUnread = MutableLiveData(false)
    val inviteV = MutableLiveData(false)
    val levelDetail = MutableLiveData<UserLevelDetailBean>()
    /**
     * Set to true by both user-detail loads on error and never set back to false here.
     */
    val loadFailed = MutableLiveData<Boolean>()
    /**
     * Receives 0 from loadUserInfo when no user is logged in.
     */
    val loginStatus = MutableLiveData<Int>()
    val dynamicCount = MutableLiveData<DynamicCountBean>()
    val signInfo = MutableLiveData<SignInfoBean>()
    val actionResult = MutableLiveData<Any>()
    /**
     * Server code from sendSms, posted for every response rather than only for 200.
     */
    val smsResultCode = MutableLiveData<Int>()
    /**
     * Set only when the code is 200: true when an image code was sent, false when img is empty.
     */
    val smsSent = MutableLiveData<Boolean>()

    fun loadUserInfo() {
        if (AppCache.instance.isLogin) {
            // Shows the cached user at once; the zipped result replaces it later. setValue here
            // means the call must come from the main thread.
            userInfo.setValue(AppCache.instance.userInfo)
            val detail = ApiClient.getService(UserApi::class.java)
                    .getUserDetail()
                    .compose(LoadingTransformers.unwrapBean())

            // Built but never subscribed; only the flowables passed to zip below run.
            val levelDetail = ApiClient.getService(UserApi::class.java)
                    .getUserLevel()
                    .compose(LoadingTransformers.unwrapBean())

            val inviteV = ApiClient.getService(UserApi::class.java)
                    .getIncited()
                    .compose(LoadingTransformers.unwrapBean())

            val messageUnread = ApiClient.getService(UserApi::class.java)
                    .getMessageUnread()
                    .compose(LoadingTransformers.unwrapBean())

            val metalUnreadMsg = ApiClient.getService(UserApi::class.java).getUnreadAchCount().compose(LoadingTransformers.unwrapBean())

            val beanChangeObs = ApiClient.getService(UserApi::class.java).hasBeanChange().compose(LoadingTransformers.unwrapBean())

            val scoreBalance = ApiClient.getService(UserApi::class.java)
                    .getWallet()
                    .compose(LoadingTransformers.unwrapBean())

            val couponObs = CouponApiClient.getService(CouponApi::class.java).getMyCouponCount(AppCache.instance.couponAccountId).compose(LoadingTransformers.unwrapBean()).map(CouponCountIdentity)

            val dynamicCount = ApiClient.getService(UserApi::class.java)
                    .getDynamicCount()
                    .compose(LoadingTransformers.unwrapBean())

            val signInfo = ApiClient.getService(UserApi::class.java)
                    .getSignInfo()
                    .compose(LoadingTransformers.unwrapBean())


            // zip waits for one item from each of the eight flowables and combines them in
            // argument order, so the Function8 type parameters must follow that order. If any
            // source fails, the whole zip fails and the error branch runs.
            val disposable = io.reactivex.Flowable.zip(detail, inviteV, messageUnread,
                    scoreBalance, dynamicCount, signInfo, metalUnreadMsg, beanChangeObs,
                    Function8<UserBean, Boolean, MessageUnreadBean, UserScoreBalance, DynamicCountBean, SignInfoBean, Int, Boolean, UserBean> { userBean, isV, unreadBean, scoreBanlanceBean, dynamicCountBean, signInfoBean, metalUnreadNum, beanUnread ->
                        this.scoreBalance.setValue(scoreBanlanceBean)
                        this.unreadCount.setValue(unreadBean.unread)
                        // The invite flag and the score are written onto the returned bean. The
                        // score is the wallet's beans as text, so beans 120 becomes "120".
                        userBean.isInviteV = isV
                        userBean.score = scoreBanlanceBean.beans.toString()
                        this.dynamicCount.setValue(dynamicCountBean)
                        this.signInfo.setValue(signInfoBean)
                        this.metalUnread.setValue(metalUnreadNum)
                        this.beanUnread.setValue(beanUnread)
                        return@Function8 userBean
                    })
                    .subscribe({
                        // inviteV is mirrored from the flag set on the bean inside the zip. The
                        // cache and the level background are then updated from the same merged
                        // user.
                        userInfo.postValue(it)
                        this.inviteV.postValue(it.isInviteV)
                        AppCache.instance.userInfo = it
                        AppCache.instance.cacheLevelBg(it.level)
                        typedView?.onUserLoaded(it)

                        typedView?.onRequestFailed()
                    }, {
                        // Any one of the eight requests failing lands here: loadFailed becomes
                        // true, and the cached user stays on screen.
                        loadFailed.setValue(true)
                        typedView?.onRequestFailed()
                    })

            addDisposable(disposable)
        } else {
            // Logged out: no request is made, and observers of loginStatus get 0.
            loginStatus.postValue(0)
        }

    }

    /**
     * Refreshes only the dynamic count. Errors are dropped, so the previous count stays.
     */
    fun loadDynamicCount() {
        val disposable = ApiClient.getService(UserApi::class.java)
                .getDynamicCount()
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    dynamicCount.setValue(it)
                }, DynamicCountErrorHandler)

        addDisposable(disposable)
    }

    /**
     * Needs an attached view, because view?.getCxt()!! throws when view is null. The wait message shows
     * until check-in finishes.
     */
    fun requestWithLoading() {
        val disposable = ApiClient.getService(UserApi::class.java)
                .checkIn()
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loadingWithMessage(view?.getCxt()!!, "请稍候...", true))
                .subscribe({
                    // The unwrapped check-in result is published unchanged, and failures are
                    // ignored by LoadingErrorHandler.
                    actionResult.setValue(it)
                }, LoadingErrorHandler)
        addDisposable(disposable)
    }

    /**
     * Passing false skips showing the cached user first, so the screen keeps its current value
     * until the detail request returns.
     */
    fun refreshUserInfo(needLoadingCache: Boolean = true) {
        if (needLoadingCache) {
            userInfo.setValue(AppCache.instance.userInfo)
        }
        // Fetches only the user detail. On success it updates userInfo, the AppCache copy and the
        // view. On error it marks loadFailed and notifies the view.
        val disposable = ApiClient.getService(UserApi::class.java)
                .getUserDetail()
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.applySchedulers())
                .subscribe({
                    userInfo.setValue(it)
                    AppCache.instance.userInfo = it
                    typedView?.onUserLoaded(it)

                    typedView?.onRequestFailed()
                }, {
                    loadFailed.setValue(true)
                    typedView?.onRequestFailed()
                })

        addDisposable(disposable)
    }

    /**
     * img defaults to an empty string; a null img throws at img!!. The loading dialog uses the
     * given context instead of the view's, so no attached view is needed.
     */
    fun sendSmsCode(context: Context, phone: String, smsType: String, img: String? = "") {
        val loginApi = ApiClient.getService(LoginApi::class.java)
        val disposable = loginApi.sendSms(phone, img!!, smsType)
                .compose(LoadingTransformers.loading(context, true))
                .subscribe({
                    smsResultCode.postValue(it.code)
                    // Only code 200 touches smsSent; any other code is visible only through
                    // smsResultCode.
                    if (it.code == 200) {
                        smsSent.setValue(!TextUtils.isEmpty(img))
                    }
                }, SmsSendErrorHandler)
        addDisposable(disposable)
    }


    /**
     * Callbacks invoked on typedView through a safe call, so they are skipped while no view is
     * attached.
     */
    interface MineView : FragmentHost {
        fun onUserLoaded(userBean: UserBean)

        fun onRequestFailed()
    }

    object LoadingErrorHandler : Consumer<Throwable> {
        override fun accept(throwble: Throwable) {
        }
    }

    /**
     * Prints the stack trace and publishes nothing, so smsResultCode and smsSent keep their last
     * values on a failed send.
     */
    object SmsSendErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Returns its input unchanged; it serves as the map step on the coupon-count flowable.
     */
    object CouponCountIdentity : Function<CouponCountBean, CouponCountBean> {
        override fun apply(t: CouponCountBean): CouponCountBean {
            return t
        }

    }

    object DynamicCountErrorHandler : Consumer<Throwable> {
        override fun accept(throwble: Throwable) {
        }
    }
}

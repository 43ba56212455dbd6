/*
 * Sets up process-wide services when the app process starts and keeps one static handle to the
 * Application. onCreate publishes the instance, then starts each SDK, the DBFlow database and the
 * cached login in a fixed order. A lifecycle callback counts started activities. Every start may
 * run a once-a-day token refresh that updates or clears the cached login, and the first start and
 * the last stop each send a landAchievement request. getResources pins the font scale to 1 so
 * layouts ignore the system text size.
 */
package cn.com.mimenix.base

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import java.io.IOException

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.LoginBean
import cn.jpush.android.api.JPushInterface

import com.orhanobut.hawk.Hawk
import com.orhanobut.hawk.HawkBuilder
import com.orhanobut.hawk.LogLevel
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.raizlabs.android.dbflow.config.FlowManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig

import app.cache.AppCache
import app.net.ApiClient
import app.api.LoginApi
import app.api.ShareApi
import app.util.DatabaseInitializer
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.logDebug
import app.util.logInfo

import com.raizlabs.android.dbflow.config.FlowConfig

import io.reactivex.functions.Consumer

class BaseApplication : Application() {
    /**
     * Nothing in this class changes it, so Hawk logging stays at LogLevel.NONE.
     */
    private var debugMode = false
    /**
     * Copied from AppCache.loginInfo once in onCreate; the token refresh below writes AppCache,
     * not this field.
     */
    var loginBean: LoginBean? = null

    var wxApi: IWXAPI? = null
        private set
    private var lifecycleCallbacks: SessionLifecycleCallbacks? = null

    override fun getResources(): Resources {//还原字体大小，避免受系统设置影响版式
        val resources = super.getResources()
        // After setToDefaults, every field of the new Configuration holds its default value, not
        // just fontScale, and the whole configuration is applied to the shared Resources.
        if (resources.configuration.fontScale != 1.0f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return super.getResources()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the getResources override above, which resets the font scale
        // again after a change.
        if (newConfig == null || newConfig.fontScale != 1.0f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so the companion accessors can be used by anything the later setup steps
        // reach.
        instance = this
        StreamingEnv.init(applicationContext)
        initX5()
        initHawk()
        initUmeng()
        initWxApi()
        initJPush()
        // DBFlow is configured before DatabaseInitializer runs and before the cached login is
        // read.
        val configuration = FlowConfig.Builder(this).build()
        FlowManager.init(configuration)

        DatabaseInitializer.initDatabase()
        loginBean = AppCache.loginInfo

        lifecycleCallbacks = SessionLifecycleCallbacks(this)
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun initX5() {
        val preInitCallback = X5InitCallback()
        QbSdk.initX5Environment(applicationContext,  preInitCallback)
    }

    private fun initHawk() {
        Hawk.init(this).setEncryptionMethod(HawkBuilder.EncryptionMethod.NO_ENCRYPTION)
            .setStorage(HawkBuilder.newSharedPrefStorage(this)).setLogLevel(if (debugMode) LogLevel.FULL else LogLevel.NONE)
            .build()
    }

    private fun initJPush() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
    }

    private fun initUmeng() {
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")

        //消息推送的注册
        val pushAgent = PushAgent.getInstance(this)
        // The callback only logs the device token or the error; the token is not stored.
        pushAgent.register(PushRegisterCallback())
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    }

    private fun initWxApi() {
        // Created with a null app id; registerApp on the next line supplies the id.
        wxApi = WXAPIFactory.createWXAPI(this, null)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }


    /**
     * activeCount is the number of activities started and not yet stopped. Example: opening B from
     * A runs B.onStart (count 2) before A.onStop (back to 1), so neither edge fires. Pressing Home
     * with one visible activity stops it at count 1, which sends landAchievement, and the count
     * then drops to 0.
     */
    private class SessionLifecycleCallbacks(application: BaseApplication) : Application.ActivityLifecycleCallbacks {
        private var activeCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            activeCount++
            if (activeCount > 0) {
                // Runs on every start. A failed refresh leaves refreshTokenTime unchanged, so the
                // next start tries again.
                refreshToken()
                // True only for the start that takes the app from no visible activity to one.
                if (activeCount == 1) {
                    observeLogout()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Checked before the decrement, so this matches the last visible activity stopping.
            if (activeCount == 1) {
                observeLogout()
            }
            activeCount--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}

        /**
         * Runs only with a stored login. Example: last refresh yesterday at 23:00 and now today at
         * 08:00 gives a different day, so it refreshes. Code 200 stores the new token and time;
         * any other code or a non-network request error logs out.
         */
        private fun refreshToken() {
            val loginBean = AppCache.loginInfo
            if (loginBean != null) {
                val lastRefreshTime = AppCache.refreshTokenTime
                if (!DateUtils.isSameDay(System.currentTimeMillis(), lastRefreshTime)) {
                    ApiClient.getService(LoginApi::class.java)
                        .refreshToken()
                        .compose(LoadingTransformers.applySchedulers())
                        .subscribe(Consumer<BaseBean<String>> { baseBean ->
                            handleRefreshResult(baseBean.code)
                            if (baseBean.code == 200) {
                                logDebug("刷新token成功---------------------")
                                // The new token goes into the loginBean read before the request,
                                // and that object is written back whole. Setting refreshTokenTime
                                // to now blocks further refreshes until the date changes.
                                loginBean.token = baseBean.data
                                AppCache.loginInfo = loginBean
                                AppCache.refreshTokenTime = System.currentTimeMillis()
                            }
                        }, Consumer<Throwable> { throwable ->
                            Log.i("", throwable.message.toString())
                            // A network failure keeps the login so the refresh can run again later;
                            // other request errors clear it just as a rejected token does.
                            if (throwable !is IOException) {
                                AppCache.logout()
                            }
                        })
                }
            }
        }

        private fun handleRefreshResult(code: Int) {
            if (code != 200) {
                logDebug("刷新token失效 请重新登录")
                AppCache.logout()
            }

        }

        /**
         * Sends a landAchievement request and discards both its result and any error. The
         * subscription is not kept, so it cannot be cancelled.
         */
        private fun observeLogout() {
            ApiClient.getService(ShareApi::class.java)
                .landAchievement()
                .compose(LoadingTransformers.unwrapBean())
                .subscribe(Consumer<String> { }, Consumer<Throwable> { })
        }
    }

    private class PushRegisterCallback : IUmengRegisterCallback {
        override fun onSuccess(deviceToken: String) {
            logInfo("PushAgent onSuccess:$deviceToken")
        }

        override fun onFailure(errorCode: String, errorMessage: String) {
            logInfo("PushAgent onFailure:" + errorCode + " - " + errorMessage)
        }
    }

    private class X5InitCallback : QbSdk.PreInitCallback {

        override fun onViewInitFinished(arg0: Boolean) {
            Log.d("app", " onViewInitFinished is $arg0")
        }

        override fun onCoreInitFinished() {

        }
    }

    companion object {
        /**
         * Assigned in onCreate. Because it is lateinit, reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication private set
        /**
         * JvmName avoids a JVM signature clash with getInstance, the getter Kotlin generates for
         * instance.
         */
        @JvmName("currentInstance") fun getInstance() = instance
        fun getAppContext() = instance
        operator fun invoke() = instance
        val application: BaseApplication
            get() {
                if (instance == null) {
                    throw NullPointerException()
                }
                return instance!!
            }
    }
}

/*
 * Gives app activities a common lifecycle: onCreate pushes the activity onto ActivityStack, sets
 * the layout from getLayoutId2, registers with EventBus, then runs initView2 before initData2.
 * onDestroy pops the stack entry, disposes Rx subscriptions and unregisters from EventBus. It also
 * holds the font scale at the default, reports pause and resume to MobclickAgent, hides the
 * keyboard on every touch, and wraps ImmersionBar status bar setup.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModel
import com.umeng.analytics.MobclickAgent
import app.util.ToastUtils
import app.util.args.FragmentTracker
import app.util.showToast
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * activity的基类
 */
abstract class BaseActivity : AppCompatActivity(), FragmentHost {
    /** 布局view的id */
    abstract fun getLayoutId2(): Int

    protected var tag: String = this.javaClass.simpleName

    /** 获取日志tag */
    val tag2: String get() {
        return tag
    }

    /**
     * Uses the decor view's window token, so no focused view is needed. It does nothing if the
     * manager reports no active input or the window has no token yet.
     */
    open fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            try {
                val v = this.window?.decorView
                val windowToken = v?.windowToken
                if (windowToken != null) {
                    // Failures are only printed.
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 不响应屏幕配置下的字体大小 */
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Any scale other than 1, such as 1.3, resets the resources to a default Configuration, so
        // text ignores the user's font setting. Later calls then see scale 1 and skip the update.
        if (resources.configuration.fontScale != 1f) {
            val configuration = Configuration()
            configuration.setToDefaults() //设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return super.getResources()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the override above, so the scale is reset before the superclass
        // handles the change.
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }


    /** 将activity放入到栈中便于管理 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentTracker(this)
        ActivityStack.instance.pushActivity(this)
        // The layout must be set before initView2 looks up views, and initView2 runs before
        // initData2.
        setContentView(getLayoutId2())
        registerEventBus()
        initView2()
        initData2()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.popActivity(this)
        // The field is created lazily by addDispose, so it stays null if no subscription was
        // added.
        if (null != compositeDisposable) {
            compositeDisposable?.dispose()
        }
        // The isRegistered check means unregister is only called for a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    abstract fun initData2()

    abstract fun initView2()

    protected var compositeDisposable: CompositeDisposable? = null

    fun registerEventBus() {
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Returns true and is not open, so every subclass registers with EventBus in onCreate.
     */
    fun useEventBus(): Boolean {
        return true;
    }

    fun initStatusBarTransparent(view: View?) {
        initStatusBar(color = R.color.colorTransparent, view = view)
    }

    fun initStatusBarWhite(view: View?) {
        initStatusBar(R.color.colorWhite, view = view)
    }

    /**
     * Passes view to titleBar and sets a transparent bar with the given color and dark font at the
     * given alpha. Then init() commits the settings.
     */
    fun initStatusBar(color: Int = R.color.colorTransparent, alpha: Float = 0.2f, view: View? = null) {
        ImmersionBar.with(this).apply {
            titleBar(view)
            transparentStatusBar()
            statusBarColor(color)
            statusBarDarkFont(true, alpha)
            init()
        }

    }

    fun initHideStatusBar(
        color: Int = R.color.colorTransparent,
        view: View? = null,
        hide: Boolean = true
    ) {
        ImmersionBar.with(this).apply {
            // Unlike initStatusBar, titleBar(view) is skipped when view is null.
            view?.let {
                titleBar(view)
            }
            statusBarColor(color)
            autoDarkModeEnable(hide, 0.2f)
            fullScreen(true)
            init()
        }

    }

    /** 创建 ViewModel 并绑定到当前生命周期 */
    fun <T : BaseViewModel> getViewModel(modelClass: Class<T>): T {
        // Uses ViewModelProviders to get the model scoped to this activity, then adds it as an
        // observer of the activity's lifecycle.
        val model = ViewModelProviders.of(this).get(modelClass)
        lifecycle.addObserver(model)
        return model
    }

    /** 自定义的加入到管理 */
    override fun addDispose(subscription: Disposable) {
        if (null == compositeDisposable) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(subscription)
    }

    override fun showToast(message: String) {
        ToastUtils.instance.show(message)
    }

    open fun showMessageRes(msgId: Int) {
        ToastUtils.instance.show(msgId)
    }

    override fun getCxt(): Context {
        return this
    }

    fun showMessage(msg: String) {
        // Shows the toast through baseContext rather than the activity, and shows nothing if
        // baseContext is null.
        val contxt = baseContext
        if (contxt != null) {
            contxt.showToast(msg)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs on every touch before normal dispatch, so tapping anywhere closes the keyboard.
        hideKeyboard()
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe
    fun basEvent(base: String) {
    }
}

/*
 * Base fragment that inflates the layout from getLayoutId and, unless a subclass turns on lazy
 * loading, runs the subclass setup hooks in a fixed order once the view exists. It is the
 * FragmentHost for its view models, giving them toasts, a context and RxJava disposable tracking.
 * View models come from the fragment or activity store, get this fragment through setView and are
 * added as lifecycle observers. EventBus registration happens during setup and is undone in
 * onDestroy, together with disposing the collected subscriptions.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModel
import app.util.ToastUtils
import app.util.logDebug
import app.util.args.FragmentTracker
import app.util.dp2px
import app.util.showToast

abstract class BaseFragment : Fragment(), FragmentHost {
    /**
     * Created on the first addDispose and disposed in onDestroy, so every disposable handed in
     * through FragmentHost lives until the fragment is destroyed.
     */
    private var mDisposable: io.reactivex.disposables.CompositeDisposable? = null
    abstract fun getLayoutId(): Int;
    abstract fun initData();
    abstract fun initView();

    /**
     * When a subclass returns true, onViewCreated skips all setup hooks and the subclass must run
     * them itself.
     */
    open fun hasLazy(): Boolean {
        return false
    }

    override fun showToast(msg: String) {
        ToastUtils.show(msg);
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FragmentTracker(this)
    }

    /**
     * Attaches the activity-scoped model of the same class to this fragment and returns it; the
     * model follows the activity's lifecycle, as it is shared by the activity's fragments. With no
     * activity, the value returned comes from createViewModel, scoped to this fragment.
     */
    fun <T: BaseViewModel> createActViewModel(modelClass: Class<T>): T {
        // The observer goes on the activity's lifecycle, not this fragment's, so it keeps getting
        // events after this fragment's own lifecycle has ended, for as long as the activity lives.
        activity?.let {
            val getData = ViewModelProviders.of(it).get(modelClass)
            getData.apply {
                this.setView(this@BaseFragment)
                it.lifecycle.addObserver(this)
            }
            return getData
        }
        return createViewModel(modelClass)
    }

    fun <T: BaseViewModel> createViewModel(modelClass: Class<T>): T {
        // The fragment store keeps the instance across configuration changes and clears it with
        // this fragment; the observer follows this fragment's lifecycle.
        return ViewModelProviders.of(this@BaseFragment).get(modelClass).apply {
            this.setView(this@BaseFragment)
            lifecycle.addObserver(this)
        }

    }

    open fun initViewModel() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribers are registered before views are built, and the view model is created before
        // initData runs, so initData can use it.
        if (!hasLazy()) {
            initEventBus()
            initView()
            initViewModel()
            initData()
        }
    }

    /** @return toolbar height plus status bar height in px */
    fun getTopBarHeight(topbar: Int): Int {
        // With no context, the toolbar height comes from ImmersionBar.getActionBarHeight(this) and topbar is not used.
        val toolbarHeight = context?.let { it.dp2px(topbar.toFloat()) } ?: ImmersionBar.getActionBarHeight(this)
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        logDebug("toolbar height:$toolbarHeight status bar height:$statusBarHeight")
        // Both parts are in px; for example, a 56 px toolbar and a 24 px status bar give 80.
        return toolbarHeight + statusBarHeight
    }

    open fun hideInput() {
        val inputMethodManager: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            try {
                val windowToken = activity?.window?.decorView?.windowToken
                // The token is null while the decor view is not attached to a window, and then
                // nothing is hidden.
                if (windowToken != null) {
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    open fun showToast(msgRes: Int) {
        ToastUtils.show(msgRes)
    }

    fun initStatusBar(fragment: Fragment, backgroundColorRes: Int = R.color.colorTransparent, anchor: View? = null, light: Boolean = true) {
        // Without an activity there is no window to style, so the call does nothing.
        if (fragment.activity == null)
            return
        val subscribe = ImmersionBar.with(fragment).apply {
            anchor?.let { this.titleBar(it) }
            this.statusBarColor(backgroundColorRes)
            this.autoDarkModeEnable(light, 0.2f)
        }
        subscribe.init()
    }

    fun initStatusBarWhite(fragment: Fragment, anchor: View? = null) {
        logDebug("initStatusBarWhite $anchor")
        initStatusBar(fragment, R.color.colorWhite, anchor = anchor)
    }

    fun initStatusBarWhite(anchor: View? = null) {
        logDebug("initStatusBarWhite $anchor")
        initStatusBar(this, R.color.colorWhite, anchor = anchor)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()

        // The check keeps unregister paired with a prior register, since a lazy fragment can be
        // destroyed before initEventBus ever ran.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this@BaseFragment)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this@BaseFragment)
        }
    }

    override fun getCxt(): Context? {
        return activity
    }

    override fun addDispose(disposable: io.reactivex.disposables.Disposable) {
        if (mDisposable == null) {
            mDisposable = io.reactivex.disposables.CompositeDisposable()
        }
        mDisposable?.add(disposable)
    }

    fun toast(msg: String) {
        context?.showToast(msg)
    }

    fun initHideStatusBar(backgroundColorRes: Int = R.color.colorTransparent, anchor: View? = null, light: Boolean = true) {
        with(ImmersionBar.with(this@BaseFragment)) {
            anchor?.let { this.titleBar(it) }
            this.statusBarColor(backgroundColorRes)
            this.autoDarkModeEnable(light, 0.2f)
            this.fullScreen(true)
            init()
        }
    }

    fun initEventBus() {
        // EventBus throws when the same object registers twice, so the check lets setup run again
        // when the view is recreated.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this@BaseFragment)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this@BaseFragment)
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun basEvent(base: String) {

    }

}

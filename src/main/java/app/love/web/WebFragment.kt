/*
 * Shows a web page in a com.tencent.smtt WebView hosted by a generic fragment activity, with a
 * toolbar and a status view that follows page loading. launch passes the URL and TITLE arguments
 * that the BindKey fields receive, and initView then loads that URL and registers JsBridge for the
 * page. Scripts call the bridge to close the screen, read the login token or supply share data.
 * setShareBtn posts into shareResult, which initData observes to retitle the toolbar and bind its
 * share button. pageUrl is written as each page starts and is read from the bridge, which lets
 * getToken compare the current page's host with the launch URL's host.
 */
package app.love.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.lifecycle.MutableLiveData
import app.resource.ResourceIds
import app.base.BaseFragment
import app.cache.AppCache
import app.event.ShareClickEvent
import app.util.configureWebView
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.ui.home.login.LoginActivity
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Desc: 基础WebView类
 */

class WebFragment : BaseFragment() {
    companion object {
        /**
         * The keys "TITLE" and "URL" must match the BindKey names on mTitle and url, or those
         * lateinit fields are never set. An empty title lets the page's own title fill the toolbar
         * later.
         */
        fun launch(context: Context, url: String, title: String) {
            CommonFragmentActivity.newBuilder(context).apply {
                setFragment(WebFragment::class.java)
                putString("TITLE", title)
                putString("URL", url)
                start()
            }
        }
    }

    @BindKey("URL")
    lateinit var url: String

    @BindKey("TITLE")
    lateinit var mTitle: String

    private val layoutId = R.layout.fragment_base_web

    override fun getLayoutId(): Int = layoutId

    override fun initData() {
        // The model is created once here and captured by the share action, so each share tap uses
        // the bean delivered with that observer call.
        val shareModel = createViewModel(ShareViewModel::class.java)

        shareResult.observe(this) {
            requireView().findViewById<NormalToolbar>(ResourceIds.toolbar).apply {
                //动态设置标题名称
                setTitle(it.title.toString())
                setAction1Icon(R.drawable.ic_toolbar_share) {
                    shareModel.showShareDialog(activity!!, it)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The toolbar starts with the launch title and an action that finishes the host activity.
        requireView().findViewById<NormalToolbar>(ResourceIds.toolbar).apply {
            initStatusBarWhite(this)
            setTitle(mTitle)
            setAction1Icon {
                activity?.finish()
            }
        }

        requireView().findViewById<WebView>(ResourceIds.web).apply {
            configureWebView()
            setWebViewClient(object : WebViewClient() {
                // Swaps the loading view for the content once a page completes; onPageStarted
                // below shows loading again for each new page.
                override fun onPageFinished(web: WebView, url: String?) {
                    super.onPageFinished(web, url)
                    Log.i("Log", "url=====${url}")
                    requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showContent()
                }

                override fun onPageStarted(
                    web: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(web, url, favicon)
                    // This is the only place pageUrl is assigned, so it always holds the URL of
                    // the latest page start, or null before the first one.
                    pageUrl = url
                    requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showLoading()
                }

                override fun onReceivedError(
                    web: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    // Shows the error view for any failed resource request that the WebView
                    // reports here; the retry handler below then reloads the launch URL.
                    requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showError()
                    super.onReceivedError(web, request, error)
                }

                // Both overloads return false, so the WebView loads every link and redirect
                // itself, and each navigation passes through onPageStarted and updates pageUrl.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }
            })

            setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(webview: WebView, title: String?) {
                    super.onReceivedTitle(webview, title)
                    // The page's title is used only when launch got an empty title; a non-empty
                    // mTitle is kept, though share data in initData can still replace it.
                    if (mTitle.isEmpty()) {
                        //动态设置标题名称
                        requireView().findViewById<NormalToolbar>(ResourceIds.toolbar).setTitle(title.toString())
                    }
                }
            })
            // Exposes JsBridge to page scripts under the name App; only its JavascriptInterface
            // methods are callable from them.
            addJavascriptInterface(JsBridge(), "App")
            // The qualifier is needed because inside this apply block a bare url would resolve to
            // the WebView's own url property instead of the launch argument.
            loadUrl(this@WebFragment.url)
        }

        requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).setOnRetryClickListener {
            // Retry always reloads the launch URL, not pageUrl, so a failure on a later page sends
            // the user back to the start.
            requireView().findViewById<WebView>(ResourceIds.web).loadUrl(url)
        }

    }

    override fun onDestroyView() {
        // The WebView is destroyed before super.onDestroyView, while the fragment's view is still
        // reachable through requireView.
        requireView().findViewById<WebView>(ResourceIds.web).destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and resumes the WebView in step with the fragment so the page's timers and media
        // follow the screen's visibility.
        requireView().findViewById<WebView>(ResourceIds.web).onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(ResourceIds.web).onResume()
    }

//----------------------------------------------------------------------js调用和事件---------------------------------------------------------------------------

    /**
     * 分享后回调js
     */
    @Subscribe
    fun shareSuccess(shareSuccessEvent: ShareClickEvent) {
        // After a ShareClickEvent is delivered, this calls appShareSuccess in the current page; it
        // only has an effect if the page defines that function.
        requireView().findViewById<WebView>(ResourceIds.web).loadUrl("javascript:appShareSuccess()")
    }

    //js设置的分享数据
    private val shareResult = MutableLiveData<ShareContentBean>()

    //当前主框架加载的页面地址
    @Volatile
    private var pageUrl: String? = null

    //本地方法 对js提供访问
    inner class JsBridge {

        /**
         * js调用，关闭页面
         */
        @JavascriptInterface
        fun goBack() {
            // Lets the page close the whole host activity, not just go back in its history.
            activity?.finish()
        }

        /**
         * 用户token,autoLogin是否自动登录，否只判断
         */
        @JavascriptInterface
        fun getToken(autoLogin: Boolean, token: String): String {
            // The host of the page now loaded is compared with the host of the launch URL. If the
            // user has navigated from host A to host B, the token request gets an empty string;
            // before any page has started, pageUrl is null and the launch URL is compared with
            // itself.
            if (Uri.parse(pageUrl ?: url).host != Uri.parse(url).host) {
                return ""
            }
            // With autoLogin and no login, the login screen is opened and an empty string is
            // returned at once, so the page must ask again after login to get a token.
            return if (autoLogin) {
                //自动判断，要不要登录
                if (!AppCache.isLogin()) {
                    //登录
                    LoginActivity.start(context!!)
                    ""
                } else {
                    AppCache.getToken()
                }
            } else {
                // Without autoLogin, an empty string means not logged in. Otherwise the stored
                // token is returned whether or not it equals the token the page passed in.
                if (!AppCache.isLogin()) {
                    ""
                } else if (AppCache.getToken() != token) {
                    AppCache.getToken()
                } else {
                    AppCache.getToken()
                }
            }
        }

        /**
         * 设置标题栏分享按钮使用的分享数据
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun setShareBtn(shareStr: String) {
            // A malformed string makes JSONObject throw JSONException to the calling script, while
            // missing keys become empty strings through optString. The page keys imgUrl, link and
            // desc map to iconurl, linkurl and summary.
            val jsonObject = JSONObject(shareStr)
            val shareBean = ShareContentBean().apply {
                title = jsonObject.optString("title")
                iconurl = jsonObject.optString("imgUrl")
                linkurl = jsonObject.optString("link")
                summary = jsonObject.optString("desc")
            }
            // postValue is used instead of setValue so the bridge can deliver the bean from a
            // non-main thread; the observer in initData then runs on the main thread.
            shareResult.postValue(shareBean)
        }

        /**
         * 直接打开分享，数据格式和 setShareBtn 一致
         */
        @JavascriptInterface
        fun openAppShare(shareStr: String) {
            // Unlike setShareBtn, any parse or model error here is caught and logged, so the
            // script never sees an exception.
            try {
                val shareModel = createViewModel(ShareViewModel::class.java)
                val jsonObject = JSONObject(shareStr)
                val shareBean = ShareContentBean().apply {
                    title = jsonObject.optString("title")
                    iconurl = jsonObject.optString("imgUrl")
                    linkurl = jsonObject.optString("link")
                    summary = jsonObject.optString("desc")
                }
                activity?.let {
                    // The dialog is shown on the UI thread, and nothing happens if the fragment
                    // has no activity at that moment.
                    it.runOnUiThread { shareModel.showShareDialog(it, shareBean) }
                }
            } catch (e: Exception) {
                Log.e("Log", "openAppShare failed", e)
            }
        }


    }

}

/*
 * Shows one news article in an embedded web view and adds native features on top of it: a toolbar
 * with author info, follow state and a share/report menu, and a draggable "coffee" reward badge
 * that counts down and then claims beans. initData2 picks the page URL from the article's type and
 * id. The page then calls back through the JsBridge registered as "App"; its setNewsState drives
 * onStatusLoaded, which chooses the badge state and starts the countdown. Sharing runs through
 * shareLiveData: fetchShareInfo loads the metadata, the observer caches it and opens the dialog,
 * and a successful share triggers requestNewsRead. The bridge hands out the token only while the
 * current page has the same scheme and host as the article URL.
 */
package cn.com.mimenix.ui.paper

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import app.base.BaseActivity
import app.cache.AppCache
import app.event.FlagEvent
import app.event.LoginEvent
import app.event.UpdateUserInfoEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.NewsApi
import app.util.DisplayUtil
import app.util.KeyboardHeightObserver
import app.util.LoadingTransformers
import app.util.configureWebView
import app.util.dp2px
import app.util.getDimenPx
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.startIfLogin

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.NewsShareBean
import cn.com.mimenix.bean.NewsStatusBean
import cn.com.mimenix.bean.PopupWindowBean
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.ui.home.HomeActivity
import cn.com.mimenix.ui.home.login.LoginActivity
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.paper.view.CoffeeWaveView
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey

import com.google.gson.Gson
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.UMShareAPI

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import app.util.getScreenHeight
import app.util.getScreenWidth

import org.greenrobot.eventbus.Subscribe

/**
 * 文章阅读
 */
class PaperReadActivity : BaseActivity(), ShareViewModel.ShareSuccessListener {

    /**
     * Set by onStatusLoaded from the page's status. While it is null, the global layout listener
     * leaves the coffee badge where the layout places it.
     */
    var newsStatusBean: NewsStatusBean? = null

    private val layoutResId = R.layout.activity_paper_read

    /**
     * The key matches the extra that start() puts into the intent. Every request and the page URL
     * read this bean, so it must be available before initData2 runs.
     */
    @BindKey("NEWS_DETAIL")
    lateinit var newsBean: NewsBean
    /**
     * Carries share metadata from fetchShareInfo. Its observer in initView2 caches the value and
     * opens the share dialog right away.
     */
    private val shareLiveData = MutableLiveData<NewsShareBean>()
    private val statusLiveData = MutableLiveData<NewsStatusBean>()

    lateinit var shareViewModel: ShareViewModel
    /**
     * Cached share metadata. The menu's share item fetches it only while this is null; otherwise
     * it reuses the cached value.
     */
    private var newsShareBean: NewsShareBean? = null
    lateinit var zoomOrgDetailViewModel: ZoomDetailViewModel


    /**
     * The reward countdown. startCoffeeAnimation replaces it each time it runs, and back-exit and
     * onDestroy cancel it and drop it.
     */
    private var coffeeAnimator: ValueAnimator? = null
    private var waveAnimator: ValueAnimator? = null

    @Volatile
    private var currentPageUrl: String? = null

    /**
     * The article URL chosen in initData2. isArticlePage uses it as the reference.
     */
    @Volatile
    private var articleUrl: String? = null

    /**
     * Compares only the scheme and host, ignoring case and path. Any other path on the article's
     * host therefore counts as the article page. A null URL on either side, or a page URL with no
     * host, gives false.
     */
    private fun isArticlePage(): Boolean {
        val base = articleUrl?.let { Uri.parse(it) } ?: return false
        val page = currentPageUrl?.let { Uri.parse(it) } ?: return false
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
                page.host != null &&
                page.host.equals(base.host, ignoreCase = true)
    }

    /**
     * Steps back through the web view's history first. Only when there is no history left does it
     * close the screen, post the news bean and stop both animators.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webPaper).canGoBack()) {
            findViewById<WebView>(R.id.webPaper).goBack()
        } else {
            super.onBackPressed()
            // These steps run only on the real exit, not on in-page back steps.
            newsBean.post()
            coffeeAnimator?.cancel()
            coffeeAnimator = null
            waveAnimator?.cancel()
            waveAnimator = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    companion object {
        /**
         * Stores the bean under NEWS_DETAIL, the key that newsBean is bound from. The bean must
         * therefore be storable as an intent extra.
         */
        fun start(context: Context, bean: NewsBean) {
            Intent(context, PaperReadActivity::class.java).run {
                putExtra("NEWS_DETAIL", bean)
                context.startActivity(this)
            }
        }
    }

    /**
     * Destroys the web view and then cancels the animators, so their update listeners stop
     * touching the views of a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.webPaper)?.destroy()
        coffeeAnimator?.cancel()
        coffeeAnimator = null
        waveAnimator?.cancel()
        waveAnimator = null
    }

    /**
     * Keeps the web view's pause and resume in step with the activity, matching onResume below.
     */
    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.webPaper)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webPaper)?.onResume()
    }


    /**
     * Each new NewsShareBean is cached and immediately shown in the share dialog. A fetch started
     * from the menu therefore ends in the dialog without any further call.
     */
    override fun initView2() {

        shareLiveData.observe(this, object : Observer<NewsShareBean> {
            override fun onChanged(t: NewsShareBean?) {
                newsShareBean = t
                shareNews()
            }
        })

        statusLiveData.observe(this, object : Observer<NewsStatusBean> {
            override fun onChanged(t: NewsStatusBean?) {
            }
        })

    }

    override fun initData2() {
        KeyboardHeightObserver.attach(this)

        // The share view model reports a completed share back through onShareSuccess.
        shareViewModel = getViewModel(ShareViewModel::class.java)
        shareViewModel.setSuccessListener(this)
        zoomOrgDetailViewModel = getViewModel(ZoomDetailViewModel::class.java)
        zoomOrgDetailViewModel.setView(this)
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        // An author with userAuth 3 opens the organization detail screen. Any other value opens
        // the person info screen with memId as ID_KEY. The avatar and the name title both follow
        // this rule.
        val userAuth = newsBean.userAuth
        toolbar.loadAuthorInfo(
            AppCache.instance.toFullUrl(newsBean.userAvatarUrl ?: "").toString(),
            newsBean,
            {
                if (userAuth == 3) {
                    ZoomOrgDetailActivity.launcher.start(this, newsBean.memId.toString())
                } else {
                    var intent = Intent(this, PersonInfoActivity::class.java)
                    intent.putExtra("ID_KEY", newsBean.memId.toString())
                    startActivity(intent)
                }
            })

        // Reuses onBackPressed, so the toolbar arrow also steps through web history before it
        // closes the screen.
        toolbar.setActionBack {
            onBackPressed()
        }

        toolbar.setLeftTitle(newsBean.username ?: "")

        toolbar.setActionLeftTitle {
            if (userAuth == 3) {
                ZoomOrgDetailActivity.launcher.start(this, newsBean.memId.toString())
            } else {
                var intent = Intent(this, PersonInfoActivity::class.java)
                intent.putExtra("ID_KEY", newsBean.memId.toString())
                startActivity(intent)
            }
        }


        // Opening the menu needs a login. Each of its two items, share and report, checks the
        // login again before acting.
        toolbar.setAction1Icon(R.drawable.ic_toolbar_more) {
            startIfLogin({
                val datas = listOf(
                    PopupWindowBean("分享", R.drawable.ic_share_paper),
                    PopupWindowBean("举报", R.drawable.ic_report_paper)
                )

                DialogManager.instance.showPopupWindow(
                    this@PaperReadActivity,
                    datas,
                    R.drawable.bg_share_paper_right,
                    true,
                    onItemPopupWindowListener = object : DialogManager.PopupItemListener {
                        override fun onItemSelected(chooseItem: String) {
                            // Matched on the displayed label, so these strings must stay identical
                            // to the titles in datas.
                            when (chooseItem) {
                                "分享" -> {
                                    startIfLogin({
                                        // Share metadata is fetched once. The result comes back
                                        // through shareLiveData, whose observer opens the dialog,
                                        // so nothing more is called here.
                                        if (newsShareBean == null) {
                                            fetchShareInfo()
                                        } else {
                                            shareNews()
                                        }
                                    })
                                }
                                "举报" -> {
                                    startIfLogin({
                                        PaperReportActivity.launch(
                                            this@PaperReadActivity,
                                            newsBean.id.toString()
                                        )
                                    })
                                }
                            }
                        }
                    }
                )?.apply {
                    // Only shown when the dialog manager returns a window. It is anchored under
                    // the first toolbar action icon, offset left by getDimenPx(50) and down by
                    // getDimenPx(10).
                    showAsDropDown(
                        toolbar.findViewById<ImageView>(R.id.ivAction1),
                        -getDimenPx(50),
                        getDimenPx(10)
                    )
                }
            })

        }



        // Runs after every layout pass. Once status has loaded, it puts the badge back at
        // coffeeX/coffeeY, which onStatusLoaded seeds and each drag release updates. A relayout
        // therefore does not move the badge away from where the user left it.
        val group = findViewById<ConstraintLayout>(R.id.rootView)
        group.getViewTreeObserver()
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (null != newsStatusBean) {
                        val group2 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                        group2.setX(coffeeX)
                        val group3 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                        group3.setY(coffeeY)
                        val group4 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                        Log.i("Log", "coffee x=====" + group4.getX())
                        val group5 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                        Log.i("Log", "coffee y=====" + group5.getY())
                    }
                }
            })

        // Any value other than "NOT", null included, is shown as already followed.
        zoomOrgDetailViewModel.focusStatus.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {

                if ("NOT".equals(t)) {
                    findViewById<NormalToolbar>(R.id.toolbar).setAction4TextStyle(
                        "+关注",
                        R.drawable.shape_stroke_fac109_r16,
                        13,
                        R.color.colorMain
                    )
                } else {
                    findViewById<NormalToolbar>(R.id.toolbar).setAction4TextStyle(
                        "已关注",
                        R.drawable.shape_stroke_f4f4f4_r16,
                        13,
                        R.color.colorText999999
                    )
                }

            }
        })

        val view = findViewById<WebView>(R.id.webPaper)
        view?.configureWebView()
        val view1 = findViewById<WebView>(R.id.webPaper)
        view1?.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<MultipleStatusView>(R.id.statusView).showContent()
            }

            // Records every navigation the web view starts before anything else, so getToken
            // checks the page that is actually loading.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                currentPageUrl = url
                super.onPageStarted(view, url, favicon)
                findViewById<MultipleStatusView>(R.id.statusView).showLoading()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                findViewById<MultipleStatusView>(R.id.statusView).showError()
                super.onReceivedError(view, request, error)
            }

            // Returning false from both overloads lets the web view load every link itself. Links
            // stay inside this screen and each one passes through onPageStarted.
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
        // newsType 4 picks the image-article path, 0 the short path, and any other value the text
        // path. Each path ends with the news id; for example, type 0 with id 7 ends in /short/7.
        val url: String
        if (newsBean.newsType == 4) {//图文咨询
            url = "https://h5.news.example/article/detail/img/${newsBean.id}"
        } else {
            if (newsBean.newsType == 0) {
                url = "https://h5.news.example/article/detail/short/${newsBean.id}"
            } else {
                url = "https://h5.news.example/article/detail/text/${newsBean.id}"
            }
        }
        // Set before loadUrl, so getToken can already match the first page.
        articleUrl = url
        // The bridge is added before loading, so the page's scripts can reach it as App from the
        // first load.
        findViewById<WebView>(R.id.webPaper).addJavascriptInterface(JsBridge(), "App")
        findViewById<WebView>(R.id.webPaper).loadUrl(url)
        // Retry reloads the original article URL, not the page the web view last showed.
        val b = url
        findViewById<MultipleStatusView>(R.id.statusView).setOnRetryClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<WebView>(R.id.webPaper).loadUrl(b)
            }
        })

    }

    /**
     * After a login, reloading lets the page call getToken again and receive the now-available
     * token.
     */
    @Subscribe
    fun loginSuccess(loginEvent: LoginEvent) {
        findViewById<WebView>(R.id.webPaper).reload()
    }

    /**
     * Forwards activity results to the Umeng share SDK, so share flows started from this screen
     * can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the share content from the cached metadata. Title and summary pass through as they
     * are; image and link go through toString. The dialog's extra action opens the report screen
     * for this article.
     */
    private fun shareNews() {
        val bean = ShareContentBean().apply {
            title = newsShareBean?.title
            iconurl = AppCache.instance.toFullUrl(newsShareBean?.image.toString())
            linkurl = newsShareBean?.link.toString()
            summary = newsShareBean?.desc
        }
        shareViewModel.showShareDialog(this, bean, true, false) {
            PaperReportActivity.launch(this, newsBean.id.toString())
        }
    }

    /**
     * Finger position at ACTION_DOWN in the badge's own coordinates. Each move offsets the view by
     * the difference from this point.
     */
    private var touchDownX = 0
    private var touchDownY = 0
    /**
     * Lets the user drag the badge, snaps it to the nearer side of the screen on release, and
     * treats a very short press as a tap.
     */
    private fun setupCoffeeDrag() {
        findViewById<ConstraintLayout>(R.id.layoutCoffee).setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    val x = event.getX().toInt()
                    val y = event.getY().toInt()
                    return when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchDownTime = System.currentTimeMillis()
                            touchDownX = x
                            touchDownY = y
                            touchRawX = event.getRawX()
                            touchRawY = event.getRawY()
                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Both points are measured in view-local coordinates. Because the view
                            // itself moves, each move shifts it by the finger's displacement
                            // relative to the badge.
                            val offsetX = x - touchDownX
                            val offsetY = y - touchDownY
                            //当前view的中心x坐标
                            coffeeCenterX = event.getRawX().toInt() + view.getMeasuredWidth() / 2
                            touchRawX = event.getRawX()
                            touchRawY = event.getRawY()
                            // The badge moves only while the finger's raw y lies between 300 px
                            // from the top and 200 px above the screen bottom; on a 2000 px screen
                            // that is y from 301 to 1799. Outside that band the view stays put and
                            // the event is consumed.
                            if (touchRawY > 300 && touchRawY < this@PaperReadActivity.getScreenHeight() - 200) {
                                view.offsetLeftAndRight(offsetX)
                                view.offsetTopAndBottom(offsetY)
                                return false
                            } else {
                                view.offsetTopAndBottom(0)
                                return true
                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            // Snap rule: if the centre is right of mid-screen, the badge sits
                            // flush with the right edge; otherwise it goes to x 0. For example,
                            // with a 1080 px screen and a centre of 700, x becomes 1080 minus the
                            // badge width.
                            if (coffeeCenterX > DisplayUtil.instance.getScreenWidth(this@PaperReadActivity) / 2) {
                                val group = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                                group.setX(
                                    DisplayUtil.instance.getScreenWidth(this@PaperReadActivity)
                                        .toFloat() - findViewById<ConstraintLayout>(R.id.layoutCoffee).measuredWidth
                                )
                            } else {
                                findViewById<ConstraintLayout>(R.id.layoutCoffee).setX(
                                    0.0f
                                )
                            }
                            // Saved so the global layout listener restores this snapped position
                            // after later layouts.
                            val group2 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                            coffeeX = group2.getX()
                            val group3 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
                            coffeeY = group3.getY()

                            var touchUpTime = System.currentTimeMillis()
                            val internalTime = touchUpTime - touchDownTime
                            Log.i("Log", "internal time=====${internalTime}")
                            // A press shorter than 100 ms counts as a tap. It opens the login
                            // screen only for logged-out users.
                            if (internalTime < 100) {
                                if (!AppCache.instance.isLogin) {
                                    startActivity(Intent(this@PaperReadActivity, LoginActivity::class.java))
                                }
                            }
                            return (internalTime < 10000)
                        }
                        else -> return true
                    }
                }
            })
    }

    /**
     * Loads share metadata behind a loading indicator and posts it to shareLiveData, whose
     * observer opens the dialog. Errors are ignored, which leaves newsShareBean null, so the next
     * share tap fetches again.
     */
    private fun fetchShareInfo() {
        val careOfflineService = ApiClient.instance.getService(NewsApi::class.java)
        val b = careOfflineService
            .getNewsMeta(newsBean.id.toString())
            .compose(LoadingTransformers.instance.loading(this, true))
            .map(ResultUnwrapper())
            .subscribe({
                shareLiveData.value = it
                newsShareBean = it
            }, {

            })
        addDispose(b)
    }

    /**
     * The finger's last raw screen position, updated on down and move. The move handler checks its
     * y against the allowed band.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f

    /**
     * Switches the badge from countdown to result. It hides the wave, the text image and the
     * moving group, and shows "+" followed by getScoreCount, e.g. "+5".
     */
    private fun showCoffeeWave() {
        findViewById<CoffeeWaveView>(R.id.waveView).makeInvisible()
        findViewById<ImageView>(R.id.ivZooText).makeInvisible()
        findViewById<Group>(R.id.group_coffee_move).makeInvisible()
        findViewById<Group>(R.id.group_coffee_num).makeVisible()
        findViewById<TextView>(R.id.tvCoffeeNum).text =
            "+${newsStatusBean?.getScoreCount}"

        Log.i(
            "Log",
            "x=====${findViewById<ConstraintLayout>(R.id.layoutCoffee).getX()}y=====${findViewById<ConstraintLayout>(
                R.id.layoutCoffee
            ).getY()}"
        )
    }

    /**
     * Claims the reward for this article. On success it shows the count and posts
     * UpdateUserInfoEvent so user info can refresh; on failure it shows a toast.
     */
    private fun requestCoffeeCollect() {
        val careOfflineService = ApiClient.instance.getService(NewsApi::class.java)
        val b = careOfflineService
            .scoreNews(newsBean.id.toString())
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe({
                showCoffeeWave()
                UpdateUserInfoEvent().post()


            }, {
                showToast("领取豆豆失败")
            })
        addDispose(b)
    }

    /**
     * Reports a share of this article through the shareNews endpoint. Only onShareSuccess calls
     * it, and the response is not used.
     */
    private fun requestNewsRead() {
        val careOfflineService = ApiClient.instance.getService(NewsApi::class.java)
        val b = careOfflineService
            .shareNews(newsBean.id.toString())
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe({

            }, {

            })
        addDispose(b)
    }


    override fun onShareSuccess() {
        requestNewsRead()
    }

    override fun getLayoutId2(): Int {
        return layoutResId
    }


    /**
     * Set at ACTION_DOWN. The release handler subtracts it from the release time to tell taps from
     * drags.
     */
    private var touchDownTime: Long = 0

    /**
     * The badge position that is re-applied after each layout. onStatusLoaded seeds it near the
     * bottom right, and every drag release overwrites it.
     */
    private var coffeeX = 0f
    private var coffeeY = 0f
    private var coffeeCenterX = 0

    /**
     * Animates an int linearly from 0 to dp2px(32f) over totalTime seconds and feeds each value to
     * the wave view; for example, totalTime 10 gives a 10000 ms run. Any earlier countdown is
     * cancelled first, so only one drives the wave.
     */
    private fun startCoffeeAnimation(totalTime: Int) {
        findViewById<CoffeeWaveView>(R.id.waveView)?.startWaveAnimation()
        coffeeAnimator?.cancel()
        coffeeAnimator = ValueAnimator.ofInt(
            0,
            dp2px(32f)
        )
        coffeeAnimator?.duration = (totalTime * 1000).toLong()
        coffeeAnimator?.repeatCount = 0
        coffeeAnimator?.interpolator = LinearInterpolator()
        coffeeAnimator?.addUpdateListener {
            // animatedValue holds an Int here; it is read through its string form and then
            // converted.
            val value = it.animatedValue.toString()
            // From 25 dp on, the text image switches to its white version; below that it uses the
            // dark one.
            if (value.toFloat() >= dp2px(25f)) {
                findViewById<ImageView>(R.id.ivZooText)
                    .setImageResource(R.drawable.ic_zoo_white_text)
            } else {
                findViewById<ImageView>(R.id.ivZooText).setImageResource(
                    R.drawable.ic_zoo_dark_text
                )
            }
            findViewById<CoffeeWaveView>(R.id.waveView).setWaveMovePoint(value.toInt())
            // With a linear run, the final frame reaches the end value, which is what triggers the
            // claim request.
            if (value.toFloat() >= dp2px(32f)) {
                requestCoffeeCollect()
            }
        }
        coffeeAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                coffeeAnimator?.cancel()
            }

            // When startCoffeeAnimation cancels a running countdown, this reset happens before the
            // new animator is stored, so it does not clear the new one.
            override fun onAnimationCancel(animation: Animator) {
                coffeeAnimator = null
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        coffeeAnimator?.start()
    }


    //新闻资讯
    private fun applyCoffeeStatusLayout(statusBean: NewsStatusBean) {
        val contentClipBottom = R.id.contentLayout
        if (newsBean.newsType == 4) {
            var layoutParams =
                findViewById<ConstraintLayout>(R.id.layoutCoffee).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToTop = contentClipBottom
            layoutParams.bottomToBottom = -1
            layoutParams.topMargin = getDimenPx(20)
            findViewById<ConstraintLayout>(R.id.layoutCoffee).layoutParams = layoutParams
        }


    }


    /**
     * Called by the page through setNewsState off the UI thread, so all view work is posted with
     * runOnUiThread. It shows the badge, enables dragging and picks one of four states in priority
     * order: logged out, daily limit reached, already read, or a countdown of residueTime seconds.
     * It also sets the follow button for other authors' articles and seeds the badge position.
     */
    fun onStatusLoaded(b: NewsStatusBean) {

        // Stored before the UI work is posted, so the layout listener starts restoring the badge
        // position from the next layout on.
        newsStatusBean = b
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.layoutCoffee).makeVisible()
            setupCoffeeDrag()
            applyCoffeeStatusLayout(b)
            //1 未登录
            if (!AppCache.instance.isLogin) {
                findViewById<Group>(R.id.group_coffee_move).makeGone()
                findViewById<CoffeeWaveView>(R.id.waveView).makeGone()
                findViewById<Group>(R.id.group_coffee_num).makeVisible()
                findViewById<TextView>(R.id.tvCoffeeNum).text =
                    "请登录"
                // In the logged-out state, tapping the badge opens the home screen.
                findViewById<ConstraintLayout>(R.id.layoutCoffee).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@PaperReadActivity, HomeActivity::class.java))
                        }

                    })
            }
            //到达上限
            else if (b.hasUpperLimit) {
                findViewById<CoffeeWaveView>(R.id.waveView).makeGone()
                findViewById<Group>(R.id.group_coffee_move).makeGone()
                findViewById<Group>(R.id.group_coffee_num).makeVisible()
                findViewById<TextView>(R.id.tvCoffeeNum).text =
                    "已达上限"
            }
            //已领取
            else if (b.hasRead) {
                findViewById<CoffeeWaveView>(R.id.waveView).makeGone()
                findViewById<Group>(R.id.group_coffee_move).makeGone()
                findViewById<Group>(R.id.group_coffee_num).makeVisible()
                findViewById<TextView>(R.id.tvCoffeeNum).text =
                    "已得豆豆"
            } else {
                findViewById<CoffeeWaveView>(R.id.waveView).makeVisible()
                findViewById<Group>(R.id.group_coffee_move).makeVisible()
                findViewById<Group>(R.id.group_coffee_num).makeGone()
                startCoffeeAnimation(b.residueTime)
            }

            // The follow button appears only when memId differs from the cached user's id. With no
            // cached user, it appears unless memId is also null.
            if (newsBean.memId != AppCache.instance.userInfo?.id) {
                val followFlag = newsStatusBean?.hasFollow!!
                if (followFlag) {
                    findViewById<NormalToolbar>(R.id.toolbar).setAction4Text(
                        "已关注",
                        backgroundRes = R.drawable.shape_stroke_f4f4f4_r16,
                        textSize = 13,
                        textColor = R.color.colorText999999,
                        block = {
                            startIfLogin({
                                // Reads the button's current label instead of the initial flag,
                                // because focusStatus relabels the button after a follow or
                                // unfollow. "+关注" starts a follow; any other label asks for
                                // confirmation before unfollowing.
                                if (findViewById<NormalToolbar>(R.id.toolbar).getAction4Text() == "+关注") {
                                    zoomOrgDetailViewModel.focusOrg(newsBean.memId ?: "")
                                } else {
                                    DialogManager.instance.showConfirmDialog(
                                        this,
                                        "提示",
                                        "你真的要取消关注吗？",
                                        onConfirm = {
                                            zoomOrgDetailViewModel.cancelFocus(newsBean.memId ?: "")
                                        },
                                        cancelable = false
                                    )
                                }
                            })
                        }
                    )
                } else {
                    findViewById<NormalToolbar>(R.id.toolbar).setAction4Text(
                        "+关注",
                        backgroundRes = R.drawable.shape_stroke_fac109_r16,
                        textSize = 13,
                        textColor = R.color.colorMain,
                        block = {
                            startIfLogin({
                                if (findViewById<NormalToolbar>(R.id.toolbar).getAction4Text() == "+关注") {
                                    zoomOrgDetailViewModel.focusOrg(newsBean.memId ?: "")
                                } else {
                                    DialogManager.instance.showConfirmDialog(
                                        this,
                                        "提示",
                                        "你真的要取消关注吗？",
                                        onConfirm = {
                                            zoomOrgDetailViewModel.cancelFocus(newsBean.memId ?: "")
                                        }
                                    )
                                }
                            })
                        }
                    )
                }
            }
            // The starting position is getDimenPx(100) from the right edge and getDimenPx(200)
            // from the bottom. The layout listener applies it on the next layout pass.
            coffeeX = (getScreenWidth() - getDimenPx(100)).toFloat()
            coffeeY = (getScreenHeight() - getDimenPx(200)).toFloat()
            val group = findViewById<ConstraintLayout>(R.id.layoutCoffee)
            Log.i("Log", "coffee start x=====${group.getX()}")
            val group2 = findViewById<ConstraintLayout>(R.id.layoutCoffee)
            Log.i("Log", "coffee start y=====${group2.getY()}")
        }

    }

    /**
     * Called from the bridge thread. The FlagEvent for the page's like state is created and
     * registered on the UI thread.
     */
    fun showLikeResult(like: Boolean) {
        runOnUiThread {
            FlagEvent(like).register()
        }
    }


    inner class JsBridge {
        @JavascriptInterface
        fun getToken(needLogin: Boolean, currentToken: String): String {
            if (!isArticlePage()) {
                return ""
            }
            if (needLogin) {
                if (!AppCache.instance.isLogin) {
                    LoginActivity.start(this@PaperReadActivity)
                    return ""
                }
                return AppCache.instance.token
            } else {
                return if (!AppCache.instance.isLogin) {
                    ""
                } else if (AppCache.instance.token != currentToken) {
                    AppCache.instance.token
                } else {
                    AppCache.instance.token
                }
            }
        }


        @JavascriptInterface
        fun clickLike(isLiked: Boolean) {
            showLikeResult(isLiked)
        }


        @JavascriptInterface
        fun setNewsState(status: String) {
            // The literal string "null" produces a default NewsStatusBean. Any other text is
            // parsed with Gson as NewsStatusBean JSON and passed to onStatusLoaded.
            onStatusLoaded(if (status == "null") NewsStatusBean() else Gson().fromJson(
                status,
                NewsStatusBean::class.java
            ))
        }

        @JavascriptInterface
        fun jumpOrgDetail(orgId: String) {
            ZoomOrgDetailActivity.launcher.start(this@PaperReadActivity, orgId)
        }
    }

}

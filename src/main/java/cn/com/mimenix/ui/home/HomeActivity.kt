/*
 * Hosts the main screen: an EasyNavigationBar with five titles and icon pairs, backed by the four
 * fragments added in initData2. Its middle item is an add button that opens a media popup on tap
 * and a multi-image picker on long press, both gated by startIfLogin. initData2 sets up the view
 * model, location, permissions, fragments, the bar, an update check and the privacy dialog, while
 * initView2 routes any advertise event handed over by GuideAdvertiseActivity. pageChangeListener
 * records navigationIndex, notifies the selected fragment through its callback interface and posts
 * events; onConfigurationChanged rebuilds the bar and reselects that index. Leaving needs two back
 * presses within two seconds.
 */
package cn.com.mimenix.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.address.MediaPickPopup
import app.api.SysApi
import app.base.BaseActivity
import app.cache.AppCache
import app.comment.ImageSelector
import app.event.BooleanValueEvent
import app.event.IntValueEvent
import app.event.UpdateActionsListEvent
import app.event.SignalEventQ
import app.love.web.MineFragment
import app.net.HeaderInterceptor
import app.net.ApiClient
import app.paper.list.PaperFragment
import app.stream.ActionsFragment
import app.ui.callback.ActionCallback
import app.ui.callback.RefreshCallback
import app.util.AppInfoHelper
import app.util.ArticleRouter
import app.util.LoadingTransformers
import app.util.logInfo
import app.util.logVerbose
import app.util.logWarn
import app.util.getColorEx as getColorCompat
import app.util.getDimenPx
import app.util.permission.requestPermissionsWithCallbacks
import app.util.startIfLogin
import app.zoo.orglist.OrgListFragment
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.AdvertiseEventBean
import cn.com.mimenix.bean.UpdateVersionBean
import cn.com.mimenix.util.parse.BindKey
import com.next.easynavigation.view.EasyNavigationBar
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class HomeActivity : BaseActivity() {
    companion object HomeLauncher {
        /**
         * The bean may be null; it is stored as "AD_EVENT_BEAN", the key eventBean is bound from.
         */
        fun start(context: Context, bean: AdvertiseEventBean?) {
            context.startActivity(Intent(context,HomeActivity::class.java)
                    .apply {
                        putExtra("AD_EVENT_BEAN",bean)
                    })
        }
    }

    /**
     * This stays null when the activity is started without an ad event, and initView2 only routes
     * when it is non-null.
     */
    @BindKey("AD_EVENT_BEAN")
    var eventBean:AdvertiseEventBean? = null

    lateinit var homeViewModel: HomeViewModel
    /**
     * Because it starts at 0, the first back press is always far more than 2000 ms later, so that
     * press only shows the exit message.
     */
    private var lastBackPressTime: Long = 0
    private val layoutId = R.layout.activity_home
    private val fragments = mutableListOf<Fragment>()
    /**
     * These titles run in parallel with normalIcons and selectedIcons by index. Index 2 is the
     * blank-titled add button, whose icon is the same drawable in both arrays.
     */
    private val tabTitles = arrayOf("广场", "机构", " ", "活动", "我的")
    private val normalIcons = intArrayOf(R.drawable.ic_paper_normal, R.drawable.ic_org_nomal,
            R.drawable.ic_add_home, R.drawable.ic_activity_nomal, R.drawable.ic_mine_normal)
    private val selectedIcons = intArrayOf(R.drawable.ic_paper_focus, R.drawable.ic_org_focus,
            R.drawable.ic_add_home, R.drawable.ic_activity_focus, R.drawable.ic_mine_focus)
    /**
     * onPageSelected updates this, and onConfigurationChanged uses it to restore the tab after
     * rebuilding.
     */
    private var navigationIndex: Int = 0


    override fun getLayoutId2(): Int = layoutId

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 matches the one that the long-press picker passes to builder.start.
        if (requestCode == 101 && data != null) {
            data.getStringArrayListExtra("select_result")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The bar is rebuilt for the new configuration before the recorded tab is selected on it.
        initNavigationBar()
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar).selectTab(navigationIndex)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at t followed by one at t+1500 ms exits, while one at t+2500 ms
            // shows the message again and resets the timestamp.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showMessageRes(R.string.exit_app)
                lastBackPressTime = System.currentTimeMillis()
            } else {
                SignalEventQ().post()
                finish()
            }
            // Returning true consumes every back press here, so the default back handling never
            // runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView2() {
        intent.apply {
            logVerbose("HomeActivity Intent: $data")
        }
        eventBean?.let {
            ArticleRouter.onAdvertiseClick(this,it)
        }
    }

    @Subscribe
    fun startZoomEvent(event: IntValueEvent) {
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar).selectTab(event.value)
    }

    override fun initData2() {
        // The view model receives this activity before requestLocation and loadImagePrefix are
        // called on it.
        homeViewModel = getViewModel(HomeViewModel::class.java).apply {
            setView(this@HomeActivity)
        }
        homeViewModel.requestLocation()
        requestPermissions()

        // Insertion order fixes which fragment backs each pager position, and onPageSelected
        // indexes this list by that position.
        fragments.add(PaperFragment())
        fragments.add(OrgListFragment())
        fragments.add(ActionsFragment())
        fragments.add(MineFragment())

        // The bar is built only after the list is filled, because fragmentList hands it this list.
        initNavigationBar()

        checkUpdate()

        if (AppCache.instance.isShowPrivacy()) {
            DialogManager.instance.showPrivacyDialog(this)
        }

        AppCache.instance.hasImagePrefix()
        homeViewModel.loadImagePrefix()
    }

    private fun checkUpdate() {
        // Codes are compared as numbers: installed 12 against server 13 shows the dialog, while
        // equal codes show nothing.
        val currentCode = AppInfoHelper.getVersionCode(this)
        ApiClient.getService(SysApi::class.java).checkUpdateVersion()
                .compose(LoadingTransformers.instance.unwrapBean())
                .subscribe(Consumer<UpdateVersionBean> { bean ->
                    if (bean.versionCode > currentCode) {
                        DialogManager.instance.showVersionUpdateDialog(this, bean)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
                .apply {
                    // Errors are only printed, and addDispose ties the subscription to the
                    // activity's disposables.
                    addDispose(this)
                }
    }

    private fun initNavigationBar() {
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar)
                .titleItems(tabTitles)
                .normalIconItems(normalIcons)
                .selectIconItems(selectedIcons)
                .fragmentList(fragments)
                .fragmentManager(supportFragmentManager)
                .iconSize(24)
                .tabTextSize(11)
                .tabTextTop(1)
                .addTextTopMargin(5)
                .addNormalTextColor(getColorCompat(R.color.colorTransparent))
                .addSelectTextColor(getColorCompat(R.color.colorTransparent))
                .normalTextColor(getColorCompat(R.color.colorActionText_666666))
                .selectTextColor(getColorCompat(R.color.colorActionText_333333))
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .addLayoutHeight(70)
                .navigationHeight(60)
                .navigationBackground(getColorCompat(R.color.colorTransparent))
                .lineHeight(0)
                .anim(com.next.easynavigation.constant.Anim.ZoomIn)
                .hasPadding(false)
                .smoothScroll(false)
                .canScroll(false)
                .addLayoutRule(1)
                .addLayoutBottom(5)
                .addAlignBottom(false)
                .mode(1)
                .addIconSize(48)
                .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                    override fun onTabClickEvent(view: View?, position: Int): Boolean {
                        // Position 2 is the add button; the popup is anchored to the tapped view
                        // and appears only when startIfLogin runs its block.
                        if (position == 2) {
                            startIfLogin({
                                MediaPickPopup(this@HomeActivity).show(view)
                            })
                        }
                        return false
                    }

                })
                .build()
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar)
                .run {
                    this.addImage.setOnLongClickListener {
                        startIfLogin({
                            HeaderInterceptor.setSharedValue("")
                            val builder = ImageSelector.newBuilder()
                            builder.setCrop(false) // 设置是否使用图片剪切功能
                            // The picker allows up to nine images with multi-select and no
                            // cropping, and it reports back under request code 101.
                            builder.setMaxCount(9) // 设置最大选择图片数目
                            builder.setMultiSelect(true) // 设置是否单选或多选
                            builder.setCustomUi(true)
                            builder.start(this@HomeActivity, 101) // 打开相册
                        })
                        // Returning true marks the long press as consumed.
                        true
                    }
                }
        //设置导航栏背景
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar)
                .run {
                    this.navigationLayout.setBackgroundResource(R.drawable.bg_navigation_bar)
                    // The top padding is the px value of a 15-unit dimension, which insets the
                    // items below the bar's drawable background.
                    this.navigationLayout.setPadding(0, getDimenPx(15), 0, 0)
                }

        // Removing the listener before adding it keeps repeated initNavigationBar calls, such as
        // from onConfigurationChanged, from registering a duplicate.
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar).getmViewPager().removeOnPageChangeListener(pageChangeListener)
        findViewById<EasyNavigationBar>(R.id.homeNavigationBar).getmViewPager().addOnPageChangeListener(pageChangeListener)
    }

    /**
     * As a property initializer this is already set during construction, before initData2 calls
     * initNavigationBar, so the add never receives null.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            logVerbose("homeNavigationBar onPageSelected $position")
            navigationIndex = position
            // Page 3 must implement RefreshCallback, and every other page
            // ActionCallback. Otherwise the cast throws on selection.
            if (position == 3) {
                (fragments[position] as RefreshCallback).onCancel()
            } else {
                (fragments[position] as ActionCallback).onConfirm()
            }
            // Selecting page 2 posts UpdateActionsListEvent, on top of the callback call above.
            if (position == 2) {
                UpdateActionsListEvent().post()
            }
            if (position == 0 || position == 1) {
                // A new BooleanValueEvent is registered on each selection of page 0 or 1.
                BooleanValueEvent().register()
            }
        }

    }

    private fun requestPermissions() {
        // Both storage write and coarse location are requested in one call; the callbacks below
        // handle each outcome.
        requestPermissionsWithCallbacks(this
                , arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_COARSE_LOCATION)) {
            setOnAllGranted {
                logInfo("Permissions onGranted")
            }
            // The dialog cannot be dismissed, and its OK starts the whole request again through a
            // recursive call.
            setOnRationale {
                logInfo("Permissions onDenied $it")
                DialogManager.instance.showFragmentDialogWithOk(supportFragmentManager
                        , "需要文件和位置权限以提供服务", okClick = {
                    requestPermissions()
                }, cancelable = false)
            }
            setOnRequest {
                logInfo("Permissions onShowRationale ${it.permissions}")
                // Retrying immediately continues the request without showing anything first.
                it.retry()
            }
            // The OK button opens this package's app details settings and then finishes the
            // activity, even if starting settings failed.
            setOnDenied {
                logWarn("Permissions onNeverAskAgain $it")
                DialogManager.instance.showFragmentDialogWithOk(supportFragmentManager
                        , "需要文件和位置权限以提供服务", okClick = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.setData(uri)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    finish()
                }, cancelable = false)
            }
        }
    }

}

/*
 * Shows another user's profile header above a two-column staggered list of their posts, and lets
 * the viewer follow or unfollow that user. initData2 creates both view models, subscribes to the
 * profile, post list and follow status, builds the app bar and list, and only then requests the
 * profile. That order matters because the adapter is assigned in setupRecyclerView, and both
 * provideAdapter and clickZan read it afterwards. Further pages of posts are requested through the
 * loadData callback. Like changes made on the reading screen come back through the event
 * subscriber, which patches the row the user last opened.
 */
package cn.com.mimenix.ui.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.AppCache
import app.event.FlagEvent
import app.ui.decoration.StaggeredSpacingDecoration
import app.love.web.beans.AppBarStateChangeListener
import app.news.adapter.NewsAdapter
import app.util.EmptyViewFactory
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.PersonInfoBean
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import cn.com.mimenix.ui.mine.vm.PersonInfoViewModel
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.paper.adapter.WrapStaggeredGridLayoutManager
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.BigImageActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey
import com.google.android.material.appbar.AppBarLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import java.util.ArrayList

class PersonInfoActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {

    companion object

    /**
     * Index of the last non-video row the user opened. clickZan patches this row, so it must be
     * set before the reading screen is started.
     */
    var position = 0

    lateinit var personInfoViewModel: PersonInfoViewModel
    lateinit var zoomDetailViewModel: ZoomDetailViewModel
    private val layoutId = R.layout.activity_person_info
    lateinit var adapter: CommonAdapter

    /**
     * Passed to toInt in several places, so it must hold a numeric string or those calls throw
     * NumberFormatException.
     */
    @BindKey("ID_KEY")
    lateinit var userId: String

    /**
     * Event subscriber that mirrors a like or unlike into the stored row. For example, totalLike 5
     * with flag true becomes 6, and with flag false becomes 4. It relies on the item at position
     * being a NewsBean. The whole list is redrawn because only the index is known here.
     */
    @Subscribe
    fun clickZan(clickZanEvent: FlagEvent) {
        val bean = adapter.items[position] as NewsBean
        bean.isLike = clickZanEvent.flag
        if (clickZanEvent.flag) {
            bean.totalLike = bean.totalLike + 1
        } else {
            bean.totalLike = bean.totalLike - 1
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Valid only after setupRecyclerView has assigned the lateinit adapter.
     */
    override fun provideAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun getLayoutId2(): Int {
        return layoutId
    }

    /**
     * Wires the follow button and the avatar tap; the data behind them is loaded later in
     * initData2.
     */
    override fun initView2() {

        findViewById<TextView>(R.id.tvFocus).setOnClickListener {
            // The follow action runs only through startIfLogin. Which action runs is decided by
            // the button's current label, which renderPersonInfo and the focusStatus observer keep
            // in sync.
            startIfLogin({
                if ((findViewById<TextView>(R.id.tvFocus)).text == "+关注") {
                    zoomDetailViewModel.focusOrg(userId)
                } else {
                    // Unfollowing needs confirmation in a non-cancelable dialog, while following
                    // happens at once.
                    DialogManager.showContextDialogWithOk(
                        this,
                        "提示",
                        "你真的要取消关注吗？", okClick = {
                            zoomDetailViewModel.cancelFocus(userId)
                        },
                        cancelable = false
                    )
                }


            })
        }

        findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            // A missing avatar URL is passed on as an empty string, so the large-image screen
            // always receives the extra.
            val pairs = listOf(
                Pair(
                    "BIG_IMAGE_URL",
                    AppCache.getFullUrl(
                        personInfoViewModel.personInfo.value?.avatarUrl ?: ""
                    )
                )
            )
            val intent = Intent(this, BigImageActivity::class.java)
            // Each extra is put with the overload that matches its runtime type
            for (pair in pairs) {
                val key = pair.first
                val value: Any? = pair.second
                // Branches are tested top to bottom, so a String matches before CharSequence or
                // Serializable, and Parcelable is tried before Serializable. Here the single value
                // is a String.
                when (value) {
                    is Int -> intent.putExtra(key, value)
                    is Byte -> intent.putExtra(key, value)
                    is Char -> intent.putExtra(key, value)
                    is Short -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is String -> intent.putExtra(key, value)
                    is CharSequence -> intent.putExtra(key, value)
                    is Parcelable -> intent.putExtra(key, value)
                    is Array<*> -> intent.putExtra(key, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                    is Serializable -> intent.putExtra(key, value)
                    is BooleanArray -> intent.putExtra(key, value)
                    is ByteArray -> intent.putExtra(key, value)
                    is ShortArray -> intent.putExtra(key, value)
                    is CharArray -> intent.putExtra(key, value)
                    is IntArray -> intent.putExtra(key, value)
                    is LongArray -> intent.putExtra(key, value)
                    is FloatArray -> intent.putExtra(key, value)
                    is DoubleArray -> intent.putExtra(key, value)
                    is Bundle -> intent.putExtra(key, value)
                    is Intent -> intent.putExtra(key, value as Parcelable)
                }
            }
            startActivity(intent)
        }


    }

    /**
     * Observers are registered before loadPersonInfo is called, so the first results are rendered.
     */
    override fun initData2() {

        personInfoViewModel = getViewModel(PersonInfoViewModel::class.java)
        zoomDetailViewModel = getViewModel(ZoomDetailViewModel::class.java)
        // Both view models get this activity through setView.
        personInfoViewModel.setView(this)
        zoomDetailViewModel.setView(this)


        (findViewById<NormalToolbar>(R.id.toolbar)).let {
            // The toolbar starts transparent with a white back arrow so it sits over the cover
            // image; setupAppBarListener changes it as the bar collapses.
            initHideStatusBar(view = it, hide = false)
            it.setBackgroung(R.color.colorTransparent)
            it.setActionBack(R.drawable.ic_toolbar_back_white) { onBackPressed() }
        }

        personInfoViewModel.personInfo.observe(this) {
            renderPersonInfo(it)
        }

        personInfoViewModel.newsList.observe(this) {
            (findViewById<CommonRefreshRecyclerView>(R.id.commonList)).setList(it)
        }

        zoomDetailViewModel.focusStatus.observe(this) {
            // Any status other than "NOT" is shown as already following.
            if (it == "NOT") {
                (findViewById<TextView>(R.id.tvFocus)).text = "+关注"
            } else {
                (findViewById<TextView>(R.id.tvFocus)).text = "已关注"
            }
        }

        setupAppBarListener()
        setupRecyclerView()

        // Viewing your own profile hides the follow button. When no user is cached, the id falls
        // back to an empty string, so the button stays visible.
        if (userId == (AppCache.userInfo?.id ?: "")) {
            (findViewById<TextView>(R.id.tvFocus)).makeGone()
        }

        personInfoViewModel.loadPersonInfo(userId.toInt())
    }

    /**
     * Creates the adapter that the rest of the activity uses, then sets up a two-column vertical
     * waterfall with 10-unit spacing.
     */
    fun setupRecyclerView() {
        adapter = CommonAdapter().register(NewsAdapter::class.java)

        (findViewById<CommonRefreshRecyclerView>(R.id.commonList)).apply {
            setIsWaterFall(true)
            applyLayout()
            getRecyclerView().addItemDecoration(StaggeredSpacingDecoration(getDimenPx(10)))

            val sgm = WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The custom layout manager replaces whatever applyLayout installed. With gap handling
            // off, gaps are instead cleared by PersonInfoScrollListener.
            getRecyclerView().layoutManager = sgm
            sgm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

            (getRecyclerView().itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (getRecyclerView().itemAnimator as DefaultItemAnimator).changeDuration = 0L

            sgm.isItemPrefetchEnabled = false
            getRecyclerView().setHasFixedSize(true)
            getRecyclerView().addOnScrollListener(PersonInfoScrollListener(sgm))

            val emptyView = EmptyViewFactory.createPlaceholderView(
                this@PersonInfoActivity,
                "暂无动态",
                "",
                R.drawable.ic_no_data_my_dynamic
            )
            getLoadingFrameLayout().setEmptyView(emptyView)
            // Refresh is switched off; pages are fetched only through loadData, which this
            // activity supplies as the callback.
            getRefreshLayout().setEnableRefresh(false)
            setRefreshDataCallBack(this@PersonInfoActivity)
        }

        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(data: Any, position: Int) {
                if (data is NewsBean) {
                    // Type 2 rows open the video feed, starting at this post and limited to this
                    // user. Every other type opens the reading screen, and its index is saved so a
                    // later like event updates the right row.
                    if (data.newsType == 2) {
                        val bundle = Bundle()
                        bundle.putInt("FIRST_DYNAMIC_ID", data.id)
                        bundle.putInt("USER_ID", userId.toInt())
                        val intent = Intent(this@PersonInfoActivity, VideoListDetailActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        this@PersonInfoActivity.position = position
                        PaperReadActivity.start(this@PersonInfoActivity, data)
                    }

                }
            }
        })
    }

    /**
     * Changes the toolbar as the header collapses and fades in a white background as it goes.
     */
    fun setupAppBarListener() {
        (findViewById<AppBarLayout>(R.id.appLayout)).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // At offset 0 the header is fully expanded, and at minus totalScrollRange it is
                // fully collapsed. Only the collapsed state shows the dark title and dark back
                // icon; expanded and in-between states look the same.
                when {
                    offset == 0 -> {
                        (findViewById<NormalToolbar>(R.id.toolbar)).let {
                            it.setTitleStyle("", textColor = R.color.white)
                            it.setActionBack(R.drawable.ic_toolbar_back_white) { onBackPressed() }
                        }

                    }
                    offset == -(appBarLayout.totalScrollRange) -> {
                        (findViewById<NormalToolbar>(R.id.toolbar)).let {
                            it.setTitleStyle("TA的发布", textColor = R.color.colorText333333)
                            it.setActionBack(R.drawable.ic_toolbar_back) { onBackPressed() }
                        }
                    }
                    else -> {
                        (findViewById<NormalToolbar>(R.id.toolbar)).let {
                            it.setTitleStyle("", textColor = R.color.white)
                            it.setActionBack(R.drawable.ic_toolbar_back_white) { onBackPressed() }
                        }
                    }
                }

                (findViewById<NormalToolbar>(R.id.toolbar)).setBackgroundColor(
                    changeAlpha(
                        app.util.getColor(R.color.white),
                        Math.abs(offset * 1.0f) / appBarLayout.totalScrollRange
                    )
                )
            }

            // Scales the colour's existing alpha rather than replacing it, and keeps the RGB
            // values unchanged.
            fun changeAlpha(color: Int, alpha: Float): Int {
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                val aa: Int = Color.alpha(color)
                return Color.argb((aa * alpha).toInt(), red, green, blue)
            }
        })
    }

    /**
     * Passes the page number from the list straight to the view model, together with the profile's
     * numeric id.
     */
    override fun loadData(page: Int) {
        personInfoViewModel.loadNewsList(userId.toInt(), page)
    }

    fun renderPersonInfo(bean: PersonInfoBean) {
        (findViewById<TextView>(R.id.tvUserName)).text = bean.nickname
        // A null or empty intro is shown with a default line.
        if ((bean.intro ?: "") .isEmpty()) {
            (findViewById<TextView>(R.id.tvBrief)).text = "简介：本人有点懒，还没有填写介绍"
        } else {
            (findViewById<TextView>(R.id.tvBrief)).text = "简介：" + bean.intro
        }

        (findViewById<ImageView>(R.id.ivHead)).loadImage(
            AppCache.getFullUrl(bean.avatarUrl ?: ""),
            R.drawable.ic_mine_head_default,
            R.drawable.ic_mine_head_default,
            true
        )


        (findViewById<TextView>(R.id.tvDonateBeans)).text = "已捐赠豆豆：" + bean.donateBean
        (findViewById<TextView>(R.id.tvFocus)).text = if (bean.concerned) "已关注" else "+关注"
        (findViewById<TextView>(R.id.tvAttentionNum)).text = bean.focus.toString()
        (findViewById<TextView>(R.id.tvFansNum)).text = bean.fans.toString()
        (findViewById<TextView>(R.id.tvCollectNum)).text = (bean.beFavorite + bean.beEnjoys).toString()

        // The official badge takes priority over the type. When not official, type 2 shows the VIP
        // badge, type 3 shows the NGO badge, and any other type hides the badge.
        if (bean.official) {
            ((findViewById<ImageView>(R.id.tvHeadTag)) as ImageView).run {
                makeVisible()
                setImageResource(R.drawable.ic_official_tag)
            }

        } else {
            when (bean.type) {
                2 -> {
                    ((findViewById<ImageView>(R.id.tvHeadTag)) as ImageView).run {
                        makeVisible()
                        setImageResource(R.drawable.ic_vip_tag)
                    }

                }
                3 -> {
                    ((findViewById<ImageView>(R.id.tvHeadTag)) as ImageView).run {
                        makeVisible()
                        setImageResource(R.drawable.ic_ngo_tag)
                    }

                }
                else -> {
                    ((findViewById<ImageView>(R.id.tvHeadTag)) as ImageView).run {
                        makeGone()
                    }

                }
            }
        }

        if (bean.concerned) {
            (findViewById<TextView>(R.id.tvFocus)).text = "已关注"

        } else {
            (findViewById<TextView>(R.id.tvFocus)).text = "+关注"

        }

        // The same avatar is loaded again as a blurred bitmap (radius 15, sampling 3) for the
        // header background, with a placeholder on failure or missing URL.
        Glide.with(this).asBitmap().load(AppCache.getFullUrl(bean.avatarUrl ?: ""))
            .placeholder(R.drawable.ic_placeholder_org_detail)
            .error(R.drawable.ic_placeholder_org_detail)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(15, 3)))
            .into(findViewById<ImageView>(R.id.ivCoverBg))
    }

    /**
     * Forces the staggered layout to recompute span assignments on each scroll state change. With
     * gap handling turned off, this is what closes the gaps left when item heights change.
     */
    class PersonInfoScrollListener(val manager: WrapStaggeredGridLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            manager.invalidateSpanAssignments()
        }
    }
}

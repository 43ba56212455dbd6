/*
 * A ViewPager adapter that builds one page per medal in achieveList. For each page,
 * instantiateItem reuses a detached cached view for that position or inflates a new one, attaches
 * it, and hides the optional views. It then redraws the dot indicator and fills in the background,
 * name, amount text and medal image. Unlocked medals show the date they were obtained and a share
 * button, which chains two share requests and opens a dialog with a QR code. Locked medals show a
 * lock and a mask, plus progress when they are next in line. shareMetal carries the first
 * request's result into the subscriber of the chain.
 */
package app.news.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.api.ShareApi
import app.base.BaseActivity
import app.cache.AppCache
import app.net.ApiClient
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.QrCodeGenerator
import app.util.dp
import app.util.getColor
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.MetalDetailBean
import cn.com.mimenix.bean.ShareMetalBean
import cn.com.mimenix.ui.love.ShareViewModel

/**
 * A type of 0 selects the three-entry icon and name tables, while any other value selects the four
 * streak icons. Both type and index are also sent with the share request.
 */
class AchievementPagerAdapter(
        var achieveList: List<MetalDetailBean.AchListBean>,
        val type: Int,
        val index: Int,
        val shareViewModel: ShareViewModel
) : PagerAdapter() {
    /**
     * Every inflated page is tagged with its position and kept here for reuse. Entries are never
     * removed, and a new one is added whenever no detached view with that tag exists.
     */
    private val views = arrayListOf<View>()
    /**
     * Indexed by page position, and only used when type is not 0 and there is more than one medal.
     */
    private val continueIcons = arrayListOf(R.drawable.bg_metal_continue_7days, R.drawable.bg_metal_continue_30days, R.drawable.bg_metal_continue_90days, R.drawable.bg_metal_continue_365days)
    private val typeIcons = arrayListOf(R.drawable.bg_metal_tong, R.drawable.bg_metal_yin, R.drawable.bg_metal_huangjin)
    private val typeNames = arrayListOf("青铜勋章", "白银勋章", "黄金勋章")
    private val indicatorDots = arrayListOf<ImageView>()
    /**
     * Written inside the flatMap of the share chain and read in its subscriber. It is shared by
     * all pages, so it holds the most recently fetched share data.
     */
    private var shareMetal: ShareMetalBean? = null

    override fun destroyItem(container: ViewGroup, position: Int, arg: Any) {
        // Only detaches the page; the view stays in views so obtainPageView can hand it out again.
        container.removeView(arg as View)
    }

    override fun getCount() = achieveList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vp = obtainPageView(container, position)
        container.addView(vp)
        val ivBg = vp.findViewById<ImageView>(R.id.ivBg)
        val ivMetal = vp.findViewById<ImageView>(R.id.ivMetal)
        val ivLock = vp.findViewById<ImageView>(R.id.ivLock)
        val ivOrgMask = vp.findViewById<ImageView>(R.id.ivOrgMask)
        val ivOtherMask = vp.findViewById<ImageView>(R.id.ivOtherMask)
        val tvMetalName = vp.findViewById<TextView>(R.id.tvMetalName)
        val tvOrgName = vp.findViewById<TextView>(R.id.tvOrgName)
        val tvHasGot = vp.findViewById<TextView>(R.id.tvHasGot)
        val tvContent = vp.findViewById<TextView>(R.id.tvContent)
        val tvExplain = vp.findViewById<TextView>(R.id.tvExplain)
        val progressBar = vp.findViewById<ProgressBar>(R.id.progressBar)
        val circleIndicator = vp.findViewById<LinearLayout>(R.id.indicator)
        val tvShare = vp.findViewById<TextView>(R.id.tvShare)
        val achievement = achieveList[position]
        // Page views are reused, so every optional view is hidden first and only the branches
        // below make them visible again.
        tvOrgName.makeGone()
        tvExplain.makeGone()
        progressBar.makeGone()
        ivLock.makeGone()
        // Each page carries its own indicator, rebuilt with the current page's dot selected.
        buildIndicator(container.context, circleIndicator, position)
        // A single medal always uses one fixed background, whatever the type.
        if (achieveList.size == 1) {
            ivBg.loadImage(R.drawable.bg_metal_first_donate)
        } else {
            if (type == 0) ivBg.loadImage(typeIcons[position]) else ivBg.loadImage(continueIcons[position])
        }
        if (type == 0) {
            tvMetalName.text = typeNames[position]
            tvOrgName.makeVisible()
            tvOrgName.text = achievement.name
        } else {
            tvMetalName.text = achievement.name
        }
        // This shows the current amount by default. The unlocked branch replaces it with minAs,
        // and a locked page whose previous medal is also locked replaces it with plain text.
        tvContent.text = SpanTextBuilder()
                .append("${achievement.prefix}")
                .append("${achievement.amount}", textColor = getColor(R.color.colorMain))
                .append("${achievement.units}")
                .build()
        ivMetal.loadImage(AppCache.instance.getMedalUrl(achievement.id), R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
        if (achievement.unlock) {
            tvHasGot.makeVisible()
            tvExplain.makeVisible()
            tvShare.makeVisible()
            // obtainTime is multiplied by 1000 before formatting; for example, 1600000000 becomes
            // 1600000000000.
            tvExplain.text = "您于${DateUtils.formatYearMonthDayChinese(achievement.obtainTime * 1000)}获得此勋章"
            tvContent.text = SpanTextBuilder()
                    .append("${achievement.prefix}")
                    .append("${achievement.minAs}", textColor = getColor(R.color.colorMain))
                    .append("${achievement.units}")
                    .build()
            tvShare.setOnClickListener {
                // The click does nothing unless the page's context is a BaseActivity. The
                // subscription is handed to that activity through addDispose.
                if (container.context is BaseActivity) {
                    val activity = container.context as BaseActivity
                    activity.addDispose(ApiClient.getService(ShareApi::class.java)
                            .getShareMetal(achievement.id, type, index)
                            .compose(LoadingTransformers.unwrapBean())
                            .flatMap {
                                // The first response is saved before the link request starts,
                                // because the subscriber needs both results.
                                shareMetal = it
                                ApiClient.getService(ShareApi::class.java)
                                        .getShareLink()
                                        .compose(LoadingTransformers.unwrapBean())
                            }
                            .compose(LoadingTransformers.loading(activity, true))
                            .subscribe({
                                // 36dp square QR of the share link. Without a link or a QR a short
                                // message shows instead of the dialog; a failed request is shown
                                // by the loading transformer.
                                val bitmap = it.linkurl?.let { link -> QrCodeGenerator.createQrBitmap(link, 36.dp, 36.dp) }
                                if (bitmap == null) activity.showToast("分享失败，请稍后重试")
                                else DialogManager.instance.showShareMetalDialog(container.context, shareMetal!!, shareViewModel, type, bitmap)
                            }, { })
                    )
                }
            }
        } else {
            ivLock.makeVisible()
            // Type 0 uses a fixed mask view. Other types load a per-medal mask image from
            // AppCache.
            if (type == 0) ivOrgMask.makeVisible() else {
                ivOtherMask.makeVisible()
                ivOtherMask.loadImage(AppCache.instance.getMedalMaskUrl(achievement.id))
            }
            // The first medal always shows its remaining amount and progress. For example, with
            // amount 30 and minAs 100 the text shows 70 and the bar 30; integer division turns
            // amount 1 of 3 into 33.
            if (position == 0) {
                tvExplain.makeVisible()
                progressBar.makeVisible()
                tvExplain.text = "距离升级还需要${achievement.prefix}${achievement.minAs - achievement.amount}${achievement.units}"
                progressBar.progress = achievement.amount * 100 / achievement.minAs
            } else {
                val lastAchievement = achieveList[position - 1]
                // A later medal shows progress only when the medal before it is unlocked.
                // Otherwise the content text just states the threshold, minAs, without the
                // highlight colour.
                if (lastAchievement.unlock) {
                    tvExplain.makeVisible()
                    progressBar.makeVisible()
                    // The prefix and units come from the previous medal, while the numbers come
                    // from this one.
                    tvExplain.text = "距离升级还需要${lastAchievement.prefix}${achievement.minAs - achievement.amount}${lastAchievement.units}"
                    progressBar.progress = achievement.amount * 100 / achievement.minAs
                } else {
                    tvContent.text = "${achievement.prefix}${achievement.minAs}${achievement.units}"
                }
            }
        }
        return vp
    }

    /**
     * Pages are their own keys, so a page matches only the exact view returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, arg: Any) = view == arg

    private fun buildIndicator(context: Context, indicator: LinearLayout, position: Int) {
        // indicatorDots is shared by all pages, so it is cleared along with the layout before each
        // rebuild.
        indicatorDots.clear()
        indicator.removeAllViews()
        // One 6dp dot per medal, with 6dp margins on each side; only the dot at position uses the
        // selected shape.
        for (i in 0 until count) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            val layoutParams = LinearLayout.LayoutParams(6.dp, 6.dp)
            layoutParams.leftMargin = 6.dp
            layoutParams.rightMargin = 6.dp

            if (i == position) {
                imageView.setImageResource(R.drawable.shape_point_metal_selected)
            } else {
                imageView.setImageResource(R.drawable.shape_point_metal_unselected)
            }
            indicatorDots.add(imageView)
            indicator.addView(imageView, layoutParams)
        }
    }

    // Reuses a detached page view for this position, or inflates a new one
    private fun obtainPageView(group: ViewGroup, position: Int): View {
        views.forEach {
            // A cached view that still has a parent is attached somewhere, so it is skipped and a
            // fresh view is inflated for the same position.
            if (it.tag == position && it.parent == null) {
                return it
            }
        }
        // Inflated without a parent so that instantiateItem can add it to the container itself.
        return View.inflate(group.context, R.layout.item_metal_detail_vp, null).apply {
            tag = position
            views.add(this)
        }
    }
}

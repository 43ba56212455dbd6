/*
 * Shows the signed-in member's level page: a progress bar between grade thresholds, hint texts for
 * keeping or reaching a level, and a list of the level's benefits. The user passed through start
 * supplies the level used for images and colours. initData2 sets up the toolbar and calls
 * loadData. loadData chains two requests: the level detail is bound to the views by
 * bindLevelDetail, and only then are benefits requested and handed to showBenefits. Errors from
 * either request go to ErrorIgnorer and are dropped.
 */
package cn.com.mimenix.ui.mine

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.BaseActivity
import app.cache.AppCache
import app.love.web.WebFragment
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.UserApi
import app.util.LoadingTransformers
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.Benefit
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.bean.UserBenifitBean
import cn.com.mimenix.bean.UserLevelDetailBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder

class UserLevelActivity : BaseActivity() {

    /**
     * Its key matches the extra written by start. Its level picks the level images and the colour
     * scheme, and level + 1 picks the next-level image.
     */
    @BindKey("USER_DATA")
    lateinit var userBean: UserBean

    private val layoutId = R.layout.activity_user_level

    companion object {
        /**
         * The only launch path shown; the user object is passed as an Intent extra under the key
         * read by userBean.
         */
        fun start(context: Context, userBean: UserBean) {
            val i = Intent(context, UserLevelActivity::class.java)
            i.putExtra("USER_DATA", userBean)
            context.startActivity(i)
        }
    }

    override fun getLayoutId2(): Int {
        return layoutId
    }

    override fun initView2() {

    }

    /**
     * The toolbar must be found and styled before loadData, because the data callbacks only fill
     * content views.
     */
    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.title = "会员特权"
        toolbar.setActionBack { finish() }

        loadData()
    }

    /**
     * The benefit request starts inside flatMap, so it is made only after the level detail has
     * arrived and been bound. A failed first request means no benefits are loaded.
     */
    private fun loadData() {
        ApiClient.instance
            .getService(UserApi::class.java)
            .getUserLevel()
            .compose(LoadingTransformers.loading(this, true))
            .map(ResultUnwrapper<UserLevelDetailBean>())
            .flatMap { t ->
                bindLevelDetail(t)

                // The benefit query uses the member level config cached in AppCache, not a value
                // from the level detail.
                return@flatMap ApiClient.instance
                    .getService(UserApi::class.java)
                    .getUserBenefit(AppCache.instance.memberLevelConfig)
                    .compose(LoadingTransformers.applySchedulers())
            }
            .subscribe({
                showBenefits(it)
            }, ErrorIgnorer)
    }

    /**
     * The map is keyed "L" plus the level from AppCache user info, not from userBean; for level 3
     * the key is "L3". If nothing matches, setNewData gets null.
     */
    private fun showBenefits(benefitMap: androidx.collection.ArrayMap<String, UserBenifitBean>) {
        val userInfo = AppCache.instance.getUserInfo()
        val userBenifitBean = benefitMap["L${userInfo?.level}"]

        val rvList: RecyclerView = findViewById(ResourceIds.rvList)
        rvList.layoutManager = LinearLayoutManager(this)

        detailAdapter = object : BaseRecyclerViewAdapter<Benefit>(R.layout.item_user_level_detail) {

            // Every shown Benefit must have a non-null icon, because the !! throws otherwise; name
            // and remark may be null.
            override fun convert(helper: BaseViewHolder, item: Benefit?) {
                val itemView = helper.itemView
                itemView.findViewById<ImageView>(ResourceIds.ivImage)
                    .loadImage(AppCache.instance.getMemberLevelBenefitUrl(item?.icon!!))

                val tvTitle = itemView.findViewById<TextView>(ResourceIds.tvTitle)
                tvTitle.text = item?.name

                val tvDetail = itemView.findViewById<TextView>(ResourceIds.tvDetail)
                tvDetail.text = item?.remark
            }
        }
        // The adapter is created and attached on each call, so detailAdapter is only initialised
        // once showBenefits has run.
        findViewById<RecyclerView>(ResourceIds.rvList).adapter = detailAdapter
        detailAdapter.setNewData(userBenifitBean?.benefits?.toMutableList())
        detailAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned only in showBenefits; reading it earlier throws because it is lateinit.
     */
    private lateinit var detailAdapter: BaseRecyclerViewAdapter<Benefit>

    /**
     * Fills the header, the thresholds, the hint texts and the progress bar from the detail.
     * Marker positions are added to each view's current x, so each call moves them further.
     */
    private fun bindLevelDetail(bean: UserLevelDetailBean) {
        val ivLevelBg = findViewById<ImageView>(ResourceIds.ivLevelBg)
        ivLevelBg.loadImage(AppCache.instance.getMemberLevelBackgroundUrl("${userBean.level}"))
        val ivLevelLogo = findViewById<ImageView>(ResourceIds.ivLevelLogo)
        ivLevelLogo.loadImage(AppCache.instance.getMemberLevelLogoUrl("${userBean.level}"))
        val tvLevelName = findViewById<TextView>(ResourceIds.tvCurrentName)
        tvLevelName.text = bean.rankName
        val ivLevelFrom = findViewById<ImageView>(ResourceIds.ivLevelFrom)
        ivLevelFrom.loadImage(AppCache.instance.getMemberLevelOnUrl("${userBean.level}"))
        val ivLevelLast = findViewById<ImageView>(ResourceIds.ivLevelLast)
        // The end-of-bar image is the "off" image of the level above the user's own.
        ivLevelLast.loadImage(AppCache.instance.getMemberLevelOffUrl("${userBean.level + 1}"))
        val tvLevelFrom = findViewById<TextView>(ResourceIds.tvLevelFrom)
        tvLevelFrom.text = "${bean.prevGradeNum}"
        val tvLevelTo = findViewById<TextView>(ResourceIds.tvLevelTo)
        tvLevelTo.text = "${bean.relegation}"
        val tvLevelLast = findViewById<TextView>(ResourceIds.tvLevelLast)
        tvLevelLast.text = "${bean.nextGradeNum}"


        val tvGrowth = findViewById<TextView>(ResourceIds.tvGrowth)
        tvGrowth.text = "${bean.growthValue}"
        val tvToNextTime = findViewById<TextView>(ResourceIds.tvToNextTime)
        tvToNextTime.text = "${bean.nextTime}"

        val tvToNextMiddleTime = findViewById<TextView>(ResourceIds.tvToNextMiddleTime)
        tvToNextMiddleTime.text = "${bean.nextTime}"

        val tvToNextTimeFullLevel = findViewById<TextView>(ResourceIds.tvToNextTimeFullLevel)
        tvToNextTimeFullLevel.text = "${bean.nextTime}"

        val tvToNextLevel = findViewById<TextView>(ResourceIds.tvToNextLevel)
        tvToNextLevel.text = "${bean.nextName}"

        val tvToNextLevelMiddle = findViewById<TextView>(ResourceIds.tvToNextLevelMiddle)
        tvToNextLevelMiddle.text = "${bean.nextName}"

        val tvToNextLevelFullLevel = findViewById<TextView>(ResourceIds.tvToNextLevelFullLevel)
        tvToNextLevelFullLevel.text = "${bean.nextName}"

        // Below the keep threshold the number is what is still missing to keep the level
        // (relegation 200, growth 150 gives 50). Otherwise it is what is missing to the next
        // grade.
        if (bean.growthValue < bean.relegation) {
            val tvToKeepNum = findViewById<TextView>(ResourceIds.tvToKeepNum)
            tvToKeepNum.text = "${bean.relegation - bean.growthValue}"
        } else {
            val tvToKeepNum = findViewById<TextView>(ResourceIds.tvToKeepNum)
            tvToKeepNum.text = "${bean.nextGradeNum - bean.growthValue}"
        }

        // With a keep threshold, the title depends on whether it is already met. If it is met and
        // there is no next grade (nextGradeNum 0), the keep hint is swapped for the middle
        // next-level group.
        if (bean.relegation > 0) {
            val groupShowToKeep = findViewById<Group>(ResourceIds.groupShowToKeep)
            groupShowToKeep.makeVisible()
            if (bean.growthValue < bean.relegation) {
                val tvToKeepTitle = findViewById<TextView>(ResourceIds.tvToKeepTitle)
                tvToKeepTitle.text = "距离保级"
            } else {
                if (bean.nextGradeNum > 0) {
                    val tvToKeepTitle = findViewById<TextView>(ResourceIds.tvToKeepTitle)
                    tvToKeepTitle.text = "距离下级"
                } else {
                    val groupShowToKeep = findViewById<Group>(ResourceIds.groupShowToKeep)
                    groupShowToKeep.makeGone()

                    val groupShowToNextMiddle = findViewById<Group>(ResourceIds.groupShowToNextMiddle)
                    groupShowToNextMiddle.makeVisible()
                }
            }
        } else {
            val tvToKeepTitle = findViewById<TextView>(ResourceIds.tvToKeepTitle)
            tvToKeepTitle.text = "距离下级"
            val groupShowToKeep = findViewById<Group>(ResourceIds.groupShowToKeep)
            groupShowToKeep.makeVisible()
        }

        if (bean.relegation > 0) {
            val groupKeepGrade = findViewById<Group>(ResourceIds.groupKeepGrade)
            groupKeepGrade.makeVisible()
        }

        // A positive nextGradeNum means there is a higher grade, so the keep marker is placed
        // along the bar.
        if (bean.nextGradeNum > 0) {
            val groupNextGrade = findViewById<Group>(ResourceIds.groupNextGrade)
            groupNextGrade.makeVisible()
            val tvUpgradeLevel = findViewById<TextView>(ResourceIds.tvUpgradeLevel)
            tvUpgradeLevel.text = bean.nextLevelName

            // p is the keep threshold's percent between the grade bounds using integer division;
            // prev 100, next 500, relegation 200 gives 100 * 100 / 400 = 25.
            val p = (bean.relegation - bean.prevGradeNum) * 100 / (bean.nextGradeNum - bean.prevGradeNum)
            // Moves the keep marker right by p percent of the bar's measured width plus half of
            // tvGrowth's measured width; both widths read 0 if the views are not measured yet.
            findViewById<ImageView>(ResourceIds.ivLevelTo)
                .x = findViewById<ImageView>(ResourceIds.ivLevelTo).x + p.toFloat() * findViewById<ProgressBar>(ResourceIds.pbLevelBar).measuredWidth / 100 + findViewById<TextView>(ResourceIds.tvGrowth).measuredWidth / 2

            findViewById<TextView>(ResourceIds.tvKeepLevel)
                .x = findViewById<TextView>(ResourceIds.tvKeepLevel).x + p.toFloat() * findViewById<ProgressBar>(ResourceIds.pbLevelBar).measuredWidth / 100 + findViewById<TextView>(ResourceIds.tvGrowth).measuredWidth / 2

            findViewById<TextView>(ResourceIds.tvLevelTo)
                .x = findViewById<TextView>(ResourceIds.tvLevelTo).x + p.toFloat() * findViewById<ProgressBar>(ResourceIds.pbLevelBar).measuredWidth / 100 + findViewById<TextView>(ResourceIds.tvGrowth).measuredWidth / 2

        }


        //根据显示，重新调整进度条数值
        if (bean.nextGradeNum != 0) {
            findViewById<ProgressBar>(ResourceIds.pbLevelBar)
                .progress = (bean.growthValue - bean.prevGradeNum) * 100 / (bean.nextGradeNum - bean.prevGradeNum)
            //增长进度
            findViewById<TextView>(ResourceIds.tvGrowth)
                .x = findViewById<TextView>(ResourceIds.tvGrowth).x + findViewById<ProgressBar>(ResourceIds.pbLevelBar).progress.toFloat() * findViewById<ProgressBar>(ResourceIds.pbLevelBar).measuredWidth / 100

        } else {
            // nextGradeNum 0 is treated as the top grade, so the default end image is shown.
            val ivLevelLastDefault = findViewById<ImageView>(ResourceIds.ivLevelLastDefault)
            ivLevelLastDefault.makeVisible()
            // With no keep threshold as well, the bar is full and only the full-level group stays
            // visible.
            if (bean.relegation == 0) {
                findViewById<ProgressBar>(ResourceIds.pbLevelBar)
                    .progress = 100
                val groupKeepGrade = findViewById<Group>(ResourceIds.groupKeepGrade)
                groupKeepGrade.makeGone()
                val groupNextGrade = findViewById<Group>(ResourceIds.groupNextGrade)
                groupNextGrade.makeGone()
                val groupShowToKeep = findViewById<Group>(ResourceIds.groupShowToKeep)
                groupShowToKeep.makeGone()
                val groupFullLevel = findViewById<Group>(ResourceIds.groupFullLevel)
                groupFullLevel.makeVisible()
            } else {
                // At the top grade, once the keep threshold is met the bar is full and the keep
                // marker group is hidden.
                if (bean.growthValue >= bean.relegation) {
                    val groupKeepGrade = findViewById<Group>(ResourceIds.groupKeepGrade)
                    groupKeepGrade.makeGone()
                    findViewById<ProgressBar>(ResourceIds.pbLevelBar)
                        .progress = 100
                } else {
                    // Otherwise progress is scaled against twice the threshold: prev 0, relegation
                    // 200, growth 100 gives 100 * 100 / 400 = 25.
                    findViewById<ProgressBar>(ResourceIds.pbLevelBar)
                        .progress = (bean.growthValue - bean.prevGradeNum) * 100 / (bean.relegation * 2)
                }

            }
            // Same shift as in the other branch, using the progress value just set.
            findViewById<TextView>(ResourceIds.tvGrowth)
                .x = findViewById<TextView>(ResourceIds.tvGrowth).x + findViewById<ProgressBar>(ResourceIds.pbLevelBar).progress.toFloat() * findViewById<ProgressBar>(ResourceIds.pbLevelBar).measuredWidth / 100

        }





        //根据会员等级，改变配色
        when (userBean.level) {
            1 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_ffffff)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
            }
            2 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_ffc683)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
            }
            3 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_fac109)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
            }
            4 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_594d3d)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.white))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.white))
            }
            5 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_ffffff)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.colorText333333))
            }
            6 -> {
                findViewById<ImageView>(ResourceIds.ivLevelSmallBg)
                    .setImageResource(R.drawable.shape_bg_level_ff8259)
                findViewById<TextView>(ResourceIds.tvCurrentTitle)
                    .setTextColor(app.util.getColor(R.color.white))
                findViewById<TextView>(ResourceIds.tvCurrentName)
                    .setTextColor(app.util.getColor(R.color.white))
            }
        }

        findViewById<TextView>(ResourceIds.tvPrivilegeDesc).setOnClickListener {
            // Opens the member rules page in a WebFragment with the quoted title.
            WebFragment.launch(this, "https://h5.vendor.example/vipExplain/", "会员规则说明")
        }

        findViewById<ConstraintLayout>(ResourceIds.layoutLevel).isSelected = true
    }


    /**
     * Accepts any Throwable, null included, and does nothing, so a failed request leaves the page
     * as it was laid out.
     */
    object ErrorIgnorer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }

    }
}

/*
 * Builds and shows the app's pop-ups from one stateless singleton: AlertDialogs with a
 * transparent, padding-free window, bottom sheets, a PopupWindow and a reusable DialogFragment.
 * Most show methods follow the same order: inflate a layout, create the dialog, attach the view,
 * fill texts and lists from the passed bean, give each control a listener object that holds the
 * dialog, then show it and decide whether back or an outside touch may cancel it. The
 * fragment-based helpers all end in showFragmentDialogWithOk or showContextDialogWithOk. Those two
 * remove any fragment already under the same tag before showing a new CommonDialogFragment.
 * shareImage turns a view into a bitmap and hands it, with the chosen share platform, to a
 * ShareBitmapConsumer built on a ShareViewModel.
 */
package cn.com.mimenix.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.cache.AppCache
import app.love.web.WebFragment
import app.ui.decoration.GridSpacingDecoration
import app.util.LoadingTransformers
import app.util.EmptyViewFactory as Util
import app.util.getColor
import app.util.loadImage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.PopupWindowBean
import cn.com.mimenix.bean.ShareMetalBean
import cn.com.mimenix.bean.UpdateVersionBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.mine.ErrorPrintConsumer
import cn.com.mimenix.base.SignInDayAdapter as SignInAdapter
import cn.com.mimenix.base.VersionUpdateAdapter as UpdateContentAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Flowable
import kotlin.jvm.internal.Ref

@SuppressLint("StaticFieldLeak")
object DialogManager {
    /**
     * Returns the object itself, so DialogManager.instance.showX and DialogManager.showX reach the
     * same single instance; nothing is remembered between calls.
     */
    val instance get() = this

    /**
     * Shows the privacy and user agreement notice with two tappable links. The whole body runs
     * inside the try, so a failure to inflate or show is swallowed; AppCache.setShowPrivacy(false)
     * then is never reached, because it comes after show().
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showPrivacyDialog(context: Context) {

        try {
            val dialogView =
                View.inflate(context, R.layout.dialog_privacy_and_agreement, null)
            val dialog = AlertDialog.Builder(context)
                .create()
                .apply {
                    // create() has already built the window, so the non-null assertion holds here.
                    // Zero decor padding and a transparent background let the inflated layout
                    // supply the visible card; the other AlertDialog helpers repeat this block.
                    window!!.run {
                        decorView.setPadding(0, 0, 0, 0)
                        setBackgroundDrawableResource(R.color.colorTransparent)
                    }
                }
            // The view must be set before show(); the lookups below then run on this same inflated
            // view.
            dialog.setView(dialogView)
            dialogView?.run {

                // Offsets count single characters: the space sits at index 8, so [9,13) covers
                // 隐私政策 and [14,18) covers 用户协议, the last four of the 18 characters. Any edit to
                // this text means recounting all four ends below.
                var clickAbleStr = SpannableString("你可以查看完整版 隐私政策和用户协议")

                // linkType 1 selects the privacy page in AgreementSpan.onClick, and 2 falls into
                // its else branch, the user agreement.
                clickAbleStr.setSpan(
                    AgreementSpan(context, 1), 9, 13,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                clickAbleStr.setSpan(
                    AgreementSpan(context, 2), 14, 18,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The colour spans repeat the two click ranges, so exactly the tappable words are
                // tinted.
                clickAbleStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4B6395")), 9, 13,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                clickAbleStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4B6395")), 14, 18,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                findViewById<TextView>(R.id.tvLink).text = clickAbleStr
                // Without LinkMovementMethod the TextView does not route taps to
                // ClickableSpan.onClick, so neither link would open.
                findViewById<TextView>(R.id.tvLink).movementMethod = LinkMovementMethod.getInstance()

                // The close icon and the acknowledge button get separate listener objects holding
                // the context and this dialog; they are the only ways out, since the dialog is not
                // cancelable.
                findViewById<ImageView>(R.id.ivClose).setOnClickListener(ContextDismissListener(context, dialog))
                findViewById<TextView>(R.id.tvKnow).setOnClickListener(ShareDialogDismissListener(context, dialog))

            }
            // Back and outside touches are ignored, so the notice stays until one of the two
            // buttons above is used.
            dialog.setCancelable(false)

            dialog.show()

            AppCache.setShowPrivacy(false)

        } catch (e: Exception) {
            // 忽略显示异常
        }

    }

    /**
     * Clickable span that opens one of two agreement pages in WebFragment; it keeps the Context it
     * was built with for as long as the spanned text exists.
     */
    class AgreementSpan(
        private val context: Context,
        private val linkType: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Only linkType 1 opens the privacy page; 2 and every other value open the user
            // agreement.
            if (linkType == 1) { //隐私协议
                WebFragment.launch(
                    context,
                    "https://h5.wildpal.example/agreement/Privacy",
                    "WILDPAL隐私权政策"
                )
            } else { //用户协议
                WebFragment.launch(
                    context,
                    "https://h5.wildpal.example/agreement/user/",
                    "WILDPAL用户协议"
                )
            }
        }

        /**
         * Only calls super, so ClickableSpan's default drawing (link colour and underline) still
         * applies under the colour spans.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
        }

    }

    /**
     * Shows the version update notice: version label, a list of change lines and an update button,
     * with the close icon present only for optional upgrades.
     */
    fun showVersionUpdateDialog(context: Context, updateVersionBean: UpdateVersionBean) {

        val dialogView =
            View.inflate(context, R.layout.dialog_version_update, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView?.run {

            findViewById<TextView>(R.id.tvUpdateVersionName).text = "当前版本：V${updateVersionBean.versionNo}"
            findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)
            val adapter =
                UpdateContentAdapter(
                    R.layout.item_version_update
                )
            // content must be non-null or the !! throws NullPointerException before the dialog is
            // shown.
            val updateStr = updateVersionBean.content!!
            val updateList = mutableListOf<String>()
            // The text is cut on the "%s" marker, one row per piece: "a%sb%sc" gives rows a, b and
            // c, and a trailing marker as in "a%s" leaves a final empty row because split keeps
            // trailing empty strings.
            if (updateStr.contains("%s")) {
                updateList += updateStr.split("%s")
            } else {
                updateList.add(updateStr)
            }
            findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
            // setNewData fills the adapter after it is attached to the list; notifyDataSetChanged
            // then redraws every row.
            adapter.setNewData(updateList)
            adapter.notifyDataSetChanged()

            findViewById<TextView>(R.id.tvUpdate).setOnClickListener(UpgradeDownloadListener(updateVersionBean, context, dialog))
            // upgradeMode 1 removes the close icon; together with setCancelable(false) below, the
            // update button's listener is the only control left.
            if (updateVersionBean.upgradeMode == 1) {//1，强制升级
                findViewById<ImageView>(R.id.ivClose).makeGone()
            } else {
                findViewById<ImageView>(R.id.ivClose).makeVisible()
                findViewById<ImageView>(R.id.ivClose).setOnClickListener(UpgradeDismissListener(updateVersionBean, context, dialog))
            }

        }
        // Back and outside touches never dismiss the update dialog, in either mode.
        dialog.setCancelable(false)

        dialog.show()
    }

    /**
     * 底部弹起通用动作选择弹窗
     *
     * @param context             上下文
     * @param firstItem           第一项标题
     * @param secondItem          第二项标题
     * @param thirdItem           第三项标题
     * @param firstTextColor      第一项标题颜色
     * @param secondTextColor     第二项标题颜色
     * @param thirdTextColor      第三项标题颜色
     * @param firstClick          第一项
     * @param secondClick         第二项
     * @param thirdClick          第三项
     */
    fun showBottomChoose(
        context: Context,
        firstItem: CharSequence = "",
        secondItem: CharSequence = "",
        thirdItem: CharSequence = "",
        @ColorInt firstTextColor: Int = -1,
        @ColorInt secondTextColor: Int = -1,
        @ColorInt thirdTextColor: Int = -1,
        firstClick: () -> Unit = {},
        secondClick: () -> Unit = {},
        thirdClick: () -> Unit = {}
    ): AlertDialog {
        // Each row whose text is empty is hidden further down, so callers give only the actions
        // they need and leave the rest at their "" defaults.
        val dialogView =
            View.inflate(context, R.layout.dialog_bottom_choose, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                // Gravity.BOTTOM pins the window to the lower screen edge, which gives the
                // bottom-sheet look while it stays an AlertDialog.
                window!!.run {
                    setGravity(Gravity.BOTTOM)
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            findViewById<TextView>(R.id.tvFirstItem).text = firstItem
            findViewById<TextView>(R.id.tvSecondItem).text = secondItem
            findViewById<TextView>(R.id.tvThirdItem).text = thirdItem
            // -1 is the "keep the layout colour" sentinel. As an Int it equals 0xFFFFFFFF, opaque
            // white, so passing Color.WHITE also leaves the layout colour in place.
            if (firstTextColor != -1) {
                findViewById<TextView>(R.id.tvFirstItem).setTextColor(firstTextColor)
            }
            if (secondTextColor != -1) {
                findViewById<TextView>(R.id.tvSecondItem).setTextColor(secondTextColor)
            }
            if (thirdTextColor != -1) {
                findViewById<TextView>(R.id.tvThirdItem).setTextColor(thirdTextColor)
            }

            // Each row gets its own listener class built from every argument plus the dialog;
            // which click lambda each one runs, and whether it dismisses, is decided inside those
            // classes.
            findViewById<TextView>(R.id.tvFirstItem).setOnClickListener(
                ConfirmActionListener(
                    firstItem,
                    secondItem,
                    thirdItem,
                    firstTextColor,
                    secondTextColor,
                    thirdTextColor,
                    firstClick,
                    dialog,
                    secondClick,
                    thirdClick
                )
            )
            findViewById<TextView>(R.id.tvSecondItem).setOnClickListener(
                DismissActionListener(
                    firstItem,
                    secondItem,
                    thirdItem,
                    firstTextColor,
                    secondTextColor,
                    thirdTextColor,
                    firstClick,
                    dialog,
                    secondClick,
                    thirdClick
                )
            )
            findViewById<TextView>(R.id.tvThirdItem).setOnClickListener(
                CancelActionListener(
                    firstItem,
                    secondItem,
                    thirdItem,
                    firstTextColor,
                    secondTextColor,
                    thirdTextColor,
                    firstClick,
                    dialog,
                    secondClick,
                    thirdClick
                )
            )
            // The cancel row is always shown, and it gets its listener from the same set of
            // arguments.
            findViewById<TextView>(R.id.tvCancel).setOnClickListener(
                DismissOnlyListener(
                    firstItem,
                    secondItem,
                    thirdItem,
                    firstTextColor,
                    secondTextColor,
                    thirdTextColor,
                    firstClick,
                    dialog,
                    secondClick,
                    thirdClick
                )
            )

            // Rows are hidden after their listeners are attached. The first two rows take their
            // divider line with them, while the third has none: with only secondItem given, rows
            // one and three vanish and secondLine stays.
            if (firstItem.isEmpty()) {
                findViewById<TextView>(R.id.tvFirstItem).makeGone()
                findViewById<View>(R.id.firstLine).makeGone()
            }
            if (secondItem.isEmpty()) {
                findViewById<TextView>(R.id.tvSecondItem).makeGone()
                findViewById<View>(R.id.secondLine).makeGone()
            }
            if (thirdItem.isEmpty()) {
                findViewById<TextView>(R.id.tvThirdItem).makeGone()
            }

            // show() runs inside the run block, so the returned dialog is already on screen and
            // the caller can dismiss it directly.
            dialog.show()
        }

        return dialog
    }

    /**
     * Shows the share bottom sheet, whose close button, copy action and report entry depend on the
     * two flags, and returns it already showing.
     */
    fun showShareDialog(context: Context, content: CharSequence, showAction: Boolean, showReport: Boolean, reportClick: () -> Unit): BottomSheetDialog {
        val dialogView = View.inflate(context, R.layout.layout_share, null)
        // A BottomSheetDialog takes its view through setContentView, not through setView as the
        // AlertDialog helpers do.
        val dialog = BottomSheetDialog(context)

        dialog.setContentView(
            dialogView
        )

        dialogView.findViewById<ImageView>(R.id.ivShareClose).setOnClickListener(BottomSheetDismissListener(dialog, showAction, context, content, showReport, reportClick))
        // When showAction is false the copy button is made invisible, not gone, and gets no
        // listener.
        if (showAction) {
            dialogView.findViewById<TextView>(R.id.btShareAction6).setOnClickListener(CopyTextClickListener(dialog, showAction, context, content, showReport, reportClick))
        } else {
            dialogView.findViewById<TextView>(R.id.btShareAction6).makeInvisible()
        }
        // The split line and report button are only ever made visible here; when showReport is
        // false they keep whatever visibility the layout gives them, and reportClick is never
        // wired.
        if (showReport) {
            dialogView.findViewById<View>(R.id.ivShareSplit).makeVisible()
            dialogView.findViewById<TextView>(R.id.btShareReport).makeVisible()
            dialogView.findViewById<TextView>(R.id.btShareReport).setOnClickListener(CallbackInvokeListener(dialog, showAction, context, content, showReport, reportClick))
        }
        dialog.show()
        // The returned sheet is already showing.
        return dialog
    }

    /**
     * 机构简介
     */
    fun showOrgIntroduceDialog(context: Context, orgInfo: ZoomOrgInfoBean) {
        // Shows an organisation's profile card: logo, names, region and introduction, with a close
        // icon.
        val dialogView =
            View.inflate(context, R.layout.dialog_org_introduce, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            // A null logo becomes "" before toFullUrl. The default head drawable is passed for
            // both drawable arguments of loadImage.
            findViewById<ImageView>(R.id.ivHead).loadImage(AppCache.toFullUrl(orgInfo.logo ?: "").toString(),
                R.drawable.ic_mine_head_default,
                R.drawable.ic_mine_head_default,
                true)
            findViewById<TextView>(R.id.tvNickName).text = orgInfo.nickname
            findViewById<TextView>(R.id.tvFullName).text = orgInfo.name
            findViewById<TextView>(R.id.tvDistrict).text = orgInfo.region
            findViewById<TextView>(R.id.tvIntroduce).text = orgInfo.introduce
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(ZoomOrgDismissListener(orgInfo, dialog))
            // Cancelable is set after show(); Dialog reads that flag when back or an outside touch
            // happens, so it still takes effect.
            dialog.show()
        }
        dialog.setCancelable(true)
    }

    /**
     * 动物园勋章弹窗
     */
    fun showMetalDialog(
        context: Context,
        bean: DonateCoffeeBean.FrontNgoMedalResponseBean?,
        count: String,
        shareViewModel: ShareViewModel
    ) {
        // Shows one medal's state for an organisation: thank-you text with the donated count,
        // medal image, level names, progress toward the next level, and share and close buttons.
        val dialogView =
            View.inflate(context, R.layout.dialog_zoo_metal, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            // The thank-you sentence is built from three pieces, and only count is coloured.
            val spanBuilder = SpanTextBuilder()
            spanBuilder.append("保护之路任重道远，感谢您成功捐赠")
            spanBuilder.append(
                count,
                textColor = getColor(R.color.colorBg_C74005)
            )
            spanBuilder.append("粒豆豆。")
            findViewById<TextView>(R.id.tvDonateTime).text = spanBuilder.build()


            // Both bean and bean.image must be non-null here, or a NullPointerException is thrown
            // before the dialog is shown.
            val url = bean?.image!!
            // An image string containing "http" is loaded as given; any other string, such as a
            // relative path, is first passed through AppCache.toFullUrl.
            if (url.contains("http")) {
                findViewById<ImageView>(R.id.ivMetal).loadImage(url, R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
            } else {
                findViewById<ImageView>(R.id.ivMetal).loadImage(AppCache.toFullUrl(url).toString(), R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
            }
            //显示勋章
            if (bean!!.unlock) {
                // Levels 1 to 3 map to bronze, silver and gold medal names; an unlocked medal with
                // any other level shows an empty name.
                findViewById<TextView>(R.id.tvMetalName).text = when (bean.level) {
                    1 -> "青铜勋章"
                    2 -> "白银勋章"
                    3 -> "黄金勋章"
                    else -> ""
                }

            } else {
                findViewById<TextView>(R.id.tvMetalName).text = "未解锁"
            }

            findViewById<TextView>(R.id.tvOrgName).text = bean.name

            //勋章升级状态 0当前勋章等级，1，恭喜获得新勋章
            when (bean.thisUnlock) {
                0 -> {
                    findViewById<TextView>(R.id.tvLevel).text = "当前勋章等级"
                }
                1 -> {
                    findViewById<TextView>(R.id.tvLevel).text = "恭喜获得新勋章"
                }
            }

            //显示点亮新勋章
            var curLevel = ""
            var nextLevel = ""
            // Only an unlocked medal shows the share button. Level 3 has no next name, and a level
            // outside 1 to 3 leaves both names empty; a locked medal shows the lock icon and names
            // bronze as next.
            if (bean.unlock) {
                findViewById<TextView>(R.id.tvToShare).makeVisible()

                when (bean.level) {
                    1 -> {
                        curLevel = "青铜"
                        nextLevel = "白银"
                    }
                    2 -> {
                        curLevel = "白银"
                        nextLevel = "黄金"
                    }
                    3 -> {
                        curLevel = "黄金"
                        nextLevel = ""
                    }
                }
            } else {
                findViewById<ImageView>(R.id.ivUnLock).makeVisible()
                curLevel = "未解锁"
                nextLevel = "青铜"
            }
            findViewById<TextView>(R.id.tvCurrentLevel).text = curLevel
            findViewById<TextView>(R.id.tvNextLevel).text = nextLevel

            //设置进度
            findViewById<TextView>(R.id.tvCurrentLevelNum).text = bean.thisNeed.toString()
            findViewById<TextView>(R.id.tvNextLevelNum).text = bean.need.toString()
            findViewById<TextView>(R.id.tvDonateProgress).text = bean.donated.toString()
            // Integer percentage, rounded down: donated 30 of need 120 gives 3000 / 120 = 25. A
            // need of 0 would divide by zero, so that case shows a full bar instead.
            if (bean.need != 0) findViewById<ProgressBar>(R.id.progressBar).progress = bean.donated * 100 / bean.need
            else findViewById<ProgressBar>(R.id.progressBar).progress = 100

            //延迟500ms执行
            findViewById<TextView>(R.id.tvDonateProgress).postDelayed(DonateProgressUpdater(this), 500)
            // maxLevel 1 swaps the level and progress group for the max-level group, which shows
            // only the total donated.
            if (bean.maxLevel == 1) {//到顶了
                findViewById<Group>(R.id.groupLevel).makeGone()
                findViewById<Group>(R.id.groupMaxLevel).makeVisible()
                findViewById<TextView>(R.id.tvCurrentDonateTotal).text = "当前捐赠的数量：${bean.donated}"
            }
            // 供分享监听共用的引用
            val shareHolder = Ref.ObjectRef<ShareMetalBean?>()
            // Only the share listener receives the holder. It starts empty, so anything placed in
            // it lives on across clicks of this one dialog.
            findViewById<TextView>(R.id.tvToShare).setOnClickListener(ShareMedalClickListener(shareHolder, count, bean, context, dialog, shareViewModel))
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(MetalCloseClickListener(count, bean, context, dialog, shareViewModel))
            dialog.show()


        }
        // Back and outside touches may close the medal dialog.
        dialog.setCancelable(true)
    }

    /**
     * 申请活动弹窗
     */
    fun showApplyDialog(context: Context, applyClickListener: ApplyClickListener) {
        // Shows the activity application form; the commit listener gets the inflated view itself
        // along with the callback and dialog.
        val dialogView =
            View.inflate(context, R.layout.dialog_actions_apply, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            findViewById<TextView>(R.id.btCommit).setOnClickListener(IdCardConfirmListener(this, applyClickListener, dialog))
            findViewById<ImageView>(R.id.btClose).setOnClickListener(CancelDismissListener(applyClickListener, dialog))
            dialog.show()
        }
        // The form ignores back and outside touches, so only the commit and close buttons can end
        // it.
        dialog.setCancelable(false)
    }

    /**
     * 捐赠说明
     */
    fun showDonateExplainDialog(context: Context, dialogClick: DialogClickListener) {
        // Shows the donation explanation with cancel and enter buttons, each passed to a listener
        // that holds the dialog and dialogClick.
        val dialogView =
            View.inflate(context, R.layout.dialog_donate_explain, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            findViewById<TextView>(R.id.btCancel).setOnClickListener(CancelClickListener(dialog, dialogClick))
            findViewById<TextView>(R.id.btEnter).setOnClickListener(ConfirmClickListener(dialog, dialogClick))
            dialog.show()
        }
        dialog.setCancelable(true)
    }

    /**
     * Callback for the application form, receiving the phone and ID card strings.
     */
    interface ApplyClickListener {
        fun onApply(phone: String, idCard: String)
    }

    /**
     * Two-button callback used by the donation explanation dialog.
     */
    interface DialogClickListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * 签到弹窗
     */
    fun showSignInDialog(context: Context, date: Int) {
        // Shows the sign-in reward for a streak of date days, with a horizontal row of the seven
        // days in the current week.
        val dialogView =
            View.inflate(context, R.layout.dialog_sign_in, null)
        val dialog = AlertDialog.Builder(context)
            .create()
            .apply {
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    setBackgroundDrawableResource(R.color.colorTransparent)
                }
            }
        dialog.setView(dialogView)
        dialogView.run {
            findViewById<TextView>(R.id.tvSignDays).text = "已连续签到 " + date + " 天"
            // The reward is capped at 7: a streak of 3 shows "+3", and a streak of 12 shows "+7".
            findViewById<TextView>(R.id.tvAddBeans).text =
                "+" + (if (date < 7) date else 7)
            findViewById<RecyclerView>(R.id.rvSignIn).layoutManager =
                LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
            val signInAdapter =
                SignInAdapter(
                    R.layout.item_dialog_sign_in, date,
                    context, dialog
                )
            findViewById<RecyclerView>(R.id.rvSignIn).adapter = signInAdapter

            // Lists the seven day numbers of the week holding the latest sign-in: date 10 gives 10
            // % 7 = 3, start 10 - 3 + 1 = 8, days 8 to 14; date 14 gives remainder 0, start 14 - 6
            // = 8, the same week; date 7 gives days 1 to 7.
            val list = ArrayList<Int>()
            (0..6).forEach {
                // The remainder and start day do not depend on the loop variable, so every pass
                // computes the same start and only adds an offset from 0 to 6.
                val latestSign = date % 7 //表示最后一次签到
                val dataIndex: Int //数据的index
                dataIndex = when {
                    latestSign == 0 -> {//本轮第7天
                        date - 6
                    }
                    else -> {
                        date - latestSign + 1
                    }
                }
                list.add(dataIndex + it)
            }
            // The adapter also got date, context and dialog in its constructor, next to this list
            // of seven day numbers.
            signInAdapter.setNewData(list)

            signInAdapter.notifyDataSetChanged()

            findViewById<TextView>(R.id.tvConfirm).setOnClickListener(PositionDismissListener(date, context, dialog))
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(IndexDismissListener(date, context, dialog))
            dialog.show()
        }
        // The sign-in dialog is not cancelable; only the confirm and close listeners end it.
        dialog.setCancelable(false)
    }

    /**
     * Shows a CommonDialogFragment under dialogTag in fm and returns it. Any fragment already
     * under that tag is removed in its own transaction, committed only when such a fragment
     * exists; show() then adds the new one in a second transaction on the same manager.
     */
    fun showFragmentDialogWithOk(
        fm: FragmentManager,
        title: CharSequence?,
        content: CharSequence? = null,
        view: View? = null,
        okText: CharSequence = "确定",
        okClick: () -> Unit,
        cancelClick: () -> Unit = {},
        showCancel: Boolean = true,
        cancelable: Boolean = false,
        dialogTag: String = "dialogTag",
        listener: CommonDialogFragment.ButtonListener? = null,
        autoDismiss: Boolean = false,
        showClose: Boolean = true,
        multiClick: Boolean = false
    ): CommonDialogFragment {
        val transaction = fm.beginTransaction()
        val prevDialog = fm.findFragmentByTag(dialogTag)
        if (prevDialog != null) {
            transaction.remove(prevDialog)
            transaction.commit()
        }
        val dialog =
            CommonDialogFragment(
                title,
                content,
                view,
                okText,
                okClick,
                cancelClick,
                showCancel,
                multiClick,
                listener,
                autoDismiss,
                showClose
            )
        // With the default false, back and outside touches do not close the dialog, so one of its
        // buttons must.
        dialog.isCancelable = cancelable
        dialog.show(fm, dialogTag)
        return dialog
    }

    /**
     * Same as showFragmentDialogWithOk but with a required view, the cancel button always shown, a
     * null okText turned into "确定", and cancelClick left at its empty default.
     */
    fun showFragmentDialog(
        fm: FragmentManager,
        title: CharSequence,
        content: CharSequence? = null,
        view: View,
        okClick: () -> Unit,
        cancelable: Boolean = false,
        dialogTag: String = "dialogTag",
        okText: CharSequence? = null,
        listener: CommonDialogFragment.ButtonListener? = null,
        autoDismiss: Boolean = false,
        showClose: Boolean = true,
        multiClick: Boolean = false
    ): CommonDialogFragment {
        return showFragmentDialogWithOk(
            fm,
            title,
            content,
            view,
            okText ?: "确定",
            okClick,
            showCancel = true,
            cancelable = cancelable,
            dialogTag = dialogTag,
            listener = listener,
            autoDismiss = autoDismiss,
            showClose = showClose,
            multiClick = multiClick
        )
    }

    /**
     * Context-based twin of showFragmentDialogWithOk with the same tag-replacement order and the
     * same defaults.
     */
    fun showContextDialogWithOk(
        cxt: Context,
        title: CharSequence?,
        content: CharSequence? = null,
        view: View? = null,
        okText: CharSequence = "确定",
        okClick: () -> Unit,
        cancelClick: () -> Unit = {},
        showCancel: Boolean = true,
        cancelable: Boolean = false,
        dialogTag: String = "dialogTag",
        listener: CommonDialogFragment.ButtonListener? = null,
        autoDismiss: Boolean = false,
        showClose: Boolean = true,
        multiClick: Boolean = false
    ): CommonDialogFragment {
        // cxt must be an AppCompatActivity; any other Context makes the as? cast null and the !!
        // throws NullPointerException.
        val fm = (cxt as? AppCompatActivity)!!.supportFragmentManager
        val transaction = fm.beginTransaction()
        val prevDialog = fm.findFragmentByTag(dialogTag)
        if (prevDialog != null) {
            transaction.remove(prevDialog)
            transaction.commit()
        }
        val dialog =
            CommonDialogFragment(
                title,
                content,
                view,
                okText,
                okClick,
                cancelClick,
                showCancel,
                multiClick,
                listener,
                autoDismiss,
                showClose
            )
        dialog.isCancelable = cancelable
        dialog.show(fm, dialogTag)
        return dialog
    }


    /**
     * Forwards to showContextDialogWithOk with the cancel button on. Unlike showFragmentDialog,
     * showClose defaults to false here, and cancelClick is the last parameter so a trailing lambda
     * binds to it.
     */
    fun showContextDialog(
        cxt: Context,
        title: CharSequence,
        content: CharSequence? = null,
        view: View,
        okClick: () -> Unit,
        cancelable: Boolean = false,
        dialogTag: String = "dialogTag",
        okText: CharSequence? = null,
        listener: CommonDialogFragment.ButtonListener? = null,
        autoDismiss: Boolean = false,
        showClose: Boolean = false,
        multiClick: Boolean = false,
        cancelClick: () -> Unit = {}
    ): CommonDialogFragment {
        return showContextDialogWithOk(
            cxt,
            title,
            content,
            view,
            okText ?: "确定",
            okClick,
            cancelClick,
            true,
            cancelable,
            dialogTag,
            listener,
            autoDismiss,
            showClose,
            multiClick
        )
    }

    // Other names callers use for the dialogs above and for CommonDialogFragment.ButtonListener.
    fun showConfirmDialog(cxt: Context, title: CharSequence?, content: CharSequence?, onConfirm: () -> Unit, cancelable: Boolean = false) = showContextDialogWithOk(cxt, title, content, okClick = onConfirm, cancelable = cancelable)
    /**
     * showDialog forwards to showConfirmDialog, which is showContextDialogWithOk with its
     * defaults: cancel button and close icon shown, "确定" label and tag "dialogTag".
     */
    fun showDialog(cxt: Context, title: CharSequence?, content: CharSequence?, okAction: () -> Unit, cancelable: Boolean = false) = showConfirmDialog(cxt, title, content, okAction, cancelable)
    /**
     * autoDismiss = true means the enter and cancel buttons leave the fragment open, so onConfirm
     * receives it and must dismiss it itself. showClose stays false, so the close icon, which
     * always dismisses, is hidden.
     */
    fun showCustomDialog(cxt: Context, title: CharSequence, content: CharSequence?, view: View, okClick: () -> Unit, onConfirm: CommonDialogFragment.ButtonListener?, cancelable: Boolean = false) = showContextDialog(cxt, title, content, view, okClick, cancelable, listener = onConfirm, autoDismiss = true)
    /**
     * These nested interfaces add no members; an implementation of any of them is a
     * CommonDialogFragment.ButtonListener and must supply onConfirm.
     */
    object Listeners { interface ButtonListener : CommonDialogFragment.ButtonListener; interface OnConfirmListener : CommonDialogFragment.ButtonListener }
    object Callback { interface ButtonListener : CommonDialogFragment.ButtonListener }
    object FragmentDialog { interface OnConfirmListener : CommonDialogFragment.ButtonListener }

    /**
     * Generic title, text and optional custom-view dialog with cancel and enter buttons or one
     * single enter button. The texts, view and click lambdas arrive through the constructor and
     * are not written to any Bundle.
     */
    class CommonDialogFragment(
        private val title: CharSequence?,
        private val content: CharSequence?,
        private val contentView: View?,
        private val okText: CharSequence,
        val okClick: () -> Unit,
        val cancelClick: () -> Unit,
        private val showCancel: Boolean,
        private val multiClick: Boolean,
        private val listener: ButtonListener?,
        private val autoDismiss: Boolean,
        private val showClose: Boolean
    ) : DialogFragment() {
        // The framework rebuilds a shown dialog through this constructor after a rotation or a
        // restored process. Its texts and clicks are gone then, so onCreate dismisses it.
        constructor() : this(null, null, null, "", {}, {}, false, false, null, false, false)

        /**
         * savedInstanceState is non-null only when the fragment is being recreated, which is when
         * the no-argument constructor left every field empty.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) dismiss()
        }

        /**
         * The window is first stretched to full width, then narrowed to 85% of the screen width: a
         * 1080 px wide display gives (1080 * 0.85).toInt() = 918 px. ColorDrawable(0) makes the
         * window background fully transparent so the layout's own shape shows.
         */
        override fun onResume() {
            super.onResume()
            dialog?.window?.setBackgroundDrawable(
                ColorDrawable(0)
            )
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            val dialogWindowWidth = (metrics.widthPixels * // 宽度
                    0.85).toInt() // 去掉部分
            dialog?.window?.setLayout(
                dialogWindowWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * Dismisses only while the host activity exists, is not finishing and the dialog is
         * showing; in any other case the call does nothing.
         */
        fun dismissSafely() {
            activity?.run {
                if (!isFinishing && dialog != null && dialog!!.isShowing) {
                    dismiss()
                }
            }
        }

        /**
         * Inside activity?.let the dialog is built from dialog_base. When the fragment has no
         * activity it falls back to DialogFragment's plain dialog.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val rootView = LayoutInflater.from(it).inflate(R.layout.dialog_base, null)
                // A null or empty title or content hides that TextView instead of leaving an empty
                // line.
                if (title.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                }
                if (content.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                }
                if (!showClose)
                    rootView.findViewById<ImageView>(R.id.btClose).visibility = View.GONE
                else {
                    rootView.findViewById<ImageView>(R.id.btClose).visibility = View.VISIBLE
                }
                // The button group would show btCancel again when attached, so it keeps btEnter only.
                if (!showCancel) {
                    rootView.findViewById<Group>(R.id.groupMutiClick).referencedIds = intArrayOf(R.id.btEnter)
                    rootView.findViewById<TextView>(R.id.btCancel).visibility = View.GONE
                }
                // multiClick hides the two-button group and shows btSingleEnter; its click handler
                // does the same as btEnter's.
                if (multiClick) {
                    rootView.findViewById<Group>(R.id.groupMutiClick).makeGone()
                    rootView.findViewById<TextView>(R.id.btSingleEnter).makeVisible()
                }
                rootView.findViewById<TextView>(R.id.tvTitle).text = title
                rootView.findViewById<TextView>(R.id.tvContent).text = content
                // contentView is added as a child of layoutWrap. A View already attached to
                // another parent makes addView throw IllegalStateException, so each shown dialog
                // needs a fresh or detached view.
                contentView?.let { content ->
                    rootView.findViewById<FrameLayout>(R.id.layoutWrap).visibility = View.VISIBLE
                    rootView.findViewById<FrameLayout>(R.id.layoutWrap).addView(content)
                }
                // Order on cancel: the cancelClick lambda, then the listener's onCancel, then
                // dismissal, but only when autoDismiss is false.
                rootView.findViewById<TextView>(R.id.btCancel).setOnClickListener {
                    cancelClick()
                    listener?.onCancel()
                    if (!autoDismiss) dismissSafely()
                }
                rootView.findViewById<TextView>(R.id.btEnter).text = okText
                rootView.findViewById<TextView>(R.id.btSingleEnter).text = okText
                // Order on confirm: okClick, then onConfirm with this fragment, then dismissal
                // unless autoDismiss is true, in which case the listener decides.
                rootView.findViewById<TextView>(R.id.btEnter).setOnClickListener {
                    okClick()
                    listener?.onConfirm(this)
                    if (!autoDismiss) dismissSafely()
                }

                rootView.findViewById<TextView>(R.id.btSingleEnter).setOnClickListener {
                    okClick()
                    listener?.onConfirm(this)
                    if (!autoDismiss) dismissSafely()
                }
                // The close icon runs the same cancel callbacks but always dismisses, whatever
                // autoDismiss says.
                rootView.findViewById<ImageView>(R.id.btClose).setOnClickListener {
                    cancelClick()
                    //添加个关闭
                    listener?.onCancel()
                    this.dismissSafely()
                }
                builder.setView(rootView)
                builder.create()
            } ?: super.onCreateDialog(savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * onCancel has an empty default body, so implementers only have to write onConfirm.
         */
        interface ButtonListener {
            fun onCancel() {}
            fun onConfirm(dialogFragment: DialogFragment)
        }
    }

    /**
     * 基础含有列表的底部弹窗，
     */
    fun showBottomListDialog(context: Context, containerView: View): AlertDialog {
        // Wraps the caller's containerView in a bottom-anchored, full-width dialog with a close
        // icon and returns it already showing.
        val rootView = View.inflate(context, R.layout.dialog_bottom_list_muti_level_base, null)
        val dialog = AlertDialog.Builder(context).create()
        dialog.setView(rootView)
        rootView?.run {
            // containerView becomes a child of layoutContainer, so it must not already have a
            // parent.
            findViewById<FrameLayout>(R.id.layoutContainer).addView(containerView)
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(ViewDismissListener(containerView, dialog))
        }
        // Window attributes are set after setView and before show(). Reassigning attributes makes
        // the window apply the new width, height and gravity.
        dialog.window!!.run {
            //清除默认样式
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }
        dialog.show()
        return dialog
    }

    /**
     * Shows a titled three-column grid of itemList in a bottom dialog. The caller's adapter gets a
     * listener that holds the list, the callback and the dialog; nothing is returned.
     */
    fun showBottomGridListDialog(context: Context, title: CharSequence, itemList: List<Any>, gridAdapter: BaseRecyclerViewAdapter<Any?>, onChoiceListItemListener: ChoiceItemListener) {
        val rootView = View.inflate(context, R.layout.dialog_bottom_grid_list, null)
        val dialog = AlertDialog.Builder(context).create()
        dialog.setView(rootView)
        rootView?.run {
            findViewById<TextView>(R.id.tvTitle).text = title
            val containerView =
                View.inflate(context, R.layout.layout_recyclerview_container, null)
            containerView?.run {
                // The 3 given to GridSpacingDecoration repeats this span count of three columns.
                val layoutManager = GridLayoutManager(context, 3)
                findViewById<RecyclerView>(R.id.rvContainer).layoutManager = layoutManager
                this.findViewById<RecyclerView>(R.id.rvContainer).addItemDecoration(GridSpacingDecoration(3, 20, true))
                // The item listener is attached before the data arrives, so the first rows drawn
                // can already be tapped.
                gridAdapter.setOnItemClickListener(ItemChoiceListener(title, context, gridAdapter, itemList, onChoiceListItemListener, dialog))
                findViewById<RecyclerView>(R.id.rvContainer).adapter = gridAdapter
                gridAdapter.setNewData(itemList)
            }
            findViewById<FrameLayout>(R.id.layoutContainer).addView(containerView)
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(DismissClickListener(title, context, gridAdapter, itemList, onChoiceListItemListener, dialog))
        }
        dialog.window!!.run {
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }
        // The dialog is not returned, so only the item and close listeners hold a reference that
        // can end it.
        dialog.show()

    }

    /**
     * Receives the chosen grid entry as Any?, so callers cast it back to their item type.
     */
    interface ChoiceItemListener {
        fun onItemChosen(item: Any?)
    }

    /**
     * Builds a focusable, wrap-content PopupWindow listing dataList and returns it without showing
     * it; the caller must show it against an anchor.
     */
    fun showPopupWindow(context: Context, dataList: List<PopupWindowBean>, backgroundId: Int, needTips: Boolean = false, listener: PopupWindow.OnDismissListener? = null, onItemPopupWindowListener: PopupItemListener): PopupWindow {
        val popupView: View = LayoutInflater.from(context).inflate(R.layout.layout_popue_window_activities_down, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //设置PopupWindow属性
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        // A null background leaves rvPopupWindow's backgroundId resource as the only background
        // drawn.
        popupWindow.setBackgroundDrawable(null)
        // The caller's optional dismiss listener is handed to PopupDismissListener together with
        // the window.
        popupWindow.setOnDismissListener(PopupDismissListener(popupWindow, listener))

        val recyclerView: RecyclerView = popupView.findViewById(R.id.rvPopupWindow)
        recyclerView.setBackgroundResource(backgroundId)
        val adapter = PopupWindowAdapter(needTips, R.layout.item_popup_window_activities_down)
        recyclerView.adapter = adapter
        // The item listener holds the window and the caller's PopupItemListener.
        adapter.setOnItemClickListener(PopupItemClickListener(onItemPopupWindowListener, popupWindow))
        adapter.setNewData(dataList)
        adapter.notifyDataSetChanged()
        return popupWindow
    }

    /**
     * As a fun interface it can be passed as a Kotlin lambda taking the selected String.
     */
    fun interface PopupItemListener {
        fun onItemSelected(item: String)
    }

    /**
     * Shows a non-cancelable bottom sheet with a medal card (medal image, avatar, name, holder
     * count, nickname and QR bitmap) and buttons for two share targets and cancel.
     */
    fun showShareMetalDialog(context: Context, shareMetalBean: ShareMetalBean, shareViewModel: ShareViewModel, shareMedalType: Int, qrBmp: Bitmap) {
        val dialog2 = BottomSheetDialog(context)
        val baseDialog = View.inflate(context, R.layout.dialog_share_metal, null)
        baseDialog?.run {
            //勋章
            findViewById<ImageView>(R.id.ivMetal).loadImage(AppCache.getMedalUrl(shareMetalBean.id), R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)

            //头像
            findViewById<ImageView>(R.id.ivUserHead).loadImage(
                AppCache.toFullUrl(shareMetalBean.avatarUrl ?: ""),
                placeholder = R.drawable.ic_mine_head_default,
                circleCrop = true
            )

            //勋章名称
            findViewById<TextView>(R.id.tvTitle).text = shareMetalBean.name

            //已有多少人获得
            findViewById<TextView>(R.id.tvGotNum).text = "已有${shareMetalBean.people}人获得"
            //昵称
            findViewById<TextView>(R.id.tvUserName).text = shareMetalBean.nickname

            // Type 0 also shows the organisation name and replaces the title with the level's
            // medal name; other types, or a level outside 1 to 3, keep shareMetalBean.name as the
            // title.
            if (shareMedalType == 0) {
                //机构名称
                findViewById<TextView>(R.id.tvOrgName).makeVisible()
                findViewById<TextView>(R.id.tvOrgName).text = shareMetalBean.ngoName
                //设置勋章名称

                //等级 1.动物铜章 2.动物银章 3.动物金章
                when (shareMetalBean.level) {
                    1 -> findViewById<TextView>(R.id.tvTitle).text = "青铜勋章"
                    2 -> findViewById<TextView>(R.id.tvTitle).text = "白银勋章"
                    3 -> findViewById<TextView>(R.id.tvTitle).text = "黄金勋章"
                }
            }

            //设置二维码
            findViewById<ImageView>(R.id.ivQr).setImageBitmap(qrBmp)

            //微信分享
            findViewById<TextView>(R.id.btShareWX).setOnClickListener(WeixinShareListener(baseDialog, shareMetalBean, shareMedalType, qrBmp, context, shareViewModel, dialog2))

            //朋友圈分享
            findViewById<TextView>(R.id.btShareFriendCircle).setOnClickListener(WeixinCircleShareListener(baseDialog, shareMetalBean, shareMedalType, qrBmp, context, shareViewModel, dialog2))

            //取消分享
            findViewById<TextView>(R.id.tvCancelShare).setOnClickListener(DismissShareListener(shareMetalBean, shareMedalType, qrBmp, context, shareViewModel, dialog2))
        }

        // show() comes before setContentView and setCancelable; the sheet takes the content view
        // set after it, and only the three button listeners can close it.
        dialog2.show()

        dialog2.setCancelable(false)
        dialog2.setContentView(baseDialog)
    }

    /**
     * Captures view as a bitmap on a white background and passes it, with the chosen platform, to
     * ShareBitmapConsumer.
     */
    fun shareImage(
        context: Context,
        media: SHARE_MEDIA,
        view: View,
        model: ShareViewModel,
    ) {
        // Only a BaseActivity context does anything; any other Context returns without sharing.
        if (context is BaseActivity) {
            val activity = context
            // Flowable.just takes an already computed value, so the capture runs at once on the
            // calling thread before the loading transformer or subscriber see it. Errors go to
            // ErrorPrintConsumer.
            val disposable = Flowable.just(Util.captureViewWithBackground(view, R.color.white))
                .compose(LoadingTransformers.loading(activity))
                .subscribe(ShareBitmapConsumer(model, activity, media), ErrorPrintConsumer)
            // The subscription is handed to the activity's addDispose with the activity's other
            // subscriptions.
            activity.addDispose(disposable)
        }

    }


}

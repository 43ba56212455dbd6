/*
 * Shows one activity's details, lets the user sign up for it, follow its organizer, share it,
 * report it and add it to the device calendar. initData2 creates the two view models and starts
 * loading the activity whose id is in mActId. BeanObserver then stores the result in
 * actionsDetailBean and calls bindData, which fills the views and sets the text of the sign-up
 * button. The click handlers in initView2 read that stored bean and that button text. A successful
 * sign-up reloads the details, so the button shows the new state.
 */
package cn.com.mimenix.ui.activities

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.cache.AppCache
import app.stream.ActionShareFragment
import app.util.CalendarUtils
import app.util.DateUtils
import app.util.ToastUtils
import app.util.commaFormat
import app.util.getColor as getResColor
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.startIfLogin
import app.util.permission.requestPermissionsWithCallbacks
import app.util.span.SpanTextBuilder
import app.util.upload.HtmlImageGetter
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ActionsDetailBean
import cn.com.mimenix.ui.paper.PaperReportActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.activity_actions_detail.*

class ActionsDetailActivity : BaseActivity() {
    override fun getLayoutId2(): Int
        = R.layout.activity_actions_detail

    // Assigned in initData2; handles loading the details and signing up, and reports results
    // through detailLiveData and messageLiveData.
    lateinit var actionsViewModel: ActionsViewModel
    // Used only to follow the organizer; the outcome comes back through focusStatus.
    lateinit var zoomOrgDetailViewModel: ZoomDetailViewModel

    // Starts at 0; its value is the id passed to loadDetail and the key stored in AppCache after a
    // calendar add.
    @BindKey("ACT_ID")
    var mActId = 0

    companion object {
    }

    override fun initView2() {
        // The follow request's result arrives in the focusStatus observer in initData2, which
        // hides this button for any status other than "NOT".
        tvAttention.setOnClickListener {
            zoomOrgDetailViewModel.focusOrg(actionsDetailBean?.ngoInfo?.id.toString())
        }
        tvCommit.setOnClickListener {
            startIfLogin {
                // Branches on the label that bindData last wrote, so the label text is the state
                // machine here; a label not listed does nothing.
                when (tvCommit.text.toString()) {
                    "立即报名" -> {
                        actionsDetailBean?.let {
                            // Volunteer and offline-share activities collect a name and ID card
                            // through a dialog before signing up; every other type signs up
                            // directly with the id alone.
                            if (it.type != "VOLUNTEER" && it.type != "OFF_LINE_SHARE") {
                                actionsViewModel.signUp(it.id.toString())
                            } else {
                                DialogManager.showApplyDialog(
                                    this@ActionsDetailActivity,
                                    object : DialogManager.ApplyClickListener {
                                        override fun onApply(name: String, idCard: String) {
                                            actionsViewModel.signUp(
                                                actionsDetailBean!!.id.toString(),
                                                name,
                                                idCard
                                            )
                                        }
                                    })
                            }
                        }
                    }
                    "报名审核中" -> ToastUtils.show("您已申请报名，请耐心等待审核")
                    "活动中" -> ToastUtils.show("报名已结束，期待下次吧")
                    "活动已结束" -> ToastUtils.show("活动已结束，期待下次吧")
                    "已报名" -> ToastUtils.show("您已报名此活动，记得参加哦～")
                }
            }
        }
        tvAddCalendar.setOnClickListener {
            // AppCache remembers activities already added, so a second tap shows a toast instead
            // of adding a duplicate event.
            if (AppCache.hasCalendarAct(actionsDetailBean.id.toString())) {
                ToastUtils.show("您已添加过该活动到日历中")
            } else {
                addEventToCalendar()
            }
        }
        tvOrganizer.setOnClickListener {
            // Opening the organizer from this label needs no login, unlike the avatar and name
            // handlers below.
            ZoomOrgDetailActivity.start(this,actionsDetailBean?.ngoInfo?.id.toString())
        }

        ivHead.setOnClickListener {
            startIfLogin {
                ZoomOrgDetailActivity.start(this,actionsDetailBean?.ngoInfo?.id.toString())
            }
        }

        tvNgoName.setOnClickListener {
            startIfLogin {
                ZoomOrgDetailActivity.start(this,actionsDetailBean?.ngoInfo?.id.toString())
            }
        }
    }

    override fun initData2() {
        actionsViewModel = getViewModel(ActionsViewModel::class.java)
        zoomOrgDetailViewModel = getViewModel(ZoomDetailViewModel::class.java)
        actionsViewModel.setView(this)
        zoomOrgDetailViewModel.setView(this)
        // Action 1 starts as "close"; BeanObserver later replaces it with the report action once
        // details arrive.
        toolbar.apply {
            setAction1Icon { finish() }
            setTitle("活动详情")
            setAction2Icon(R.drawable.ic_toolbar_share) {
                // Sharing needs the loaded bean, so until the first detail result arrives this tap
                // does nothing.
                if (this@ActionsDetailActivity::actionsDetailBean.isInitialized) {
                    val bundle = Bundle()
                    bundle.putSerializable("ACTION_DETAIL", actionsDetailBean)
                    ContainerActivity.start(this@ActionsDetailActivity, ActionShareFragment::class.java, bundle)
                }
            }

        }

        // The observer is bound to this activity's lifecycle and holds a reference to it so it can
        // store the bean and call bindData.
        actionsViewModel.detailLiveData.observe(this, ActionsDetailActivity.BeanObserver(this))

        // The message value is ignored: any emission is treated as a successful sign-up, and
        // reloading the details makes bindData show the new apply state.
        actionsViewModel.messageLiveData.observe(this, Observer {
            ToastUtils.show("报名成功")
            actionsViewModel.loadDetail(mActId.toString())
        })
        zoomOrgDetailViewModel.focusStatus.observe(this, Observer { focusStatus ->
            if (focusStatus != "NOT") {
                tvAttention.makeGone()
            }
        })

        // First load; everything on screen waits for this result.
        actionsViewModel.loadDetail(mActId.toString())
    }

    // Set only in BeanObserver.onChanged; reading it earlier throws
    // UninitializedPropertyAccessException, which the share action avoids with an isInitialized
    // check.
    lateinit var actionsDetailBean: ActionsDetailBean


    // Requests both calendar permissions. Once both are granted it asks for confirmation, and only
    // the OK button writes the event and records mActId in AppCache.
    private fun addEventToCalendar() {
        requestPermissionsWithCallbacks(this, arrayOf(READ_CALENDAR, WRITE_CALENDAR)) {
            setOnAllGranted {
                // The event uses the title for both its name and description, and the start and
                // end values are multiplied by 1000L, so a value of 1000 becomes 1,000,000.
                DialogManager.showContextDialogWithOk(this@ActionsDetailActivity,
                    "提示",
                    "要将活动添加到日历中吗？",
                    okClick = {
                        CalendarUtils.addEvent(
                            this@ActionsDetailActivity,
                            actionsDetailBean.title,
                            actionsDetailBean.title,
                            actionsDetailBean.startTime * 1000L,
                            actionsDetailBean.expireTime * 1000L,
                            1
                        )
                        ToastUtils.show("添加成功")
                        AppCache.addCalendarAct(mActId.toString())
                    },
                    autoDismiss = false)
            }
            // OK calls this method again, which starts the whole permission request over.
            setOnRationale {
                DialogManager.showFragmentDialogWithOk(supportFragmentManager,
                    "需要访问系统日历权限",
                    okClick = {
                        addEventToCalendar()
                    },
                    cancelable = false)
            }
            // ask for the permissions again
            setOnRequest {
                it.retry()
            }
            // OK opens this app's settings page and then closes the activity, even when starting
            // the settings screen throws.
            setOnDenied {
                DialogManager.showFragmentDialogWithOk(supportFragmentManager,
                    "需要访问系统日历权限",
                    okClick = {
                        val intent =
                            Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", packageName, null)//注意就是"package",不用改成自己的包名
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        finish()
                    },
                    cancelable = false
                )

            }
        }
    }

    // Fills every view from a loaded bean. Only the HTML body is built off the main thread; the
    // rest runs on the calling thread, and the sign-up button is labelled last.
    fun bindData(bean: ActionsDetailBean) {

        // stretch embedded images to the full width
        val content = bean.content?.replace("<img", "<img style='width: 100%;'")
        Log.i("Log", "content======" + content)
        // fromHtml calls getDrawable once for each img tag, so image loading happens on this
        // worker thread; only assigning the result goes back to the UI thread.
        Thread(Runnable {
            val spanned = HtmlCompat.fromHtml(
                content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT,
                object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable? {
                        val drawable = HtmlImageGetter.loadDrawable(source)
                        drawable?.let {
                            val width = drawable.intrinsicWidth
                            val height = drawable.intrinsicHeight
                            // The scale is a Float, so the bounds span the screen width and keep
                            // the aspect ratio.
                            if (width > 0) {
                                val scale = this@ActionsDetailActivity.getScreenWidth().toFloat() / width
                                drawable.setBounds(0, 0, (scale * width).toInt(), (scale * height).toInt())
                            }
                        }
                        return drawable
                    }
                },
                null
            )
            runOnUiThread {
                tvContent.text = spanned
            }

        }).start()

        ivCoverImg.loadImage(AppCache.toFullUrl(bean.cover ?: ""))
        tvActTitle.text = bean.title
        tvReadNum.text = "浏览量 " + bean.views.toString().commaFormat()
        // Both ends are multiplied by 1000 before formatting and are joined as a "start 至 end"
        // range.
        tvTime.text = DateUtils.formatDashDate(bean.startTime * 1000) +
                " 至 " + DateUtils.formatDashDate(bean.expireTime * 1000)

        val ngoInfo = bean.ngoInfo
        ivHead.loadImage(
            AppCache.toFullUrl(ngoInfo?.avatar ?: ""),
            R.drawable.ic_mine_head_default,
            circleCrop = true
        )
        tvNgoName.text = ngoInfo?.name
        tvFans.text = "粉丝 " + ngoInfo?.fans
        tvActions.text = "活动 " + ngoInfo?.activities
        tvIntroduce.text = ngoInfo?.introduce
        tvOrganizer.text = ngoInfo?.name

        // A type not listed leaves the text empty and resId at 0, and setBackgroundResource(0)
        // removes the background.
        var msbTypeStr = SpannableStringBuilder()
        var resId = 0
        when (bean.type) {
            "LIVE" -> {
                msbTypeStr = SpanTextBuilder()
                    .apply { append("线上直播", textColor = getResColor(R.color.colorFA9B5C)) }
                    .build()
                resId = R.drawable.shape_solid_fff3eb_r11
            }
            "ON_LINE_CLS" -> {
                msbTypeStr = SpanTextBuilder()
                    .apply { append("线上课程类", textColor = getResColor(R.color.color32C5FF)) }
                    .build()
                resId = R.drawable.shape_solid_e7f8ff_r11
            }
            "OFF_LINE_SHARE" -> {
                msbTypeStr = SpanTextBuilder()
                    .apply { append("线下分享类", textColor = getResColor(R.color.colorMain)) }
                    .build()
                resId = R.drawable.shape_solid_fffbec_r11
            }
            "VOLUNTEER" -> {
                msbTypeStr = SpanTextBuilder()
                    .apply { append("志愿者招募类", textColor = getResColor(R.color.color49BF8D)) }
                    .build()
                resId = R.drawable.shape_solid_49bf8d_r11
            }
            "OTHER" -> {
                msbTypeStr = SpanTextBuilder()
                    .apply { append("其他", textColor = getResColor(R.color.colorFF8A8A)) }
                    .build()
                resId = R.drawable.shape_solid_fff1f1_r11
            }
        }
        tvType.text = msbTypeStr
        tvType.setBackgroundResource(resId)

        // A null concerned flag leaves the follow button as it is.
        ngoInfo?.concerned?.let {
            if (it) {
                tvAttention.makeGone()
            } else {
                tvAttention.makeVisible()
            }
        }


        // organizers cannot sign up for their own activity
        if (bean.ngoInfo?.id.toString() == AppCache.getUserInfo()?.id) {
            tvCommit.makeGone()
            return
        }
        // Another apply state leaves the label from the previous bind, or the layout default on
        // first bind.
        when(bean.applyState){
            "NO_REGISTRATION", "REJECT_AUDIT" -> {
                val builder = SpanTextBuilder()
                builder.append("立即报名", textColor = getResColor(R.color.white))
                tvCommit.text = builder.build()
                tvCommit.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
            }
            "AUDIT" -> {
                val builder = SpanTextBuilder()
                builder.append("报名审核中", textColor = getResColor(R.color.colorText999999))
                tvCommit.text = builder.build()
                tvCommit.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
            }
            "PASS_AUDIT" -> {
                val builder = SpanTextBuilder()
                builder.append("已报名", textColor = getResColor(R.color.colorText999999))
                tvCommit.text = builder.build()
                tvCommit.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
            }
        }
        // Runs after the apply-state branch, so an ongoing or finished activity overwrites that
        // label. For example, PASS_AUDIT with OVER shows "活动已结束", and the click handler then only
        // shows its toast.
        when(bean.state){
            "UNDERWAY"->{
                val builder = SpanTextBuilder()
                builder.append("活动中", textColor = getResColor(R.color.colorText999999))
                tvCommit.text = builder.build()
                tvCommit.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
            }
            "OVER"->{
                val builder = SpanTextBuilder()
                builder.append("活动已结束", textColor = getResColor(R.color.colorText999999))
                tvCommit.text = builder.build()
                tvCommit.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
            }
        }

    }

    internal class BeanObserver(private val activity: ActionsDetailActivity) :
        Observer<ActionsDetailBean> {
        override fun onChanged(bean: ActionsDetailBean) {
            activity.actionsDetailBean = bean
            // Replaces the toolbar's first action with a report entry that needs login and passes
            // the activity id and 1.
            activity.toolbar.setAction1Icon(R.drawable.ic_toolbar_report) {
                activity.startIfLogin {
                    PaperReportActivity.launch(activity,bean.id.toString(),1)
                }
            }
            activity.bindData(bean)
        }
    }

}

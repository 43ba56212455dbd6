/*
 * Binds each ActionsListBean row into a list item, choosing between two layouts with isMine. Every
 * row shows a cover image, a title, a start–end date range and a coloured type badge. In the
 * "mine" layout, a status icon comes from applyState and state, and a countdown shows when the
 * start is one to three days away. Otherwise the row shows the organizer's name and avatar, which
 * open ZoomOrgDetailActivity when tapped, and a state badge. For LIVE items the badge comes from
 * getStatusText; for other items it comes from state and applyState, with registration hints based
 * on day differences.
 */
package app.actions.list

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import cn.com.mimenix.R
import app.cache.AppCache
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.getColor
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import kotlinx.android.synthetic.main.item_actions_list.view.*
import kotlin.math.ceil

/**
 * 活动列表适配器
 */
class ActionsListAdapter(val isMine: Boolean = false) : BaseRecyclerAdapter<ActionsListBean>() {
    /**
     * The layout is fixed for the adapter's lifetime by the constructor flag, so every row of one
     * adapter uses the same layout and viewType is not consulted.
     */
    override fun getLayoutId(viewType: Int) =
        if (isMine) R.layout.item_my_actions_list else R.layout.item_actions_list

    @SuppressLint("SetTextI18n")
    override fun bindView(vh: ViewHolder, data: ActionsListBean) {
        with(vh.itemView) {
            // A missing cover becomes an empty string before being resolved into a full URL. The
            // same drawable is used as both placeholder and error image.
            ivImage.loadImage(AppCache.instance.toFullUrl(data.cover ?: "").toString(),placeholder = R.drawable.ic_placeholder_actions_list,error = R.drawable.ic_placeholder_actions_list)
            tvTitle.text = data.title
            // startTime and expireTime are multiplied by 1000 here and throughout, so the bean
            // stores seconds while DateUtils takes milliseconds; the result reads "start至end".
            tvTime.text = "${
                DateUtils.formatDashDate(data.startTime * 1000)
            }至${
                DateUtils.formatDashDate(data.expireTime * 1000)
            }"
            // These defaults stay in place for any type not listed below, so an unknown type shows
            // an empty badge. Background 0 removes any background left on a reused view.
            var typeText: SpannableStringBuilder = SpannableStringBuilder()
            var typeBackground = 0
            // Each known type sets a label and its matching text colour and rounded background
            // together. Adding a type means adding both.
            when (data.type) {
                "OFF_LINE_SHARE" -> {
                    typeText = SpanTextBuilder().append("线下分享类", textColor = getColor(R.color.colorMain)).build()
                    typeBackground = R.drawable.shape_solid_fffbec_r11
                }
                "VOLUNTEER" -> {
                    typeText =
                        SpanTextBuilder().append("志愿者招募类", textColor = getColor(R.color.color49BF8D)).build()
                    typeBackground = R.drawable.shape_solid_49bf8d_r11
                }
                "ON_LINE_CLS" -> {
                    typeText =
                        SpanTextBuilder().append("线上课程类", textColor = getColor(R.color.color32C5FF)).build()
                    typeBackground = R.drawable.shape_solid_e7f8ff_r11
                }
                "OTHER" -> {
                    typeText =
                        SpanTextBuilder().append("其他", textColor = getColor(R.color.colorFF8A8A)).build()
                    typeBackground = R.drawable.shape_solid_fff1f1_r11
                }
                "LIVE" -> {
                    typeText =
                        SpanTextBuilder().append("线上直播", textColor = getColor(R.color.colorFA9B5C)).build()
                    typeBackground = R.drawable.shape_solid_fff3eb_r11
                }
            }
            tvType.text = typeText
            tvType.setBackgroundResource(typeBackground)

            // The "mine" layout never shows the organizer header; it shows a status icon and an
            // optional countdown instead.
            if (isMine) {
                ivStatus.makeVisible()
                // The cover is loaded a second time here, with a 4-pixel-dimension corner radius
                // and without the placeholder arguments passed above.
                ivImage.loadImage(
                    AppCache.instance.toFullUrl(data.cover ?: "").toString(),
                    roundedRadius = getDimenPx(4)
                )
                // Only "AUDIT" and "PASS_AUDIT" registrations get an icon. Any other applyState,
                // and any unlisted state under "PASS_AUDIT", sets resource 0, which clears the
                // icon a reused view may still carry.
                when (data.applyState) {
                    "AUDIT" -> {
                        ivStatus.setImageResource(R.drawable.ic_act_wait_check)
                    }

                    "PASS_AUDIT" -> {
                        ivStatus.setImageResource(
                            when (data.state) {
                                "PASS_AUDIT" -> {
                                    R.drawable.ic_act_wait_join
                                }
                                "UNDERWAY" -> {
                                    R.drawable.ic_act_ing
                                }
                                "OVER" -> {
                                    R.drawable.ic_act_over
                                }
                                else -> 0
                            }
                        )
                    }
                    else -> ivStatus.setImageResource(0)
                }
                groupOrg.makeGone()
                // Activities already running or finished get no countdown, whatever their start
                // time.
                if (data.state == "UNDERWAY" || data.state == "OVER") {
                    tvState.makeGone()
                } else {
                    val startDateTime: String =
                        DateUtils.formatFullDateTime(data.startTime * 1000)
                    val currentDateTime: String =
                        DateUtils.formatFullDateTime(System.currentTimeMillis())
                    // The difference runs from midnight today to 23:59:59 on the start date, so it
                    // measures calendar days rather than hours. For example, a start at 10:00
                    // tomorrow gives 47:59:59.
                    val diff =
                        DateUtils.parseDateTime("${DateUtils.formatCreateTimeDate(startDateTime)} 23:59:59") -
                                DateUtils.parseDateTime(
                                    "${DateUtils.formatCreateTimeDate(
                                        currentDateTime
                                    )} 00:00:00"
                                )

                    // days left, counted in whole calendar days
                    val day = ceil(diff / (86400000 * 1.0)).toInt()
                    // Continuing the example, 47:59:59 / 24h rounds up to 2. A start later today
                    // gives 23:59:59, so 1. A start yesterday gives a small negative value that
                    // rounds to 0 and hides the badge, as does any start more than three days
                    // away.
                    if (day in 1..3) {
                        tvState.makeVisible()
                        tvState.text = SpanTextBuilder().append(
                            content = "离活动还剩 $day 天",
                            textColor = getColor(R.color.colorText999999)
                        ).build()
                        tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
                    } else {
                        // Hiding in the else branch matters because a recycled view may have shown
                        // a countdown for another row.
                        tvState.makeGone()
                    }
                }
            } else {
                // A null ngoInfo leaves the name empty and loads the avatar from an empty path, so
                // the default head image stays.
                tvOrgName.text = data.ngoInfo?.name
                ivAuthorHead.loadImage(
                    AppCache.instance.toFullUrl(data.ngoInfo?.avatar ?: "").toString(),
                    placeholder = R.drawable.ic_mine_head_default,
                    circleCrop = true
                )
                // The avatar and the name open the same organizer detail page, passing sponsorId
                // as a string and -1 as the third argument.
                ivAuthorHead.setOnClickListener {
                    ZoomOrgDetailActivity.launcher.start(vh.mContext, data.sponsorId.toString(), -1)
                }
                tvOrgName.setOnClickListener {
                    ZoomOrgDetailActivity.launcher.start(vh.mContext, data.sponsorId.toString(), -1)
                }

                // The live-indicator layout and the state badge are reset before the branches
                // below. Any case that sets nothing therefore shows an empty, backgroundless badge
                // rather than another row's leftover state.
                layoutLiving.makeGone()
                tvState.makeVisible()
                tvState.text = ""
                tvState.setBackgroundResource(0)
                //活动状态(报名，直播等)
                if (data.type == "LIVE") {

                    // Only the state, startTime and current arguments affect the returned text.
                    val stateText =
                        getStatusText(
                            data.state,
                            data.startTime,
                            data.cancelTime,
                            data.breakTime,
                            data.current,
                            data.liveHot
                        )

                    // The "live now" text switches to the separate live layout with the liveHot
                    // count and hides the badge. "即将开播" gets the white-on-highlight style, and
                    // every other text gets the grey style.
                    when (stateText) {
                        "直播中" -> {
                            layoutLiving.makeVisible()
                            tvState.makeGone()

                            tvLiving.text = stateText
                            tvLiveHot.text = data.liveHot.toString()

                        }
                        "即将开播" -> {
                            tvState.text = SpanTextBuilder().append(
                                content = stateText,
                                textColor = getColor(R.color.white)
                            ).build()
                            tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                        }
                        else -> {
                            tvState.text = SpanTextBuilder().append(
                                content = stateText,
                                textColor = getColor(R.color.colorText999999)
                            ).build()
                            tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
                        }
                    }
                } else {
                    // For non-live items, state decides first. "OVER" and "UNDERWAY" get fixed
                    // grey labels, and only "PASS_AUDIT" goes on to look at the user's applyState.
                    // Any other state leaves the badge blank.
                    if (data.state == "OVER") {
                        tvState.text = SpanTextBuilder().append(
                            content = "活动已结束",
                            textColor = getColor(R.color.colorText999999)
                        ).build()
                        tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
                    } else if (data.state == "UNDERWAY") {
                        tvState.text = SpanTextBuilder().append(
                            content = "活动中",
                            textColor = getColor(R.color.colorText999999)
                        ).build()
                        tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
                    } else if (data.state == "PASS_AUDIT") {
                        // An applyState not listed here, including null, leaves the reset empty
                        // badge.
                        when (data.applyState) {
                            "NO_REGISTRATION" -> {
                                val startDateTime: String =
                                    DateUtils.formatFullDateTime(data.startTime * 1000)
                                val currentDateTime: String =
                                    DateUtils.formatFullDateTime(System.currentTimeMillis())
                                // This uses the same calendar-day span as the "mine" branch:
                                // midnight today up to the end of the start date.
                                val diff =
                                    DateUtils.parseDateTime("${DateUtils.formatCreateTimeDate(startDateTime)} 23:59:59") -
                                            DateUtils.parseDateTime(
                                                "${DateUtils.formatCreateTimeDate(
                                                    currentDateTime
                                                )} 00:00:00"
                                            )
                                // Registration opening and today are compared as formatted date
                                // strings, so they match on the calendar day, not the exact time.
                                val applyStartDate: String =
                                    DateUtils.formatDashDate(data.applyStartTime * 1000)
                                val currentDate: String =
                                    DateUtils.formatDashDate(System.currentTimeMillis())
                                // 259200000 ms is 72 hours. When registration opened today and the
                                // span exceeds three days, the newly-online label wins. For
                                // example, registration opens today with the start in five days,
                                // giving a span of nearly six days.
                                if (applyStartDate == currentDate && diff > 259200000) {
                                    tvState.text = SpanTextBuilder().append(
                                        content = "最新上线",
                                        textColor = getColor(R.color.white)
                                    ).build()
                                    tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                } else {
                                    // Otherwise, a span under 72 hours shows the closing-soon
                                    // label. A start tomorrow gives 47:59:59, which counts. A span
                                    // of exactly 72 hours falls through to the sign-up label.
                                    if (diff < 259200000) {
                                        tvState.text = SpanTextBuilder().append(
                                            content = "活动即将截止",
                                            textColor = getColor(R.color.white)
                                        ).build()
                                        tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                    } else {
                                        tvState.text = SpanTextBuilder().append(
                                            content = "立即报名",
                                            textColor = getColor(R.color.white)
                                        ).build()
                                        tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                    }
                                }
                            }
                            "REJECT_AUDIT" -> {
                                // A rejected registration goes through the same date checks and
                                // labels as no registration, so the user is offered sign-up again.
                                val startDateTime: String =
                                    DateUtils.formatFullDateTime(data.startTime * 1000)
                                val currentDateTime: String =
                                    DateUtils.formatFullDateTime(System.currentTimeMillis())
                                val diff =
                                    DateUtils.parseDateTime("${DateUtils.formatCreateTimeDate(startDateTime)} 23:59:59") -
                                            DateUtils.parseDateTime(
                                                "${DateUtils.formatCreateTimeDate(
                                                    currentDateTime
                                                )} 00:00:00"
                                            )
                                val applyStartDate: String =
                                    DateUtils.formatDashDate(data.applyStartTime * 1000)
                                val currentDate: String =
                                    DateUtils.formatDashDate(System.currentTimeMillis())
                                if (applyStartDate == currentDate && diff > 259200000) {
                                    tvState.text = SpanTextBuilder().append(
                                        content = "最新上线",
                                        textColor = getColor(R.color.white)
                                    ).build()
                                    tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                } else {
                                    if (diff < 259200000) {
                                        tvState.text = SpanTextBuilder().append(
                                            content = "活动即将截止",
                                            textColor = getColor(R.color.white)
                                        ).build()
                                        tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                    } else {
                                        tvState.text = SpanTextBuilder().append(
                                            content = "立即报名",
                                            textColor = getColor(R.color.white)
                                        ).build()
                                        tvState.setBackgroundResource(R.drawable.shape_solid_fac109_r22_5)
                                    }
                                }
                            }
                            "AUDIT" -> {
                                // These remaining applyStates show the user's own registration
                                // status in grey and ignore the dates.
                                tvState.text = SpanTextBuilder().append(
                                    content = "报名审核中",
                                    textColor = getColor(R.color.colorText999999)
                                ).build()
                                tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)
                            }
                            "PASS_AUDIT" -> {
                                tvState.text = SpanTextBuilder().append(
                                    content = "已报名",
                                    textColor = getColor(R.color.colorText999999)
                                ).build()
                                tvState.setBackgroundResource(R.drawable.shape_solid_f4f4f4_r20dp)

                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Maps a live item's state to badge text. Only "PASS_AUDIT" depends on time; the other states
     * map to fixed strings, and null or unknown states give "其他".
     */
    fun getStatusText(
        state: String?,
        startTime: Long,
        cancelTime: Long,
        breakTime: Long,
        current: Long,
        liveHot: Int
    ): String {
        val liveText: String = when (state) {
            "PASS_AUDIT" -> {
                // startTime and current are compared in the same unit, seconds as shown by the
                // ×1000 used for formatting, so 10 * 60 is ten minutes. A gap of 300 gives "即将开播",
                // and so does a negative gap when the start has passed but the state is still
                // "PASS_AUDIT". A gap of 600 or more shows the formatted start time instead.
                if (startTime - current < 10 * 60) "即将开播" else "开播时间：" + DateUtils.formatMonthDayTime(
                    startTime * 1000
                )
            }
            "UNDERWAY" -> "直播中" // 直播中
            "OVER" -> "已完成" // 已完成
            else -> "其他"
        }
        // bindView compares this result against the exact literals "直播中" and "即将开播", so changing
        // those strings here changes which badge style is chosen.
        return liveText
    }
}

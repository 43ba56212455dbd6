/*
 * Shows a paged, filterable list of activities, plus a draggable start-live button for hosts.
 * Three dropdown popups write typeValue, stateCode and sortType, and each selection calls
 * commonList.refresh(), which leads back into loadActionsPage with those fields as query
 * arguments. City changes arrive through an EventBus subscriber and update cityCode the same way.
 * When cityCode is still 0, loadActionsPage first resolves the nearest city from the cached
 * location and stores its code, so later pages reuse it. Tapping the floating button checks the
 * host's live state, requests camera and microphone permissions, fetches a push URL and only then
 * opens the streaming screen.
 */
package app.stream

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.AppCache
import app.event.CityChooseEvent
import app.event.UpdateActionsListEvent
import app.event.UpdateHostLiveEvent
import app.net.ApiClient
import app.net.ApiClientLegacy
import app.net.ApiException
import app.api.ActApi
import app.actions.list.ActionsListAdapter
import app.ui.callback.ActionCallback
import app.util.DisplayUtil
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.logInfo
import app.util.logWarn
import app.util.dp
import app.util.makeGone
import app.util.makeVisible
import app.util.permission.requestPermissionsWithCallbacks
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.bean.HasNotLiveBean
import cn.com.mimenix.bean.NgoInfoBean
import cn.com.mimenix.bean.PopupWindowBean
import cn.com.mimenix.ui.activities.ActionsDetailActivity
import cn.com.mimenix.ui.activities.ActionsLiveStreamingActivity
import cn.com.mimenix.ui.activities.ActionsSearchActivity
import cn.com.mimenix.ui.activities.ActionsWatchingLiveActivity
import cn.com.mimenix.ui.activities.ChooseCityActivity
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import com.google.gson.internal.LinkedTreeMap
import app.util.getScreenHeight
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.fragment_actions.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
 * LazyLoadFragment gets its layout and adapter from getLayoutId and getAdapter. The list calls
 * loadActionsPage through RefreshDataCallBack whenever it needs a page.
 */
class ActionsFragment : LazyLoadFragment(), ActionCallback, CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * Each filter popup is kept so dismissPopups can close it before another one opens. The
     * reference is nulled after dismissal, so every click builds a fresh popup.
     */
    private var typePopup: PopupWindow? = null

    private var statePopup: PopupWindow? = null

    private var sortPopup: PopupWindow? = null

    /**
     * Sent as the state argument of getActList. The state popup maps its four labels, in list
     * order, to 0 through 3.
     */
    private var stateCode: Int = 0//0:全部状态

    /**
     * 0 means no city has been resolved yet, and loadActionsPage then looks up the nearest city
     * and overwrites this field. chooseCity replaces it with the code of the picked city.
     */
    private var cityCode: Int = 0//地区

    /**
     * Passed to ChooseCityActivity under CHOOSE_CITY. It stays null until a CityChooseEvent
     * carries a non-null city.
     */
    private var selectedCity: CityBean? = null

    /**
     * Inflated once in initView and then added or removed by handleActionsResult depending on the
     * response, so it must exist before the first page arrives.
     */
    private lateinit var footerView: View

    /**
     * Holds the last has-live result whose state allowed starting. It is handed on to the
     * streaming screen as HAS_ACTIONS_BEAN.
     */
    private var liveStatus: HasNotLiveBean? = null

    private val layoutResId: Int = R.layout.fragment_actions

    /**
     * touchX and touchY hold the down position inside the button and serve as the reference for
     * move deltas. rawTouchX and rawTouchY hold the latest screen position.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * These hold the button's resting position. initView seeds them, ACTION_UP overwrites them
     * with the snapped position, and the global layout listener reapplies them after every layout
     * pass.
     */
    private var maxX = 0f
    private var maxY = 0f
    /**
     * Set on each move from the raw finger X plus half the button width. ACTION_UP compares it
     * with half the screen width to pick a side. A gesture with no move keeps the value from the
     * previous drag, which is 0 at first and so snaps left.
     */
    private var buttonCenterX = 0
    private var rawTouchX = 0f
    private var rawTouchY = 0f

    // 记录按下时间
    private var touchDownTime = 0L

    /**
     * An empty string for the first type option, otherwise one of the type keys set by the type
     * popup. Passed unchanged to getActList.
     */
    private var typeValue: String = ""

    /**
     * Takes 1 to 3 in the sort popup's label order. It starts at 1, which matches the first
     * option.
     */
    private var sortType: Int = 1

    /**
     * An event with a null city is ignored. Otherwise the toolbar label and cityCode are updated
     * and the list reloads with the new city.
     */
    @Subscribe
    fun chooseCity(chooseCityEvent: CityChooseEvent) {
        selectedCity = chooseCityEvent.city
        if (selectedCity != null) {
            val toolbar = requireView().findViewById<NormalToolbar>(R.id.toolbar)
            toolbar.findViewById<TextView>(R.id.tvLeftAction1).text = selectedCity?.name
            cityCode = selectedCity?.code ?: throw NullPointerException()
            commonList.refresh()
        }
    }

    /**
     * Registers ActionsListAdapter so the shared CommonAdapter can render ActionsListBean rows.
     * The same instance is returned by getAdapter and also holds the footer.
     */
    private val adapter: CommonAdapter = CommonAdapter().apply {
        // 注册 Adapter
        register(ActionsListAdapter::class.java)
    }

    /**
     * Wires the three filter labels. Each click closes any open popup, shows the shadow overlay,
     * rebuilds the options, and shows the popup below the label. The option equal to the label's
     * current text is marked selected. Picking an option rewrites the label, updates one filter
     * field and refreshes the list.
     */
    override fun initData() {
        requireView().findViewById<TextView>(R.id.tvChooseType).setOnClickListener {
            // 取消所有展示
            dismissPopups()
            viewShadow.makeVisible()
            val tvChooseType = requireView().findViewById<TextView>(R.id.tvChooseType)
            // Selection state is read from the label text, so the label itself records which
            // option is checked. A renamed option string with no matching when branch below would
            // leave typeValue unchanged.
            val dataList = listOf<PopupWindowBean>(
                PopupWindowBean("全部类型", isChooseItemSelected(tvChooseType, "全部类型")),
                PopupWindowBean("志愿者招募", isChooseItemSelected(tvChooseType, "志愿者招募")),
                PopupWindowBean("线上课程类", isChooseItemSelected(tvChooseType, "线上课程类")),
                PopupWindowBean("线下分享类", isChooseItemSelected(tvChooseType, "线下分享类")),
                PopupWindowBean("线上直播", isChooseItemSelected(tvChooseType, "线上直播")),
                PopupWindowBean("其他活动", isChooseItemSelected(tvChooseType, "其他活动")),
            )
            // The lambda hides the shadow again when the popup closes. This keeps the overlay
            // paired with the popup shown after it.
            typePopup = DialogManager.showPopupWindow(
                requireContext(),
                dataList,
                R.drawable.bg_popup_window_left_up,
                false,
                {
                    // 弹窗关闭时隐藏阴影
                    viewShadow.makeGone()
                },
                object : DialogManager.PopupItemListener {
                    override fun onItemSelected(chooseItem: String) {
                        // 修改 text 文本
                        requireView().findViewById<TextView>(R.id.tvChooseType).text = chooseItem
                        // Maps the displayed label to the API type key, and the first option
                        // clears the filter with an empty string. A label not listed falls into
                        // the empty else and keeps the previous typeValue.
                        when (chooseItem) {
                            "全部类型" -> {
                                typeValue = ""
                            }
                            "志愿者招募" -> {
                                typeValue = "VOLUNTEER"
                            }
                            "线上课程类" -> {
                                typeValue = "ON_LINE_CLS"
                            }
                            "线下分享类" -> {
                                typeValue = "OFF_LINE_SHARE"
                            }
                            "线上直播" -> {
                                typeValue = "LIVE"
                            }
                            "其他活动" -> {
                                typeValue = "OTHER"
                            }
                            else -> {}
                        }
                        // Runs after the field is updated, so the reload queries with the new
                        // filter.
                        commonList.refresh()
                    }
                }
            )
            // Offsets go through dp, so they are in pixels. Each label uses its own x offset (0,
            // -30 and -50 dp) and its own background drawable.
            typePopup?.showAsDropDown(it, 0, 20.dp)
        }
        requireView().findViewById<TextView>(R.id.tvChooseState).setOnClickListener {
            dismissPopups()
            viewShadow.makeVisible()
            val tvChooseState = requireView().findViewById<TextView>(R.id.tvChooseState)
            val dataList = listOf(
                PopupWindowBean("全部状态", isChooseItemSelected(tvChooseState, "全部状态")),
                PopupWindowBean("报名中", isChooseItemSelected(tvChooseState, "报名中")),
                PopupWindowBean("活动中", isChooseItemSelected(tvChooseState, "活动中")),
                PopupWindowBean("已结束", isChooseItemSelected(tvChooseState, "已结束"))
            )
            statePopup = DialogManager.showPopupWindow(
                requireContext(),
                dataList,
                R.drawable.bg_popup_window_middle_up,
                false,
                {
                    // 弹窗关闭时隐藏阴影
                    viewShadow.makeGone()
                },
                object : DialogManager.PopupItemListener {
                    override fun onItemSelected(chooseItem: String) {
                        // 修改 text 文本
                        requireView().findViewById<TextView>(R.id.tvChooseState).text = chooseItem
                        // Maps the four state labels to 0..3 in list order. For example, choosing
                        // the second label sends state 1 to getActList.
                        when (chooseItem) {
                            "全部状态" -> {
                                stateCode = 0
                            }
                            "报名中" -> {
                                stateCode = 1
                            }
                            "活动中" -> {
                                stateCode = 2
                            }
                            "已结束" -> {
                                stateCode = 3
                            }
                            else -> {}
                        }
                        commonList.refresh()
                    }
                }
            )
            statePopup?.showAsDropDown(it, -30.dp, 20.dp)
        }
        requireView().findViewById<TextView>(R.id.tvChooseSort).setOnClickListener {
            dismissPopups()
            viewShadow.makeVisible()
            val tvChooseSort = requireView().findViewById<TextView>(R.id.tvChooseSort)
            val dataList = listOf(
                PopupWindowBean("综合排序", isChooseItemSelected(tvChooseSort, "综合排序")),
                PopupWindowBean("最新发布", isChooseItemSelected(tvChooseSort, "最新发布")),
                PopupWindowBean("热门点击", isChooseItemSelected(tvChooseSort, "热门点击"))
            )
            sortPopup = DialogManager.showPopupWindow(
                requireContext(),
                dataList,
                R.drawable.bg_popup_window_right_up,
                false,
                {
                    // 弹窗关闭时隐藏阴影
                    viewShadow.makeGone()
                },
                object : DialogManager.PopupItemListener {
                    override fun onItemSelected(chooseItem: String) {
                        // 修改 text 文本
                        requireView().findViewById<TextView>(R.id.tvChooseSort).text = chooseItem
                        // Sort codes start at 1, not 0, so the third label sends sortType 3.
                        when (chooseItem) {
                            "综合排序" -> {
                                sortType = 1
                            }
                            "最新发布" -> {
                                sortType = 2
                            }
                            "热门点击" -> {
                                sortType = 3
                            }
                            else -> {}
                        }
                        commonList.refresh()
                    }
                }
            )
            sortPopup?.showAsDropDown(it, -50.dp, 20.dp)
        }
    }

    /**
     * A plain string comparison with the label text. A label holding any text other than an option
     * marks no option as selected.
     */
    private fun isChooseItemSelected(view: TextView, s: String): Boolean {
        return view.text.toString() == s
    }

    /**
     * Sets up the toolbar, item-click routing, empty view, footer and the draggable live button.
     * It registers this fragment as the list's refresh callback last.
     */
    override fun initView() {
        val toolbar = requireView().findViewById<NormalToolbar>(R.id.toolbar)
        // 修改状态栏颜色
        onConfirm()
        // The left action shows the cached location's city, or the fallback label when no location
        // is cached. Tapping it opens the city picker, whose result comes back as a
        // CityChooseEvent.
        toolbar.setLeftAction1Text(AppCache.instance.locationBean?.city ?: "全国", iconRes = R.drawable.ic_location_activities) {
            //跳转至选择城市界面
            val bundle = Bundle()
            bundle.putSerializable("CHOOSE_CITY", selectedCity)
            activity?.let {
                val intent = Intent(it, ChooseCityActivity::class.java)
                intent.putExtras(bundle)
                it.startActivity(intent)
            }
        }

        // 添加搜索框
        toolbar.setSearchHint("搜索活动或主办方名称") {
            activity?.let {
                it.startActivity(Intent(it, ActionsSearchActivity::class.java))
            }
        }

        // Only ActionsListBean items react. Non-live items open the detail screen with ACT_ID.
        // Live items are routed by state for everyone except the sponsor, whose own taps do
        // nothing.
        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any, position: Int) {
                when (item) {
                    is ActionsListBean -> {
                        if (item.type == "LIVE") {
                            val bundle = Bundle()
                            bundle.putSerializable("ACTIONS_ITEM", item)
                            //需要检查活动的状态
                            val userInfo = AppCache.instance.userInfo
                            // 主办方本人点击时不做处理
                            if (userInfo?.id != item.sponsorId.toString()) {
                                // The 300 threshold below uses the same unit as startTime and
                                // current. For example, startTime 1000 and current 800 give 200,
                                // which is under 300, so a PASS_AUDIT live opens.
                                val countDown = item.startTime - item.current

                                // UNDERWAY opens the viewer whatever the countdown.
                                if (item.state == "UNDERWAY") {
                                    // 直播中可以直接跳转观看界面
                                    activity?.let {
                                        val intent = Intent(it, ActionsWatchingLiveActivity::class.java)
                                        intent.putExtras(bundle)
                                        it.startActivity(intent)
                                    }
                                    return
                                }
                                // PASS_AUDIT opens the viewer only when countdown is under 300. A
                                // negative countdown, where the start has already passed, also
                                // qualifies.
                                if (item.state == "PASS_AUDIT") {
                                    if (countDown < 300) {
                                        // 距开播不足 300 时可以直接进入观看直播
                                        activity?.let {
                                            val intent = Intent(it, ActionsWatchingLiveActivity::class.java)
                                            intent.putExtras(bundle)
                                            it.startActivity(intent)
                                        }
                                    } else {
                                        showToast("直播还未开始哦~")
                                    }
                                    return
                                }

                                // Every other state falls through to the ended message.
                                showToast("直播已结束")
                            }
                            // Live items never reach the detail screen below, including when the
                            // sponsor taps them.
                            return
                        }

                        // fillIntentExtras stores item.id with the putExtra overload that matches
                        // its runtime type.
                        activity?.let {
                            val intent = Intent(it, ActionsDetailActivity::class.java)
                            fillIntentExtras(
                                intent,
                                listOf<Pair<String, Any?>>(
                                    "ACT_ID" to item.id,
                                )
                            )
                            it.startActivity(intent)
                        }
                    }
                    else -> {

                    }
                }
            }
        })
        // 添加空布局
        val emptyView = EmptyViewFactory.createPlaceholderView(requireContext(), "暂无活动", "", R.drawable.ic_no_data_actions)

        // The placeholder is shown by the list's loading frame when there are no items.
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList).loadingFrameLayout.setEmptyView(emptyView)
        // 添加底部
        footerView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.layout_footer_home_list,
            requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList),
            false
        )
        // The footer is in place from the start; handleActionsResult later removes it or re-adds
        // it.
        adapter.addFooterView(footerView)
        // 直播按钮的初始位置
        maxX = (requireContext().getScreenWidth() - 80.dp).toFloat()
        maxY = (requireContext().getScreenHeight() - 200.dp).toFloat()

        // 设置直播按钮的触摸事件
        setupStartLiveButton()

        // 监听布局完成事件
        setupGlobalLayout()

        // Registered after the adapter and footer are set up, so any load the list triggers finds
        // them in place.
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList).setRefreshDataCallBack(this)
    }

    /**
     * Any UpdateActionsListEvent reloads the list with the current filters and city.
     */
    @Subscribe
    fun updateActionsList(updateActionsListEvent: UpdateActionsListEvent) {
        commonList.refresh()
    }

    /**
     * Only a logged-in user whose type is 3 rechecks the button. Other users send no request.
     */
    @Subscribe
    fun updateHostLive(updateHostLiveEvent: UpdateHostLiveEvent) {
        if (AppCache.instance.isLogin) {
            val userInfo = AppCache.instance.userInfo
            if (userInfo != null) {
                if (userInfo.type == 3) {
                    // 刷新直播按钮的显示状态
                    updateLiveButtonVisibility()
                }
            }
        }
    }

    /**
     * Also called from initView, so the status bar is styled as soon as the view exists.
     */
    override fun onConfirm() {
        // 修改状态栏颜色为白色
        initStatusBarWhite(this, requireView().findViewById<NormalToolbar>(R.id.toolbar))
    }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun getAdapter(): CommonAdapter {
        return adapter
    }

    // 设置直播按钮的触摸事件
    @SuppressLint("ClickableViewAccessibility")
    private fun setupStartLiveButton() {
        val ivStartLive = requireView().findViewById<ImageView>(R.id.ivStartLive)
        ivStartLive.setOnTouchListener { view, motionEvent ->
            val action = motionEvent.x.toInt()
            val action1 = motionEvent.y.toInt()
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录按下时间
                    touchDownTime = System.currentTimeMillis()
                    touchX = action
                    touchY = action1
                    rawTouchX = motionEvent.rawX
                    rawTouchY = motionEvent.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    // offsetLeftAndRight moves the view along with the finger, so the
                    // view-relative position stays near the down point and dx and dy act as
                    // per-event increments. For example, a down at x 40 and a move reporting x 55
                    // shift the view 15 px right.
                    val dx = action - touchX
                    val dy = action1 - touchY

                    buttonCenterX = motionEvent.rawX.toInt() + view.measuredWidth / 2
                    rawTouchX = motionEvent.rawX
                    rawTouchY = motionEvent.rawY
                    // A move whose raw Y is at most 300 px from the top, or within 200 px of the
                    // bottom, is consumed without moving the view. These limits are raw pixels,
                    // not dp.
                    if (rawTouchY <= 300) {
                        view.offsetTopAndBottom(0)
                        return@setOnTouchListener true
                    }
                    //如果大于了高度则不处理
                    if (rawTouchY >= requireContext().getScreenHeight() - 200) {
                        view.offsetTopAndBottom(0)
                        return@setOnTouchListener true
                    }

                    view.offsetLeftAndRight(dx)
                    view.offsetTopAndBottom(dy)
                    // Returns false after a real move, while the two blocked cases return true.
                    return@setOnTouchListener false
                }

                MotionEvent.ACTION_UP -> {
                    // 根据按钮中心点位置决定吸附方向
                    if (buttonCenterX > DisplayUtil.getScreenWidth(requireContext()) / 2) {
                        requireView().findViewById<ImageView>(R.id.ivStartLive).x = (DisplayUtil.getScreenWidth(requireContext()).toFloat() - requireView().findViewById<ImageView>(R.id.ivStartLive).measuredWidth)
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivStartLive).x = 0f
                    }
                    // 记录按钮位置，布局刷新时还原
                    maxX = requireView().findViewById<ImageView>(R.id.ivStartLive).x
                    maxY = requireView().findViewById<ImageView>(R.id.ivStartLive).y

                    // 按下时间很短时视为点击
                    val touchDuration = System.currentTimeMillis() - touchDownTime
                    if (touchDuration < 100) { // 100ms内视为点击
                        // 执行跳转逻辑
                        checkLiveStatus()
                    }
                    // Gestures lasting 10 s or more return false instead of reaching the final
                    // true.
                    if (touchDuration >= 10000) {
                        return@setOnTouchListener false
                    }
                }
            }
            true // 返回 true 告诉系统事件已处理
        }
    }

    // 监听全局布局事件
    private fun setupGlobalLayout() {
        // Runs on every layout pass of the root view and sets the button to maxX and maxY, so the
        // stored position is reapplied whenever the layout changes.
        val rootView = requireView().findViewById<ConstraintLayout>(R.id.rootView)
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            requireView().findViewById<ImageView>(R.id.ivStartLive).x = maxX
            requireView().findViewById<ImageView>(R.id.ivStartLive).y = maxY
        }
    }

    // 检查直播状态并决定跳转
    private fun checkLiveStatus() {

        val disposable = ApiClient.instance
            .getService(ActApi::class.java)
            .getHasLive()
            .compose(LoadingTransformers.unwrapBean())
            .compose(LoadingTransformers.loading(requireContext(), true))
            .subscribe({
                if (it.hasLive) {
                    when (it.state) {
                        1 -> {
                            showToast("还未到开播时间哦~")
                        }

                        2, 3 -> {
                            //可以开始
                            liveStatus = it
                            //申请权限
                            requestLivePermissions(it.actLiveId, null, liveStatus)
                        }

                        4, 5 -> {
                            showToast("直播已结束~")
                        }

                        6 -> {
                            showToast("直播已结束~")
                        }
                    }
                } else {
                    showToast("还未到开播时间哦~")
                }
            }, {
                // 不展示 Toast，也不输出日志
            })
        // Registered through addDispose together with the fragment's other subscriptions.
        addDispose(disposable)
    }

    /**
     * Closes all three popups and clears the references. Popups that are already null are skipped
     * by the null-safe calls.
     */
    private fun dismissPopups() {
        typePopup?.dismiss()
        statePopup?.dismiss()
        sortPopup?.dismiss()

        typePopup = null
        statePopup = null
        sortPopup = null
    }

    /**
     * Calls the same endpoint as checkLiveStatus but without unwrapBean, so it reads the raw
     * response. The button is shown only when code is 200 and data.anchor is true, and hidden
     * otherwise. A failed request leaves the visibility as it was.
     */
    private fun updateLiveButtonVisibility() {
        val disposable = ApiClient.instance
            .getService(ActApi::class.java)
            .getHasLive()
            .compose(LoadingTransformers.applySchedulers())
            .subscribe({
                if (it.code == 200) {
                    if (it.data!!.anchor) {
                        requireView().findViewById<ImageView>(R.id.ivStartLive).makeVisible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivStartLive).makeGone()
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.ivStartLive).makeGone()
                }

            }, {
                // 不展示 Toast，也不输出日志
            })
        addDispose(disposable)
    }

    //申请了主播直播权限
    private fun openLiveStreaming(actId: Int, actionsBean: ActionsListBean?, hasNotLiveBean: HasNotLiveBean?) {
        // 调用开始直播接口获取推流地址
        val disposable = ApiClient.instance
            .getService(ActApi::class.java)
            .pushLiveStream(actId)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({
                val bundle = Bundle()
                if (actionsBean != null) {
                    bundle.putSerializable("ACTIONS_ITEM", actionsBean)
                }
                if (hasNotLiveBean != null) {
                    bundle.putSerializable("HAS_ACTIONS_BEAN", hasNotLiveBean)
                }
                // 跳转到直播推流界面
                activity?.let { act ->
                    val intent = Intent(act, ActionsLiveStreamingActivity::class.java)
                    intent.putExtras(bundle)
                    fillIntentExtras(
                        intent,
                        listOf<Pair<String, Any?>>(
                            "PUSH_URL" to (it.url ?: ""),
                        )
                    )
                    act.startActivity(intent)
                }
            }, {
                // 请求失败时提示用户
                showToast(ApiException.build(it))
            })
        addDispose(disposable)
    }

    // 按参数值的类型写入 Intent
    private fun fillIntentExtras(intent: Intent, params: List<Pair<String, Any?>>) {
        params.forEach {
            when (val value = it.second) {
                is Int -> intent.putExtra(it.first, value)
                is Byte -> intent.putExtra(it.first, value)
                is Char -> intent.putExtra(it.first, value)
                is Short -> intent.putExtra(it.first, value)
                is Boolean -> intent.putExtra(it.first, value)
                is Long -> intent.putExtra(it.first, value)
                is Float -> intent.putExtra(it.first, value)
                is Double -> intent.putExtra(it.first, value)
                is String -> intent.putExtra(it.first, value)
                is CharSequence -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
                is Array<*> -> intent.putExtra(it.first, value as Serializable)
                is ArrayList<*> -> intent.putExtra(it.first, value as Serializable)
                is Serializable -> intent.putExtra(it.first, value)
                is BooleanArray -> intent.putExtra(it.first, value)
                is ByteArray -> intent.putExtra(it.first, value)
                is ShortArray -> intent.putExtra(it.first, value)
                is CharArray -> intent.putExtra(it.first, value)
                is IntArray -> intent.putExtra(it.first, value)
                is LongArray -> intent.putExtra(it.first, value)
                is FloatArray -> intent.putExtra(it.first, value)
                is DoubleArray -> intent.putExtra(it.first, value)
                is Bundle -> intent.putExtra(it.first, value)
                is Intent -> intent.putExtra(it.first, value as Parcelable)
            }
        }
    }

    /**
     * The list calls this with the page number to load, and page 1 also refreshes the live button.
     * While cityCode is 0, the nearest-city request runs first and the code of its first entry is
     * stored before the list request, so later pages skip the lookup. Both paths pass the response
     * to handleActionsResult and show the error state on failure.
     */
    override fun loadActionsPage(pageIndex: Int) {
        if (pageIndex == 1) {
            updateLiveButtonVisibility()
        }

        // Query for the nearest-city lookup. latitude and longitude are null when no location is
        // cached.
        val data = ArrayMap<String, Any>().apply {
            put("type", 1)
            put("pageSize", 1)
            put("latitude", AppCache.instance.locationBean?.lat)
            put("longitude", AppCache.instance.locationBean?.lng)
        }

        val hasCode = ApiClientLegacy.instance
            .getService(ActApi::class.java)
            .getNearestCity(data)
            .compose(LoadingTransformers.unwrapBean())

        val hasList = ApiClient.instance
            .getService(ActApi::class.java)
            .getActList(cityCode, pageIndex, 0, sortType, stateCode, typeValue)
            .compose(LoadingTransformers.applySchedulers())

        // The choice is made on cityCode as it is at call time. A code stored by a previous lookup
        // sends the request straight to getActList.
        val disposable = if (cityCode == 0) {
            hasCode.flatMap {
                // Takes the first city in the result. An empty list throws inside flatMap, which
                // ends in the error callback and showError.
                cityCode = it[0].code
                // 取得城市后加载活动列表
                return@flatMap ApiClient.instance
                    .getService(ActApi::class.java)
                    .getActList(cityCode, pageIndex, 0, sortType, stateCode, typeValue)
                    .compose(LoadingTransformers.applySchedulers())
            }.subscribe({
                handleActionsResult(it, pageIndex)
            }, {
                commonList.showError()
            })
        } else {
            hasList.subscribe({
                handleActionsResult(it, pageIndex)
            }, {
                commonList.showError()
            })
        }

        addDispose(disposable)
    }

    /**
     * Accepts code 200 or 0, and any other code shows the error state. A non-empty dict gives each
     * item an NgoInfoBean built from dict["ngoInfo"] keyed by its sponsorId, sets the list and
     * re-adds the footer if it is missing. An empty dict sets the list as is and removes the
     * footer on page 1. Any exception, such as a missing sponsor entry, shows the error state.
     */
    private fun handleActionsResult(it: BaseDictBean<List<ActionsListBean>, ArrayMap<String, Any>>, pageIndex: Int) {
        @Suppress("UNCHECKED_CAST")
        try {
            // 只处理正常的返回
            if (it.code != 200 && it.code != 0) {
                commonList.showError()
                return
            }
            val dictData = it.dict
            // dict must be non-null here. A null dict throws and is caught below.
            if (!dictData!!.isEmpty()) {
                // 填充活动的主办方信息
                val listData = dictData["ngoInfo"] as LinkedTreeMap<String, LinkedTreeMap<String, Any>>
                var ngoInfo: NgoInfoBean? = null
                it.data!!.forEach {
                    val swsObject = listData[it.sponsorId.toString()]
                    ngoInfo = NgoInfoBean()
                    // Gson reads untyped JSON numbers as Double, hence the Double cast before
                    // toInt. For example, 12.0 becomes 12.
                    ngoInfo?.id = (swsObject?.get("id") as Double).toInt()
                    ngoInfo?.name = swsObject?.get("name") as String
                    // A missing avatar becomes an empty string. id and name have no fallback, so a
                    // missing one throws into the catch.
                    ngoInfo?.avatar = (swsObject?.get("avatar") ?: "") as String

                    it.ngoInfo = ngoInfo
                }
                // 添加到尾部显示效果
                commonList.setList(it.data)
                // Re-adds the footer only when it is absent, so repeated pages do not stack
                // footers.
                if (adapter.getFooterCount() == 0) {
                    adapter.addFooterView(footerView)
                }
                return
            }
            commonList.setList(it.data)
            // Only page 1 removes the footer. Later pages with an empty dict leave it as it is.
            if (pageIndex == 1) {
                if (adapter.getFooterCount() > 0) {
                    adapter.removeFooterView(footerView)
                }
            }
        } catch (e: Exception) {
            // Any parsing or cast failure ends here, which replaces the list with the error state.
            commonList.showError()
            e.printStackTrace()
        }
    }

    // 申请必要权限
    private fun requestLivePermissions(actId: Int, actionsBean: ActionsListBean?, hasNotLiveBean: HasNotLiveBean?) {
        val ac = activity ?: return
        //需要权限
        requestPermissionsWithCallbacks(
            ac,
            arrayOf(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO),
        ) {
            // 完全授权
            setOnAllGranted {
                logInfo("Permissions onGranted")
                openLiveStreaming(actId, actionsBean, hasNotLiveBean)
            }
            // 拒绝授权
            setOnRationale {
                logInfo("Permissions onDenied $it")
                // Confirming restarts the whole request through recursion, so the user can be
                // asked repeatedly until the permissions are granted or the denied callback fires.
                DialogManager.showFragmentDialogWithOk(
                    this@ActionsFragment.activity?.supportFragmentManager!!,
                    "需要打开摄像头和录音权限",
                    null, null, "确定", {
                        // 接受继续申请
                        requestLivePermissions(actId, actionsBean, hasNotLiveBean)
                    }, {}, false, false, "dialogTag", null, false, false, false
                )
            }
            // 解释请求
            setOnRequest {
                logInfo("Permissions onShowRationale ${it.permissions}")
                // Retries immediately without showing an explanation first.
                it.retry()
            }
            // 不再询问
            setOnDenied {
                logWarn("Permissions onNeverAskAgain $it")
                DialogManager.showFragmentDialogWithOk(
                    this@ActionsFragment.activity?.supportFragmentManager!!,
                    "需要打开摄像头和录音权限",
                    null, null, "确定", {
                        // 打开设置界面
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // Points the settings screen at this app's package. The start is wrapped
                        // so that a missing settings activity only prints the stack trace.
                        val uri = Uri.fromParts("package", this@ActionsFragment.activity?.packageName, null)
                        intent.data = uri
                        try {
                            this@ActionsFragment.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, {}, false, false, "dialogTag", null, false, false, false
                )
            }
        }

    }
}

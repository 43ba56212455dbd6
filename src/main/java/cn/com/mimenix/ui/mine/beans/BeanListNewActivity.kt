/*
 * Shows a user's bean records as a paged list grouped by month, with a collapsing app bar, a
 * sticky month header and a type filter. Every user action ends in viewModel.loadRecords(month,
 * startIndex, typeCode): the date picker, the type dialog, the retry button and commonList's
 * refreshData callback. The recordsLiveData observer either replaces the adapter data for a first
 * page or hands the page to commonList. The summaryLiveData observer attaches monthly totals to
 * matching records and to the header. Fields such as typeCode, changeType, typeName, currentDate
 * and appBarState are shared between these listeners, so a change in one path is seen by the
 * others.
 */
package cn.com.mimenix.ui.mine.beans

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.event.BooleanValueEvent
import app.love.web.beans.AppBarStateChangeListener
import app.love.web.beans.BeansRecordAdapter
import app.address.DateWheelPicker
import app.address.SpacingItemDecoration
import app.util.DateUtils
import app.util.DisplayUtil
import app.util.commaFormat
import app.util.getColor
import app.util.getColorEx
import app.util.getDimenPx
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserBeansRecordBean
import cn.com.mimenix.bean.UserBeansRecordSummaryBean
import cn.com.mimenix.bean.UserBeansRecordTypeBean
import cn.com.mimenix.ui.mine.beans.vm.BeansRecordViewModel
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_coffee_bean_detail.*
import kotlinx.android.synthetic.main.item_dialog_bottom_grid_list.view.*
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

class BeanListNewActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack, OnMultiPurposeListener {
    override fun getLayoutId2(): Int = R.layout.activity_coffee_bean_detail

    private lateinit var viewModel: BeansRecordViewModel
    /**
     * Replaced in initData2 by an adapter that has BeansRecordAdapter registered. The observers
     * and getAdapter read this field when they run, so they use the replacement.
     */
    private var adapter = CommonAdapter()
    /**
     * Filled in initView2 with "全部" chosen and an empty code. The isChoose flags drive the dialog
     * styling, and onItemChosen keeps exactly one entry chosen after a pick.
     */
    private var typeList: ArrayList<UserBeansRecordTypeBean> = ArrayList()
    private var appBarState = AppBarStateChangeListener.State.IDLE
    /**
     * Shown as the collapsed toolbar's action text until a type is picked.
     */
    private var typeName = "全部类型"

    private var typeCode = ""

    /**
     * Read by refreshData as the type filter, and overwritten with typeCode whenever a type is
     * picked.
     */
    @BindKey("CHAHGE_TYPE")
    private var changeType: String? = ""
    override fun onBackPressed() {
        // A BooleanValueEvent is created and registered before the default back handling runs.
        BooleanValueEvent().register()
        super.onBackPressed()
    }

    override fun initView2() {

        typeList.add(UserBeansRecordTypeBean("全部","",true))
        typeList.add(UserBeansRecordTypeBean("捐赠","DONATE"))
        typeList.add(UserBeansRecordTypeBean("文章","NEWS"))
        typeList.add(UserBeansRecordTypeBean("爱心接力","LOVE_RELAY"))
        typeList.add(UserBeansRecordTypeBean("注册","SIGN_UP"))
        typeList.add(UserBeansRecordTypeBean("兑换","EXCHANGE"))
        typeList.add(UserBeansRecordTypeBean("消费","USE"))
        typeList.add(UserBeansRecordTypeBean("签到","SIGN"))
    }

    override fun initData2() {
        initHideStatusBar(view = toolbar, hide = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        toolbar.setActionBack(R.drawable.ic_toolbar_back_white) { onBackPressed() }
        // Only the label changes here; typeCode stays "". The date picker and the adapter
        // therefore filter by "", while refreshData filters by changeType, until a type is picked.
        if (changeType?.isNotEmpty()!!) {
            if (changeType == "EXCHANGE") {
                tvChooseType.text = "兑换"
            }
        }
        viewModel = getViewModel(BeansRecordViewModel::class.java)

        // Each record's ctime is formatted as text like Y年M月, then split on 年 and 月 into integers.
        // The summary is attached only to records whose year and month match it. The header totals
        // change only when the header shows that same month.
        viewModel.summaryLiveData.observe(this, Observer<UserBeansRecordSummaryBean> { t ->
            for (mBeansRecord in adapter.listData) {
                if (mBeansRecord is UserBeansRecordBean) {
                    val yearMonth = DateUtils.formatCreateTimeYearMonth(mBeansRecord.ctime!!)
                    val year = yearMonth.split("年")[0]
                    val month = yearMonth.split("年")[1].split("月")[0]
                    if (year.toInt() == t.year && month.toInt() == t.month)
                        mBeansRecord.summaryBean = t
                }
            }
            adapter.notifyDataSetChanged()
            val itemTitle: String = tvStickyDate.text.toString()
            val year = itemTitle.split("年")[0]
            val month = itemTitle.split("年")[1].split("月")[0]
            if (t.year == year.toInt() && t.month == month.toInt()) {
                tvReceiveCoffeeBeans.text = t.sumEarnOfMonth.toString()
                tvConsumeCoffeeBean.text = t.sumExpendOfMonth.toString()
            }

        })
        // A first page (start index 0) with a month set is treated as a new month. The month
        // arrives in Y/M form, becomes currentDate and is rewritten as Y年M月 for the header, and
        // then it replaces the adapter data. Any other page goes to commonList.setList.
        viewModel.recordsLiveData.observe(this, Observer<List<UserBeansRecordBean>> { t ->
            if (viewModel.startIndexLiveData.value != null && viewModel.startIndexLiveData.value == 0 && !TextUtils.isEmpty(viewModel.monthLiveData.value)) {
                val month = viewModel.monthLiveData.value
                currentDate = month!!
                tvStickyDate.text = month.split("/")[0] + "年" + month.split("/")[1] + "月"
                adapter.setData(t)
                adapter.notifyDataSetChanged()
                statusView.showContent()
            } else {
                commonList.setList(t)
                statusView.showContent()
            }
        })
        val userInfo = AppCache.instance.userInfo
        // The total comes from the cached user info, comma-formatted, followed by a smaller "粒"
        // suffix.
        tvTotalBeanNum.text = SpanTextBuilder()
                .append(content = "${userInfo?.score.toString().commaFormat()}")
                .append(content = "粒", textSize = 12)
                .build()
        // Uses the slash form that loadRecords receives. Type selection and refreshData's later
        // pages rely on this value being non-null.
        currentDate = DateUtils.formatYearMonthSlash(System.currentTimeMillis())
        appLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // An offset of 0 means fully expanded, and -totalScrollRange means fully
                // collapsed. Only the collapsed state shows the title and the type action, and
                // only it sets appBarState to COLLAPSED, which onItemChosen checks.
                if (verticalOffset == 0) {
                    //展开状态
                    appBarState = AppBarStateChangeListener.State.IDLE
                    toolbar.setActionBack(R.drawable.ic_toolbar_back_white) { onBackPressed() }
                    toolbar.title = ""
                    toolbar.setAction4Text("", rightIconRes = 0) {}
                } else if (verticalOffset == -appBarLayout.totalScrollRange) {
                    //折叠状态
                    appBarState = AppBarStateChangeListener.State.COLLAPSED
                    toolbar.setActionBack(R.drawable.ic_toolbar_back) { onBackPressed() }
                    toolbar.title = "豆豆明细"
                    showToolbarTitle()
                } else {
                    //中间状态
                    appBarState = AppBarStateChangeListener.State.IDLE
                    toolbar.setActionBack(R.drawable.ic_toolbar_back) { onBackPressed() }
                    toolbar.title = ""
                    toolbar.setAction4Text("", rightIconRes = 0) {}
                }
                // The white background fades in with the collapse. For example, offset -150 with
                // totalScrollRange 300 gives a factor of 0.5, so alpha is 255 × 0.5 = 127.
                toolbar.setBackgroundColor(getColor(R.color.white).withAlpha(Math.abs(verticalOffset * 1f) / appBarLayout.totalScrollRange))
            }


            // Scales the colour's existing alpha by b and keeps its RGB. b stays within 0..1
            // because the offset magnitude never exceeds totalScrollRange.
            private fun Int.withAlpha(b: Float): Int {
                val red = Color.red(this)
                val green = Color.green(this)
                val blue = Color.blue(this)

                val alpha = (Color.alpha(this) * b).toInt()
                return Color.argb(alpha, red, green, blue)
            }
        })

        tvStickyDate.setOnClickListener { v ->
            DateWheelPicker(v.context, object : DateWheelPicker.DateSelectListener {
                override fun onDateSelected(date: String) {
                    viewModel.loadRecords(date, 0, typeCode)
                }
            }, tvStickyDate.text.toString(), true)
        }
        tvChooseType.setOnClickListener { showTypeDialog() }
        // The lambda reads typeCode each time it is called, so the item adapter sees types picked
        // later.
        adapter = CommonAdapter().register(BeansRecordAdapter(viewModel, chooseType = { typeCode }))
        commonList.setAdapter(adapter)
        statusView.setOnRetryClickListener(View.OnClickListener {
            // Retry reloads the first page with no month and no type.
            viewModel.loadRecords("", 0, "")
        })
        commonList.getRefreshLayout().setOnMultiPurposeListener(this)
        commonList.getRecyclerView().addItemDecoration(SpacingItemDecoration(getDimenPx(1), endInset = 16, startInset = 16, backgroundColor = R.color.colorActionText_EBEBEB))
        commonList.setRefreshDataCallBack(this)
        // Keeps the sticky header's text and position in step with the first visible item.
        commonList.getRecyclerView().setOnScrollListener(StickyScrollListener())
        // Initial header in the Y年M月 form that the summary observer splits. The totals stay "0"
        // until a summary or a scroll updates them.
        tvStickyDate.text = DateUtils.formatYearMonthChinese(System.currentTimeMillis())
        tvReceiveCoffeeBeans.text = "0"
        tvConsumeCoffeeBean.text = "0"
    }

    private var currentDate: String? = null
    fun showToolbarTitle() {
        // The action text is built from typeName at call time, so it is called again after a pick
        // whenever the bar is collapsed.
        toolbar.setAction4Text(typeName, rightIconRes = R.drawable.ic_mine_coupon_down) { showTypeDialog() }
    }

    fun showTypeDialog() {

        DialogManager.instance.showBottomGridListDialog(this@BeanListNewActivity, "请选择类型",
                typeList.toList(), object : BaseRecyclerViewAdapter<Any?>(R.layout.item_dialog_bottom_grid_list) {

            override fun convert(helper: BaseViewHolder, any: Any?) {
                val item = any as UserBeansRecordTypeBean
                val view = helper.itemView
                // Three cells fit per row after subtracting getDimenPx(80), and each cell is half
                // as tall as it is wide. For example, a 1080 px screen with getDimenPx(80) = 240
                // gives cells 280 px wide and 140 px tall.
                val width = (DisplayUtil.getScreenWidth(view.context) - getDimenPx(80)) / 3
                val height = width / 2
                view.layoutParams.width = width
                view.layoutParams.height = height
                with(view) {
                    tvItemName.text = item.typeName
                    // The chosen type gets white text on a filled background; the others get grey
                    // text on an outlined background.
                    if (item.isChoose) {
                        view.tvItemName.setTextColor(this@BeanListNewActivity.getColorEx(R.color.white))
                        view.layoutRoot.setBackgroundResource(R.drawable.shape_bg_button_solid_fac109_r4)
                    } else {
                        view.tvItemName.setTextColor(this@BeanListNewActivity.getColorEx(R.color.colorText66))
                        view.layoutRoot.setBackgroundResource(R.drawable.shape_stroke_848382_r4_1px)
                    }
                }
            }
        }, object : DialogManager.ChoiceItemListener {
            override fun onItemChosen(any: Any?) {
                // All flags are cleared first so that only the picked item is marked.
                for (mItem in typeList) {
                    mItem.isChoose = false
                }
                val item = any as UserBeansRecordTypeBean
                typeCode = item.type!!
                // Both typeCode and changeType are set, so the picker and adapter paths agree with
                // refreshData from here on.
                changeType = typeCode
                typeName = item.typeName!!
                tvChooseType.text = typeName
                item.isChoose = true
                val state = appBarState
                if (state === AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    showToolbarTitle()
                }
                // Reloads from index 0 for the month in currentDate, replacing the list through
                // the first-page branch.
                viewModel.loadRecords(currentDate, 0, item.type!!)
            }
        })
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // The sticky header is hidden while the pull header moves or animates, and shown again
        // once refreshing or loading returns to None.
        if (newState == RefreshState.None) {//state: 刷新和加载的状态
            stickyHeader.makeVisible()
        }
    }

    /**
     * No action here; loads are requested through refreshData, the callback given to commonList.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {

    }

    override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {

    }

    override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {

    }

    override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {

    }

    override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {

    }

    override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {

    }

    override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
        stickyHeader.makeGone()
    }

    /**
     * Returns whichever adapter the field currently holds, which is the registered one once
     * initData2 has run.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    // Status 1 reloads from index 0, using the current type, first passed in as CHAHGE_TYPE. Other
    // statuses load the next page after the last item's index. That needs a non-empty list whose last entry is a
    // UserBeansRecordBean.
    override fun refreshData(status: Int) {


        // Shown again because pulling the refresh header hides it.
        stickyHeader.makeVisible()

        if (status == 1) {
            viewModel.loadRecords("", 0, changeType ?: "")
        } else {
            viewModel.loadRecords(currentDate!!, (commonList.getList()[commonList.getList().size - 1] as UserBeansRecordBean).index, changeType ?: "")
        }
    }

    override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
        stickyHeader.makeGone()
    }

    /**
     * The first visible child's contentDescription is either "title,received,consumed" or just a
     * title. For example, "T,12,3" puts T in the header with 12 received and 3 consumed. A plain
     * title resets both totals to "0".
     */
    inner class StickyScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.getChildAt(0)?.let {
                if (it.contentDescription != null) {
                    stickyHeader.makeVisible()
                    val itemTitle = it.contentDescription.toString()
                    if (!TextUtils.isEmpty(itemTitle)) {
                        if (itemTitle.contains(",")) {
                            tvStickyDate.text = itemTitle.split(",")[0]
                            tvReceiveCoffeeBeans.text = "${itemTitle.split(",")[1]}"
                            tvConsumeCoffeeBean.text = "${itemTitle.split(",")[2]}"
                        } else {
                            tvStickyDate.text = it.contentDescription.toString()
                            tvReceiveCoffeeBeans.text = "0"
                            tvConsumeCoffeeBean.text = "0"
                        }
                    }
                }
            }

            // Finds the item just below the header's bottom edge, at its horizontal centre.
            val child = recyclerView.findChildViewUnder((stickyHeader.measuredWidth / 2).toFloat(), (stickyHeader.measuredHeight + 1).toFloat())

            if (child != null && child.tag != null) {
                val tag = child.tag as Int
                val dTop = child.top - stickyHeader.measuredHeight
                // A child tagged 2 pushes the header up as it rises. With a header 100 px tall and
                // the child's top at 60, translationY becomes -40. Once the child's top reaches 0
                // or less, the header snaps back to 0.
                if (tag == 2) {
                    if (child.top > 0) {
                        stickyHeader.translationY = dTop.toFloat()
                    } else {
                        stickyHeader.translationY = 0F
                    }

                } else {
                    stickyHeader.translationY = 0F //每次都要回滚到原位
                }
            }
            // Logs the header totals after each scroll.
            Log.i("contentDescription","tvCoffeeBeans===${tvReceiveCoffeeBeans.text}" +
                    "  tvCoffee===${tvConsumeCoffeeBean.text}")
        }


    }

    companion object

}

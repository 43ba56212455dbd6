/*
 * Shows a refreshable list of bean records under a header whose date label opens a month picker.
 * initView creates the view model and the header, starts selectedDate at the current month and
 * observes the view model's month LiveData. Picking a month writes that LiveData, and its observer
 * then stores the month, rewrites the header label and ends the refresh.
 */
package app.love.web.beans

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.cache.args.FragmentArgsBuilder
import app.address.DateWheelPicker
import app.util.DateUtils
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserBeansRecordBean
import cn.com.mimenix.ui.mine.beans.vm.BeansRecordViewModel
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_page_list.*
import kotlinx.android.synthetic.main.layout_beans_record_list_head.view.*

class BeansListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    override fun getLayoutId() = R.layout.fragment_page_list

    // Each fragment instance gets its own adapter, with BeansRecordAdapter registered as an item
    // type.
    private val beansAdapter = CommonAdapter().apply { registerItemTypes(BeansRecordAdapter::class.java) }

    private lateinit var beansRecordViewModel: BeansRecordViewModel

    // Month in yyyy/MM form, which the observer's convertDateFormat call expects; it starts at the
    // current month and seeds the picker.
    private var selectedDate: String? = null

    private var headerView: View? = null

    companion object {
        fun newInstance(beansTab: UserBeansRecordBean): BeansListFragment {
            val builder = FragmentArgsBuilder.newBuilder(BeansListFragment::class.java)
            // Passes the tab bean as a fragment argument under the key BEANS_TAB.
            builder.putArg("BEANS_TAB", beansTab)
            return builder.build() as BeansListFragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        beansRecordViewModel = createViewModel(BeansRecordViewModel::class.java)
        // Inflated against commonList with attachToRoot false, so the adapter adds it as a header
        // rather than the list adding it.
        headerView = LayoutInflater.from(activity!!)
            .inflate(
                R.layout.layout_beans_record_list_head,
                commonList,
                false
            )
        selectedDate = DateUtils.formatYearMonthSlash(System.currentTimeMillis())
        beansAdapter.addHeaderView(headerView)
        commonList.setBackgroundResource(R.drawable.shape_rectangle_white_13dp)
        headerView?.tvDate?.setOnClickListener {
            showDatePicker()
        }
        commonList.setRefreshDataCallBack(this)
        beansRecordViewModel.monthLiveData.observe(this, Observer<String> {
            // Empty values are ignored, so the header keeps showing its last month.
            if (it.isEmpty()) return@Observer
            selectedDate = it
            // A yyyy/MM value is rewritten in yyyy年MM月 form for display; selectedDate is non-null
            // here because it was just assigned.
            headerView?.tvDate?.let { tv ->
                tv.text = DateUtils.convertDateFormat(
                    "yyyy/MM",
                    "yyyy年MM月",
                    selectedDate!!
                )
            }
            // The list's refresh state ends after each non-empty month is applied.
            commonList.refreshComplete()
        })
    }

    private fun showDatePicker() {
        val dateSelectListener = object : DateWheelPicker.DateSelectListener {
                override fun onDateSelected(date: String) {
                    // Writing the LiveData sends the pick through the observer in initView rather
                    // than updating the header here.
                    beansRecordViewModel.monthLiveData.setValue(date)
                }
            }
        // The picker opens on selectedDate, and no reference to it is kept.
        DateWheelPicker(
            activity!!,
            dateSelectListener,
            selectedDate, true
        )
    }

    override fun getAdapter() = beansAdapter

    override fun initData() {}

    override fun onLoadMore(pageIndex: Int) {}
}

/*
 * Shows one page-by-page list of follow or fan entries, chosen by focusType, inside a refreshable
 * recycler container. initView builds the row adapter, picks the empty view and registers the
 * fragment as the list's refresh callback. loadData fetches a page, fills each entry's user fields
 * from the response dict, then hands the list to commonList. Focus changes arrive through an
 * EventBus event and through the view model's focusStatus; each writes the new status into the row
 * and redraws it.
 */
package app.ui.collect

import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.event.FocusEvent
import app.net.ApiClient
import app.api.UserApi
import app.address.SpacingItemDecoration
import zoo.attention.adapter.AttentionFansAdapter
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.getDimenPx
import cn.com.mimenix.R
import cn.com.mimenix.bean.AttentionFansBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.layout_refresh_recyclerview_container.*
import org.greenrobot.eventbus.Subscribe

/**
 * focusType is sent to the API and the row adapter; "FANS" selects the fans empty view, any other
 * value the follow one.
 */
class ZoomFocusFragment constructor(private val focusType: String) : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {
    private lateinit var zoomOrgDetailViewModel: ZoomDetailViewModel
    override fun getLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview_container
    }

    /**
     * initView replaces this placeholder, so getAdapter returns an empty adapter only if it is
     * called before initView.
     */
    private var adapter: CommonAdapter = CommonAdapter()
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    @Subscribe
    fun focusChange( event:FocusEvent){
       val focusId = event.focusId
       // focusId serves as both the list index and the redrawn position; the cast expects every
       // row to be an AttentionFansBean.
       val ite = adapter.data[focusId] as AttentionFansBean
        ite.focusStatus = event.focusType
       adapter.notifyItemChanged(focusId)
    }

    override fun initView() {
        zoomOrgDetailViewModel = createViewModel(ZoomDetailViewModel::class.java)
        zoomOrgDetailViewModel.setView(this)
        val tempAdapter = CommonAdapter()
        tempAdapter.register(AttentionFansAdapter(zoomOrgDetailViewModel, focusType))
        adapter = tempAdapter
        if (focusType == "FANS") {
            val createEmptyView = EmptyViewFactory.createPlaceholderView(context!!, "暂无粉丝", "", R.drawable.ic_no_data_fans)
            commonList.getLoadingFrameLayout().setEmptyView(createEmptyView)
        } else {
            val createEmptyView = EmptyViewFactory.createPlaceholderView(context!!, "暂无关注", "", R.drawable.ic_no_data_focus)
            commonList.getLoadingFrameLayout().setEmptyView(createEmptyView)
        }
        // The recycler gets the same adapter instance that both focus handlers change and redraw.
        commonList.getRecyclerView().adapter = adapter
        commonList.getRecyclerView()
            .addItemDecoration(
                SpacingItemDecoration(
                    topSpacing = getDimenPx(1),
                    startInset = 10,
                    endInset = 10,
                    backgroundColor = R.color.colorF4F4F4))
        commonList.setRefreshDataCallBack(this)

        zoomOrgDetailViewModel.focusStatus.observe(this, Observer<String> { newFocusType ->
            // The view model sets position before focusStatus, so position names the row by
            // then.
            val it = zoomOrgDetailViewModel.position.value!!
            val data = adapter.data as List<AttentionFansBean>
            data[it].focusStatus = newFocusType
            adapter.notifyItemChanged(it)
        })
    }

    override fun initData() {
    }

    override fun loadData(page: Int) {
        val dispose = ApiClient.getService(UserApi::class.java)
            .getFansAndAttention(focusType,page)
            .compose(LoadingTransformers.applySchedulers<BaseDictBean<List<AttentionFansBean>, androidx.collection.ArrayMap<String, Any>>>())
            .subscribe({ bean ->
                try {
                    // Codes 200 and 0 both count as success; any other code leaves the list as it
                    // was.
                    if (bean.code == 200 || bean.code == 0) {
                        val data = bean.data!!
                        val dict = bean.dict!!
                        // Fill each entry's user info from the dict, keyed by mid
                        for (item: AttentionFansBean in data) {
                            // Gson reads JSON numbers in untyped maps as Double, hence these
                            // casts; a fans value of 1203.0 becomes 1203L. A mid missing from dict
                            // makes this cast throw, which the catch turns into a load failure.
                            val ham = dict[item.mid] as LinkedTreeMap<String, Any>
                            item.type = (ham["type"] as Double).toInt()
                            // The string template turns a missing key into the text "null" instead
                            // of throwing.
                            item.nickName = "${(ham["nickName"])}"
                            item.avatarUrl = "${(ham["avatarUrl"])}"
                            item.fans = (ham["fans"] as Double).toLong()
                        }
                        commonList.setList(data)
                    }
                } catch (e: Exception) {
                    // This also catches a failed !! on a null data or dict.
                    Log.i("", "${e.message}")
                    commonList.showLoadFail()
                }
            }, {
                // Network or stream errors show the same failure state as mapping errors.
                commonList.showLoadFail()

            })
        addDispose(dispose)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a horizontal strip of top donors and the caller's own ranking above a paged list of
 * organisations. initView creates the ZoomDetailViewModel, attaches this fragment as its callback,
 * registers the row type with that view model, then registers the paging callback and asks the
 * list to refresh. loadData fetches each page, and page 1 also reloads both rankings. Follow
 * results come back through the view model's position LiveData. Donate results come back through
 * the ZoomDetailCallback methods, which refresh the list.
 */
package app.zoo.orglist

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ZooApi
import app.base.LazyLoadFragment
import app.net.ApiClient
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.util.LoadingTransformers
import app.zoo.rank.DonateRankItem
import app.zoo.rank.ZoomOrgItem
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.OrgListBean
import cn.com.mimenix.bean.ZoomOrgDetailBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import app.ui.callback.ActionCallback
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import kotlinx.android.synthetic.main.fragment_org_list.*

/**
 * Home tab 1: the donation ranking (the caller's own place and the top donors) above the list of
 * organisations, each with follow and donate.
 */
class OrgListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack, ActionCallback,
    ZoomDetailViewModel.ZoomDetailCallback {
    // Set in initView before anything else uses it. The row items and the callback methods both go
    // through it.
    private lateinit var viewModel: ZoomDetailViewModel
    private val adapter = CommonAdapter()
    // Holds the donors returned by getDonateRankings, and is refilled only when loadData gets page
    // 1.
    private val rankAdapter = CommonAdapter().apply { register(DonateRankItem()) }

    override fun getLayoutId(): Int = R.layout.fragment_org_list

    override fun getAdapter(): RecyclerView.Adapter<*> = adapter

    override fun initView() {
        viewModel = createViewModel(ZoomDetailViewModel::class.java)
        viewModel.attachView(this)
        // Registered after attachView, so the view model handed to the rows already has this
        // fragment as its callback.
        adapter.register(ZoomOrgItem(viewModel))
        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            // A row with a null id opens the detail screen with an empty id instead of failing.
            override fun onItemClick(item: Any, position: Int) = ZoomOrgDetailActivity.start(requireContext(), (item as OrgListBean).id ?: "")
        })
        rvRank.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvRank.adapter = rankAdapter
        // A follow or unfollow from a row publishes the row's position once the server answered.
        viewModel.position.observe(this, Observer<Int> {
            (adapter.data[it] as OrgListBean).isFocus = viewModel.focusStatus.value != "NOT"
            adapter.notifyItemChanged(it)
        })
        commonList.setRefreshDataCallBack(this)
        // The paging callback is set before refresh, so the list can reach loadData on its first
        // load.
        commonList.refresh()
    }

    override fun initData() {
    }

    override fun onConfirm() {
        initStatusBarWhite()
    }

    override fun loadData(page: Int) {
        // Only the first page reloads the rankings, so paging further leaves the strip and
        // tvMyRank as they are.
        if (page == 1) loadRanking()
        addDispose(ApiClient.getService(ZooApi::class.java)
            .getZooOrgsNew(pageNo = page)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe({ commonList.setList(it.data ?: emptyList<OrgListBean>()) }, { commonList.loadFail() }))
    }

    private fun loadRanking() {
        addDispose(ApiClient.getService(ZooApi::class.java)
            .getDonateRankings(1, 10)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({ rankAdapter.setData(ArrayList<Any>(it)) }, { it.printStackTrace() }))
        addDispose(ApiClient.getService(ZooApi::class.java)
            .getDonateRanking()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({
                // A ranking of 0 or below counts as no donation yet. For example, ranking 3 with
                // 120 beans puts 3 and 120 into the first text. A failed call clears the line.
                tvMyRank.text = if (it.ranking > 0) "我的排名：第${it.ranking}名  已捐赠${it.beans}粒" else "我还没有捐赠哦~"
            }, { tvMyRank.text = "" }))
    }

    // A donation from a row answers as on the org page, then the list reloads with the new figures.
    override fun showDonateMedal(frontNgoMedalResponseBean: DonateCoffeeBean.FrontNgoMedalResponseBean, count: String) {
        DialogManager.showMetalDialog(requireActivity(), frontNgoMedalResponseBean, count, createViewModel(ShareViewModel::class.java))
        commonList.refresh()
    }

    override fun showDonateResult(count: String) {
        viewModel.showDonateSuccess(requireActivity(), count)
        commonList.refresh()
    }

    // The org page callbacks have nothing to show in a list, so they are left empty here.
    override fun showOrgDetail(bean: ZoomOrgDetailBean) {}

    override fun showOrgInfo(it: ZoomOrgInfoBean) {}

    override fun showLoadError() {}
}

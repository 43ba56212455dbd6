/*
 * Lists an organisation's news page by page, with an optional notice item at the top of the first
 * page. initData wires item clicks, the empty placeholder and the refresh list, then starts a
 * refresh; pages are requested through loadData as the RefreshDataCallBack. For page 1, loadData
 * also fetches the notice and keeps it in adBean, and the subscriber puts it ahead of the news.
 * Clicks on news open a web page, and clicks on the notice open its detail screen.
 */
package app.ui.org

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.api.ZooApi
import app.net.ApiClient
import app.zoo.ui.zoom.ZoomOrgAdDelegate
import app.zoo.ui.zoom.ZoomOrgNewsDelegate
import app.love.web.WebFragment
import app.address.LineDividerDecoration
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.ZoomOrgAdBean
import cn.com.mimenix.bean.ZoomOrgNewsBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 机构新闻页面
 */
class OrgNewsFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    companion object {

        fun newInstance(orgId: String, orgName: String): OrgNewsFragment {
            val bundle = Bundle()
            val fragment = OrgNewsFragment()
            bundle.putString("ORG_ID", orgId)
            bundle.putString("ORG_NAME", orgName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Registers delegates for news and notice rows, since the list this adapter gets mixes
     * ZoomOrgNewsBean and ZoomOrgAdBean items.
     */
    private val newsAdapter = CommonAdapter().apply {
        register(ZoomOrgNewsDelegate::class.java)
        register(ZoomOrgAdDelegate::class.java)
    }

    /**
     * Holds the notice from the latest page-1 load that returned code 200. It stays null until
     * then and is kept when a later response fails that check.
     */
    private var adBean: ZoomOrgAdBean? = null

    @BindKey("ORG_ID")
    lateinit var orgId: String

    @BindKey("ORG_NAME")
    lateinit var orgName: String

    override fun provideAdapter(): RecyclerView.Adapter<*> {
        return newsAdapter
    }

    override fun getLayoutId(): Int = R.layout.fragment_org_detail_news

    override fun initView() {
    }

    override fun initData() {
        newsAdapter.setOnItemClickListener(object : OnItemClickListener<Any>{
            override fun onItemClick(item: Any, position: Int) {
                // Any item that is not a news bean is treated as the notice, and it opens only
                // when adBean is set.
                if (item is ZoomOrgNewsBean) {
                    val url = "https://h5.mobile-app.example/mechanism/" + item.id
                    WebFragment.launch(activity!!, url, orgName)
                } else {
                    if (adBean !=null) {
                        val bundle = Bundle()
                        // The organisation name overwrites the title on the stored bean itself
                        // before the bean is passed on.
                        adBean?.title = orgName
                        bundle.putSerializable("NOTICE_DATA", adBean)
                        ContainerActivity.start(context!!, ZoomNoticeDetailFragment::class.java, bundle)
                    }
                }
            }
        })
        // 无数据
        val view = EmptyViewFactory.createPlaceholderView(context!!,
            "敬请期待",
            "",
            R.drawable.ic_no_data_status)
        // Pull-to-refresh is disabled, so the list is filled through this fragment as its
        // RefreshDataCallBack, beginning with startRefresh.
        requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList).apply {
            loadingFrameLayout.setEmptyView(view)

            recyclerView.addItemDecoration(LineDividerDecoration())
            refreshLayout.setEnableRefresh(false)
            setRefreshDataCallBack(this@OrgNewsFragment)
            startRefresh()
        }
    }

    /**
     * Asks for 20 news items per page for orgId. pageNo 1 counts as the first page, which is what
     * the notice logic below relies on.
     */
    override fun loadData(pageNo: Int) {
        val params = androidx.collection.ArrayMap<String, Any>()
        params["orgId"] = orgId
        params["pageNo"] = pageNo
        params["pageSize"] = 20
        val disposable = ApiClient.getService(ZooApi::class.java).getZooNews(params).compose(LoadingTransformers.unwrapBean())
            .flatMap(object : Function<List<ZoomOrgNewsBean>, Flowable<List<ZoomOrgNewsBean>>> {
                override fun apply(list: List<ZoomOrgNewsBean>): Flowable<List<ZoomOrgNewsBean>> {
                    // On page 1 the notice request runs after the news arrives, and its map
                    // returns the same news list, so the stream still carries news only. Later
                    // pages pass the list straight through.
                    return if (pageNo == 1){
                        ApiClient.getService(ZooApi::class.java).getZooNotice(orgId).compose(LoadingTransformers.applySchedulers())
                            .map(object : Function<BaseBean<ZoomOrgAdBean>, List<ZoomOrgNewsBean>> {
                                override fun apply(it: BaseBean<ZoomOrgAdBean>): List<ZoomOrgNewsBean> {
                                    Log.i("Log", "adBean===$it")
                                     // Only a 200 response replaces adBean; otherwise any previous
                                     // notice stays.
                                     if (it.code == 200) {
                                         adBean = it.data
                                     }
                                    return list
                                }
                            })
                    }else
                        Flowable.just(list)
                }

            })
            .subscribe(object : Consumer<List<ZoomOrgNewsBean>> {
                override fun accept(newsList: List<ZoomOrgNewsBean>?) {
                    // Example: page 1 with a notice and 3 news items gives 4 entries with the
                    // notice first, while page 2 gives just its news.
                    val list: ArrayList<Any> = arrayListOf()
                    val bean = adBean
                    if (pageNo == 1 && bean != null) {
                        list.add(bean)
                    }
                    list.addAll(newsList!!)

                    // An empty first page centres the list inside its FrameLayout parent, and any
                    // other result resets gravity to none.
                    requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                        .apply {
                            setList(list)
                            (layoutParams as FrameLayout.LayoutParams).gravity =
                                if (pageNo == 1 && list.isEmpty()) Gravity.CENTER else Gravity.NO_GRAVITY
                        }
                }
            },object : Consumer<Throwable> {
                // A failure in either request ends here and puts the list into its failed state.
                override fun accept(error: Throwable?) {
                    Log.i("Log", "fail message===" + error?.message)
                    requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                        .loadFail()
                }

            })
        // Kept through addDispose so that the pending request can be disposed later.
        addDispose(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

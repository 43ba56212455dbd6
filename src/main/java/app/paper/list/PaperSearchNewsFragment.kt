/*
 * Shows news search results for one keyword in a waterfall list, with the keyword passed to
 * PaperHomeAdapter as its redText. createFragment stores the keyword under "KEY_WORD", which the
 * BindKey field reads back. initView builds the adapter and list, and loadPage fetches each page
 * through NewsApi and hands it to commonList. Tapping an item records its index and opens
 * PaperReadActivity, and a later FlagEvent then updates the like state of the item at that
 * recorded index.
 */
package app.paper.list

import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.args.FragmentArgsBuilder
import app.event.FlagEvent
import app.net.ResultUnwrapper
import app.api.NewsApi
import app.net.ApiClient
import app.paper.home.adapter.PaperHomeAdapter
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_refresh_recyclerview_container.*
import org.greenrobot.eventbus.Subscribe

class PaperSearchNewsFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

  // Filled from the fragment arguments
  @BindKey("KEY_WORD") private val keyword = ""


  /**
   * Applies a like toggle to the item last opened. A true flag sets isLike and adds one to
   * totalLike, so 5 becomes 6; a false flag clears it and subtracts one. The whole adapter is then
   * notified.
   */
  @Subscribe fun clickZan(clickZanEvent: FlagEvent) {
    val bean = paperAdapter.getItems()[position] as NewsBean
    bean.isLike = clickZanEvent.flag
    if (clickZanEvent.flag) bean.totalLike = bean.totalLike + 1 else bean.totalLike = bean.totalLike - 1
    paperAdapter.notifyDataSetChanged()
  }

  // Index of the item last opened; its like state is updated by clickZan
  private var position = 0
  /**
   * Assigned in initView, so reading it through getAdapter before then throws as an uninitialized
   * lateinit.
   */
  private lateinit var paperAdapter: CommonAdapter

  override fun getAdapter(): RecyclerView.Adapter<*> = paperAdapter

  override fun getLayoutId() = R.layout.layout_refresh_recyclerview_container

  override fun initView() {
    paperAdapter = CommonAdapter().apply {
      register(PaperHomeAdapter(redText = keyword))
    }
    commonList.refreshLayout.setEnableRefresh(false)
    commonList.setIsWaterFall(true)
    commonList.applyLayoutManager()
    val emptyView = EmptyViewFactory.createPlaceholderView(
        context!!,
        "没有找到结果，请重新搜索",
        "",
        R.drawable.ic_no_data_search
    )
    commonList.loadingFrameLayout.setEmptyView(emptyView)
    commonList.setRefreshDataCallBack(this)
    paperAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
      override fun onItemClick(item: Any, position: Int) {
        if (item is NewsBean) {
          // The qualified name is needed because the parameter shadows the field; clickZan reads
          // this index later.
          this@PaperSearchNewsFragment.position = position
          PaperReadActivity.start(context!!, item)
        }
      }
    })
  }

  override fun loadPage(page: Int) {
    val disposable = ApiClient.getService(NewsApi::class.java)
        .searchNews(keyword, page)
        .map(ResultUnwrapper())
        .compose(LoadingTransformers.applySchedulers())
        .subscribe(object : Consumer<Any> {
          override fun accept(t: Any) {
            // The unwrapped result is cast to a list of NewsBean before it reaches commonList.
            showList(t as List<NewsBean>)
          }

          private fun showList(list: List<NewsBean>) {
            commonList.setList(list)
          }
        }, NewsErrorIgnorer)
    addDispose(disposable)
  }

  override fun initData() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Error consumer for loadPage; it receives the throwable and does nothing with it.
   */
  object NewsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
  }

  companion object {

    /**
     * The keyword is stored under "KEY_WORD", the same key the keyword field is bound from.
     */
    fun createFragment(keyword: String): PaperSearchNewsFragment {
      val builder = FragmentArgsBuilder.of(PaperSearchNewsFragment::class.java)
      builder.put("KEY_WORD", keyword)
      return builder.build() as PaperSearchNewsFragment
    }
  }
}

/*
 * Lists organisations matching a search keyword in a vertical list and lets the user open related
 * papers for one of them. createFragment stores the keyword under "KEY_WORD" for the BindKey
 * field. initView registers SearchOrgAdapter with that keyword and sets up a click listener.
 * loadPage requests each page from NewsApi.searchNewsOrg and passes it to commonList.
 */
package app.paper.list

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.args.FragmentArgsBuilder
import app.api.NewsApi
import app.net.ApiClient
import app.paper.home.adapter.SearchOrgAdapter
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.PaperSearchOrgBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_refresh_recyclerview_container.*

class PaperSearchOrgFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

  // Filled from the fragment arguments
  @BindKey("KEY_WORD") private val keyword = ""

  private lateinit var mAdapter: CommonAdapter

  override fun getAdapter(): RecyclerView.Adapter<*> = mAdapter

  override fun getLayoutId() = R.layout.layout_refresh_recyclerview_container

  override fun initView() {
    mAdapter = CommonAdapter().apply {
      register(SearchOrgAdapter(keyword))
    }
    commonList.recyclerView.layoutManager = LinearLayoutManager(context)
    commonList.setRefreshDataCallBack(this)
    mAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
      override fun onItemClick(item: Any, position: Int) {
        // Taps on items whose newsNumber is zero or below do nothing. For the rest, the
        // organisation id goes under "NGO_ID" and the keyword under "KEY_WORD" in the Bundle given
        // to ContainerActivity.start along with RelatedPaperListFragment.
        if (item is PaperSearchOrgBean && item.newsNumber > 0) {
          val bundle = Bundle()
          bundle.putInt("NGO_ID", item.id)
          bundle.putString("KEY_WORD", keyword)
          ContainerActivity.start(context!!, RelatedPaperListFragment::class.java, bundle)
        }
      }
    })
  }

  override fun loadPage(page: Int) {
    val disposable = ApiClient.getService(NewsApi::class.java)
        .searchNewsOrg(keyword, page)
        .compose(LoadingTransformers.unwrapBean())
        .subscribe(object : Consumer<Any> {
          override fun accept(t: Any) {
            // The result is cast to a list of PaperSearchOrgBean before it reaches commonList.
            showList(t as List<PaperSearchOrgBean>)
          }

          private fun showList(list: List<PaperSearchOrgBean>) {
            commonList.setList(list)
          }
        }, OrgErrorIgnorer)
    addDispose(disposable)
  }

  override fun initData() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // Error consumer for loadPage; it receives the throwable and does nothing with it.
  object OrgErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
  }

  companion object {

    /**
     * The keyword is stored under "KEY_WORD", the same key the keyword field is bound from.
     */
    fun createFragment(keyword: String): PaperSearchOrgFragment {
      val builder = FragmentArgsBuilder.of(PaperSearchOrgFragment::class.java)
      builder.put("KEY_WORD", keyword)
      return builder.build() as PaperSearchOrgFragment
    }
  }
}

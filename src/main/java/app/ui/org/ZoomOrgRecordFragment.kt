/*
 * Shows one organization's draw periods as tabs over a pager. start() opens this fragment inside
 * CommonFragmentActivity with ORG_ID and ORG_NAME, which are bound into mOrgId and mTitle.
 * initView sets up the toolbar and calls loadData, which requests the draws for mOrgId and moves
 * statusView through loading, then empty, content or error. A non-empty result goes to
 * setupViewPager, which builds one list fragment per draw and links the tab layout to the pager.
 */
package app.ui.org

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.api.ZooApi
import app.base.BaseFragment
import app.base.page.PageHelper
import app.net.ApiClient
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.buildPageParams
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.bean.ZoomOrgDrawBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.google.android.material.tabs.TabLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_zoom_org_record.*

class ZoomOrgRecordFragment : BaseFragment() {


    // Read by loadData as the orgId request parameter, so it must be bound before initView.
    @BindKey("ORG_ID")
    lateinit var mOrgId: String

    @BindKey("ORG_NAME")
    lateinit var mTitle: String

    override fun getLayoutId(): Int = R.layout.fragment_zoom_org_record

    companion object {
        fun start(context: Context, orgId: String, orgName: String) {
            CommonFragmentActivity.newBuilder(context).apply {
                setFragment(ZoomOrgRecordFragment::class.java)
                putString("ORG_ID", orgId)
                putString("ORG_NAME", orgName)
                start()
            }
        }
    }

    private val pageHelper = PageHelper()

    private var listBeans = mutableListOf<ZoomOrgDrawBean>()


    // Inflates the selected-tab layout without a parent and sets its text; only onTabSelected uses
    // it, as the selected tab's custom view.
    fun createTabView(title: String): View {
        val inflate = View.inflate(
            activity, R.layout.layout_home_tab_text_selected
            , null
        )
        val tvSelectTab = inflate.findViewById<TextView>(R.id.tvSelectTab)
        tvSelectTab.text = title
        return inflate
    }

    override fun initView() {

        val toolbar: NormalToolbar = this.toolbar
        initStatusBarWhite(toolbar)
        toolbar.setTitle(mTitle)
        toolbar.setActionBack {
            activity?.finish()
        }

        // Retry reruns the whole request, from the loading state onward.
        statusView.setOnRetryClickListener {
            loadData()
        }
        loadData()

    }

    fun loadData() {
        statusView.showLoading()
        // Only page 1 is requested, with orgId added to the page parameters.
        val param = buildPageParams(1)
        param.put("orgId", mOrgId)
        addDispose(
            ApiClient.instance.getService(ZooApi::class.java).getZooDraws(param).compose(
                LoadingTransformers.unwrapBean()
            )
                .subscribe(Consumer {
                    // Each response replaces the whole list; an empty list shows the empty state,
                    // and the pager is left unset.
                    listBeans = it as MutableList<ZoomOrgDrawBean>
                    if (listBeans.isEmpty()) {
                        statusView.showEmpty()
                    } else {
                        setupViewPager(listBeans)
                        statusView.showContent()
                    }
                }, Consumer {
                    statusView.showError()
                })
        )
    }

    /*设置展示子fragment*/
    fun setupViewPager(data: List<ZoomOrgDrawBean>) {


        // Builds every child fragment up front; getItem returns the instance stored at that
        // position.
        val turples = data.map { ZoomOrgRecordListFragment.newInstance(it) }

        val adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return turples[position]
            }

            override fun getCount(): Int {
                return turples.size
            }

            // Reads startTime and endTime as yyyy-MM-dd HH:mm:ss and builds two lines: the start
            // year, 年第, periods and 期, then start and end as MM-dd joined by ~. For example,
            // periods 5 gives "<year>年第5期" on the first line.
            override fun getPageTitle(position: Int): CharSequence? {
                val get = data[position]

                val convertDateFormat0 =
                    DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy", get.startTime)

                val convertDateFormat = DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd", get.startTime)
                val convertDateFormat1 =
                    DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd", get.endTime)
                return convertDateFormat0 + "年第" + get.periods + "期" + "\n"+convertDateFormat+"~"+convertDateFormat1
            }
        }
        vpContent.adapter = adapter
        // Keeps the indicator at content width, with the icon and label on one line and a custom
        // drawable as the indicator.
        tabType.isTabIndicatorFullWidth = false
        tabType.isInlineLabel = true
        tabType.setSelectedTabIndicator(R.drawable.ic_zoo_org_record_indicator_triangle)

        tabType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab shows its page title; clearing the custom view on unselect
                // restores the default title.
                tab?.customView = createTabView(tab?.text.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // Links the tabs to the adapter's page titles; it must run after vpContent.adapter is set.
        tabType.setupWithViewPager(vpContent)
    }

    override fun initData() {

    }


    override fun onDestroyView() {


        super.onDestroyView()
    }

}

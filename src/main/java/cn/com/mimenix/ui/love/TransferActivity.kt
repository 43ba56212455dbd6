/*
 * Shows the user's love-relay totals and three tabbed lists. initData2 sets up the toolbar and
 * retry handler, then calls loadData. loadData fetches the first-share summary and shows loading,
 * error or content in statusView. On success, bindShareLove fills the count texts and builds a
 * fresh pager with three LoveListFragment pages. Selecting a tab swaps in a bold custom title
 * view.
 */
package cn.com.mimenix.ui.love

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.net.ApiClient
import app.api.ShareApi
import app.ui.love.LoveListFragment
import app.util.LoadingTransformers
import app.util.getColorEx
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.ShareLoveBean
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_transfer.*

/**
 * 爱心传递
 */
class TransferActivity : BaseActivity() {
    override fun getLayoutId2(): Int = R.layout.activity_transfer

    override fun initView2() {

    }

    override fun initData2() {
        // 初始化顶部导航
        initStatusBarWhite(toolbar)
        toolbar.apply {
            title = "我的爱心接力"
            setActionBack { finish() }
            // The search icon opens TransferSearchFragment inside ContainerActivity.
            setAction1Icon(R.drawable.ic_paper_search) { ContainerActivity.start(context, TransferSearchFragment::class.java) }
        }

        // 重试点击
        statusView.setOnRetryClickListener { loadData() }

        // 加载数据
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The retry listener calls this again, so each attempt resets statusView to loading first.
        statusView.showLoading()
        val subscription = ApiClient.getService(ShareApi::class.java).getFirstShares(1)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    bindShareLove(it)
                }, {
                    statusView.showError()
                })
        // Registered with the activity's base class so the request is tracked with its other
        // subscriptions.
        addDispose(subscription)
    }

    /**
     * 加载完成
     */
    @SuppressLint("SetTextI18n")
    private fun bindShareLove(bean: ShareLoveBean) {
        statusView.showContent()
        // The number is followed by a unit character at text size 11. For example, a shareCount of
        // 12 shows as "12" followed by a smaller "人".
        tvTransferCount.text = SpanTextBuilder().apply {
            append(bean.shareCount.toString())
            append("人", textSize = 11)
        }.build()
        tvTransferBean.text = SpanTextBuilder().apply {
            append(bean.shareGetScore.toString())
            append("粒", textSize = 11)
        }.build()
        // The index in tabTitles matches the fragment index, and the adapter reads both lists by
        // position.
        val tabTitles = listOf("排行榜", "第一棒", "第二棒")
        val fragments = ArrayList<LoveListFragment>(3)
        // Every successful load, including each retry, builds three new fragments and a new
        // adapter.
        for (i in 0 until 3) {
            val fragment = LoveListFragment(tabTitles[i])
            fragments.add(fragment)
        }
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): LoveListFragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }

            // Always 3, the size of fragments.
            override fun getCount(): Int {
                return fragments.size
            }
        }
        tabTransfer.setTabIndicatorFullWidth(false)
        tabTransfer.isInlineLabel = true
        tabTransfer.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        // A selected tab gets the large bold view from createTabTitleView. Passing null on
        // unselect drops the custom view so the tab shows its default label again.
        tabTransfer.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.setCustomView(createTabTitleView(tab.text.toString()))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.setCustomView(null as View?)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        vpTransfer.adapter = adapter
        // Runs after the adapter is set, so the tabs are created from getPageTitle.
        tabTransfer.setupWithViewPager(vpTransfer)
    }

    /**
     * 创建标题视图
     */
    fun createTabTitleView(title: String): TextView {
        // 24sp bold centred text without font padding, coloured with colorActionText_333333.
        val textView = TextView(this)
        textView.text = title
        textView.textSize = 24f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.includeFontPadding = false
        textView.setTextColor(textView.context.getColorEx(R.color.colorActionText_333333))
        textView.gravity = Gravity.CENTER
        return textView
    }
}

/*
 * Shows the user's orders in three tabs over a view pager, each page an order list fragment for
 * index 0, 1 or 2. initData2 sets up the toolbar and tab styling, builds the fragments and
 * adapter, binds the tabs to the pager, and then fetches the order count. The count result
 * replaces the tab titles and tells the adapter to refresh. The event subscriber repeats that
 * fetch. Page titles are read from tabTitles by position, so that list must stay as long as the
 * fragment list.
 */
package cn.com.mimenix.ui.shop.order

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseActivity
import app.event.UpdateOrderCountEvent
import app.net.ApiClient
import app.api.OrderApi
import app.shop.order.adapter.OrderListFragment
import app.util.LoadingTransformers
import app.util.getColorEx
import cn.com.mimenix.R
import cn.com.mimenix.bean.BaseCount
import com.google.android.material.tabs.TabLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_shop_order_list.*
import org.greenrobot.eventbus.Subscribe

class ShopOrderListActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ShopOrderListActivity::class.java
                )
            )
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_shop_order_list

    /**
     * Replaced as a whole by loadOrderCount. Its size sets how many fragments are built.
     */
    private var tabTitles: List<String> = listOf("全部订单", "未完成 ", "已完成")

    /**
     * Builds the bold label used only for the currently selected tab.
     */
    fun createTabView(title: String) : TextView {
        val textView = TextView(this)
        textView.text = title
        textView.textSize = 24F
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.includeFontPadding = false
        textView.setTextColor(textView.context.getColorEx(R.color.colorActionText_333333))
        textView.gravity = Gravity.CENTER

        return textView
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("我的订单")
        toolbar.setActionBack {
            finish()
        }

        // The indicator is drawn only as wide as the tab content, using the given drawable.
        tabType.setTabIndicatorFullWidth(false)
        tabType.setInlineLabel(true)
        tabType.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)

        // The selected tab gets a bold custom view, unselected tabs fall back to the default one
        tabType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Dropping the custom view lets the tab show its default label again.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab with no text gets an empty label.
                tab?.customView = createTabView(tab?.text?.toString()?:"")
            }
        })

        var fragmentList = ArrayList<Fragment>(tabTitles.size)
        var fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }

        for (i in 0 until tabTitles.size) {
            when(i) {
                0 -> {
                    OrderListFragment.loadOrders(0)
                }
                1 -> {
                    OrderListFragment.loadOrders(1)
                }
                2 -> {
                    OrderListFragment.loadOrders(2)
                }
            }

            // Page i holds loadOrders(i), so fragment indexes 0 to 2 line up with the titles at
            // the same index.
            fragmentList.add(OrderListFragment.loadOrders(i))
        }





        // With only three pages, a limit of 5 keeps every page alive once it has been created.
        vpContent.offscreenPageLimit = 5
        vpContent.adapter = fragmentAdapter
        // This must run after the adapter is set, because the tabs are built from its page titles.
        tabType.setupWithViewPager(vpContent)

        loadOrderCount()
    }

    override fun initView2() {

    }

    /**
     * Every UpdateOrderCountEvent received fetches the count again.
     */
    @Subscribe
    fun updateOrderCount(updateOrderCountEvent: UpdateOrderCountEvent) {
        loadOrderCount()
    }

    fun loadOrderCount() {
        // unwrapBean turns the response into a BaseCount. The subscription is handed to
        // addDispose. Errors are ignored, so the titles keep their previous text.
        addDispose(ApiClient.getService(OrderApi::class.java).getOrderCount().compose(LoadingTransformers.unwrapBean()).subscribe(Consumer<BaseCount> {
            // Show the number of unfinished orders in the second tab title
            tabTitles = listOf("全部订单", "未完成 ${it.unfinished}", "已完成")

            // Because of setupWithViewPager, this makes the tabs re-read getPageTitle. For
            // example, unfinished = 3 gives the title "未完成 3".
            vpContent.adapter?.notifyDataSetChanged()
        }, Consumer<Throwable> {

        }))
    }
}

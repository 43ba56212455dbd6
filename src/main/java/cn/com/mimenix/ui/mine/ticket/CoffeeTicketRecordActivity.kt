/*
 * Shows a user's coffee ticket records as two swipeable pages, one for sent tickets and one for
 * received, under tabs whose labels are the count for each page. The counts come from two sources:
 * a single count request made when the screen's data is set up, and callbacks from each page's
 * fragment after it loads a list page. Whichever arrives last wins, because each one overwrites
 * the stored count and then rebuilds both tab titles through the pager adapter. The selected tab
 * gets a larger bold label view, and the label is dropped again when the tab is deselected.
 */
package cn.com.mimenix.ui.mine.ticket

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.net.ApiClient
import app.api.CoffeeApi
import app.pay.password.CouponPagerAdapter
import app.util.LoadingTransformers
import app.util.getColorEx as getColorCompat
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.google.android.material.tabs.TabLayout

class CoffeeTicketRecordActivity : BaseActivity(), CoffeeTicketRecordFragment.TicketCountCallback {


    /**
     * Starting page index, bound from the launch arguments under this key and applied to the pager
     * in initData2.
     */
    @BindKey("TAB_POSTION")
    private var tabPosition = 0
    /**
     * These counts are the only source of the tab titles, and both the count request and the
     * fragment callbacks overwrite them.
     */
    private var sendCount = 0
    private var receiveCount = 0

    private var pagerAdapter: CouponPagerAdapter? = null

    override fun getLayoutId2(): Int = R.layout.activity_coffee_ticket_record


    /**
     * The sent-list fragment calls this with the total from each page it loads.
     */
    override fun onSendCountChanged(count: Int) {
        sendCount = count
        updatePagerData()
    }

    /**
     * Builds the custom label for the selected tab, using the tab's own title, which is a count
     * string once counts are known.
     */
    fun createTabTitle(title: String): TextView {
        return TextView(this).also { tab ->
            tab.text = title
            tab.textSize = 20f
            tab.typeface = Typeface.DEFAULT_BOLD
            tab.setTextColor(tab.context.getColorCompat(R.color.colorText333333))
            tab.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
    }

    override fun initView2() {}

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("")
        toolbar.setActionBack { onBackPressed() }


        // The empty type marks the sent list and "receive" marks the received list, because the
        // fragment treats an empty type as its send tab.
        val fragments = listOf("", "receive").map { CoffeeTicketRecordFragment(it) }

        pagerAdapter = CouponPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(ResIds.vpTicket).adapter = pagerAdapter
        // setupWithViewPager builds the tabs from the adapter's page titles, so the title changes
        // only show after notifyDataSetChanged.
        findViewById<TabLayout>(ResIds.tabTicket).setupWithViewPager(findViewById<ViewPager>(ResIds.vpTicket))
        findViewById<TabLayout>(ResIds.tabTicket).setInlineLabel(true)
        findViewById<TabLayout>(ResIds.tabTicket).setTabIndicatorFullWidth(false)
        findViewById<TabLayout>(ResIds.tabTicket).setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)

        findViewById<TabLayout>(ResIds.tabTicket).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Removing the custom view returns the deselected tab to the default label style.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { it.customView = createTabTitle(it.text.toString()) }
            }
        })
        // Both titles start blank until the first count arrives.
        pagerAdapter?.titles = listOf("","")
        pagerAdapter?.fragments = fragments
        findViewById<ViewPager>(ResIds.vpTicket).currentItem = tabPosition
        pagerAdapter?.notifyDataSetChanged()

        loadTicketCount()
    }

    /**
     * On success both totals are stored and the titles are rebuilt. On failure EmptyErrorConsumer
     * does nothing, so the titles keep their previous values. The subscription is registered with
     * addDispose.
     */
    private fun loadTicketCount() {
        val subscribe = ApiClient.instance.getService(CoffeeApi::class.java)
            .getGiveCount()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({
                sendCount = it.send
                receiveCount = it.receive
                updatePagerData()
            }, EmptyErrorConsumer)

        addDispose(subscribe)
    }

    /**
     * For example, sendCount 3 and receiveCount 5 give the tab titles "3" and "5".
     */
    private fun updatePagerData() {
        pagerAdapter?.titles = listOf("$sendCount", "$receiveCount")
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun onReceiveCountChanged(count: Int) {
        receiveCount = count
        updatePagerData()
    }

    /**
     * Accepts and discards any error from the count request.
     */
    private object EmptyErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    companion object

}

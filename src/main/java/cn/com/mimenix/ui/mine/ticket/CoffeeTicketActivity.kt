/*
 * Shows coupons in one of two modes, chosen by type: the user's own coupons split into three
 * status tabs, or a single-page gift mode with a help link and a gift-record action. initData2
 * builds the tab titles and fragments, attaches the adapter to the ViewPager, links the TabLayout
 * and registers the selection listener. Only then does it hand both lists to the adapter and
 * notify it, so the tabs are built from the final titles. The selected tab swaps in a bold custom
 * label.
 */
package cn.com.mimenix.ui.mine.ticket

import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.base.BaseFragment
import app.pay.password.CouponPagerAdapter
import app.love.web.WebFragment
import app.coffee.ticket.CouponListFragment
import app.util.getColorEx as getColorCompat
import app.util.logDebug
import cn.com.mimenix.R
import cn.com.mimenix.util.parse.BindKey
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_coffee_ticket.*

/**
 * 优惠卷
 */
class CoffeeTicketActivity : BaseActivity() {
    override fun getLayoutId2(): Int = R.layout.activity_coffee_ticket

    // Builds the bold, top-centred label for the selected tab, reusing the tab's own text.
    fun createTabView(title: String): TextView = TextView(this).apply {
        text = title
        textSize = 14f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(context.getColorCompat(R.color.colorText333333))
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }

    // Cleared in initData2 before refilling, so a repeated call does not duplicate pages.
    val tabItems = ArrayList<BaseFragment>()

    override fun initView2() {

    }

    // Any value other than "TYPE_TICKET" selects gift mode.
    @BindKey("KEY_TYPE")
    var type: String = "TYPE_TICKET"

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle(
            if (type == "TYPE_TICKET") {
                "我的优惠券"
            } else {
                // In gift mode, this branch installs the help icon and the record action as side
                // effects before yielding the title.
                toolbar.setTitleDrawable(R.drawable.ic_toolbar_ticket_help) {
                    logDebug("购买help")
                    WebFragment.launch(
                        this,
                        "https://h5.app.example/coupon/mycoupon/",
                        "购买咖啡说明"
                    )
                }
                toolbar.setAction4Text(
                    "赠送记录",
                    textSize = 14,
                    textColor = R.color.colorText333333
                ) { startActivity(Intent(this, CoffeeTicketRecordActivity::class.java)) }
                "赠送免费券"
            }
        )
        toolbar.setAction1Icon { finish() }
        val tabList = ArrayList<String>()
        tabItems.clear()
        if (type == "TYPE_TICKET") {
            tabList.add("未使用")
            tabList.add("已使用")
            tabList.add("已失效")
            // The arguments 0, 1 and 2 follow the tab order unused, used, expired.
            tabItems.add(CouponListFragment(0))
            tabItems.add(CouponListFragment(1))
            tabItems.add(CouponListFragment(2))
        } else {
            // A single blank title keeps one tab in the strip; the only page receives the
            // activity's extras as its arguments.
            tabList.add(" ")
            tabItems.add(CouponListFragment(0).apply { arguments = intent.extras })
        }
        tabTicket.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        val adapter = CouponPagerAdapter(supportFragmentManager)
        vpTicket.adapter = adapter
        tabTicket.setupWithViewPager(vpTicket)
        tabTicket.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.setCustomView(createTabView(tab.text.toString()))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Removing the custom view restores the plain label, so only the current tab is
                // bold.
                tab?.setCustomView(null as View?)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        adapter.titles = tabList
        adapter.fragments = tabItems
        // Listeners registered by setupWithViewPager rebuild the tabs from these titles on this
        // notification.
        adapter.notifyDataSetChanged()
    }

    companion object
}

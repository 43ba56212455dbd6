/*
 * Hosts three swipeable pages, which are two ZoomFocusFragment instances built with "FOCUS" and
 * "FANS" and one MyCollectFragment, behind a TabLayout bound to a ViewPager. initData2 sets up the
 * toolbar and fills the fragment list. It then hands titles and fragments to a CouponPagerAdapter,
 * which pairs them by list index, and links the tabs to the pager. A tab selection listener swaps
 * a bold TextView in as the selected tab's custom view, and tabPosition can pick the page shown
 * first.
 */
package cn.com.mimenix.ui.mine.attentin_fans_collect

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.base.BaseFragment
import app.pay.password.CouponPagerAdapter
import app.ui.collect.MyCollectFragment
import app.ui.collect.ZoomFocusFragment
import app.util.getColorEx
import cn.com.mimenix.R
import cn.com.mimenix.util.parse.BindKey
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_attention_fans_collect.*

class AttentionFansCollectActivity : BaseActivity() {

    override fun getLayoutId2(): Int =
        R.layout.activity_attention_fans_collect

    private val fragments = ArrayList<BaseFragment>()

    // -1 means no start page was given; initData2 moves the pager only when the value differs from
    // it.
    @BindKey("TAB_POSITION")
    val tabPosition = -1

    // Builds the bold, 14sp, top-centered label used as the selected tab's custom view; it is
    // filled with the tab's own text, so the title does not change when the view is swapped.
    fun createTabTextView(title: String): TextView {
        val tabTextView = TextView(this)
        tabTextView.text = title
        tabTextView.textSize = 14f
        tabTextView.typeface = Typeface.DEFAULT_BOLD
        tabTextView.setTextColor(tabTextView.context.getColorEx(R.color.colorText333333))
        tabTextView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        return tabTextView
    }

    override fun initData2() {

        toolbar.run {
            initStatusBarWhite(this)
            setAction1Icon {
                onBackPressed()
            }
            hideBottomLine()
        }
        val titles = listOf("关注", "粉丝", "收藏")
        // Clearing first keeps the list at exactly three pages if initData2 runs more than once.
        fragments.clear()
        fragments.add(ZoomFocusFragment("FOCUS"))
        fragments.add(ZoomFocusFragment("FANS"))
        fragments.add(MyCollectFragment())
        tabPaperTag.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        val pagerAdapter = CouponPagerAdapter(supportFragmentManager)
        pagerAdapter.titles = titles
        pagerAdapter.fragments = fragments
        vpPager.adapter = pagerAdapter
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // already be set on vpPager.
        tabPaperTag.setupWithViewPager(vpPager)
        tabPaperTag.setTabIndicatorFullWidth(false)
        tabPaperTag.setInlineLabel(true)
        tabPaperTag.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        // The selected tab shows its title in a bold custom view; unselected tabs drop it
        tabPaperTag.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tabLayout: TabLayout.Tab?) {
            }

            override fun onTabSelected(tabLayout: TabLayout.Tab?) {
                tabLayout?.let {
                    it.setCustomView(createTabTextView(it.text.toString()))
                }
            }

            override fun onTabUnselected(tabLayout: TabLayout.Tab?) {
                tabLayout?.let {
                    // Removing the custom view returns the tab to its default title rendering.
                    it.setCustomView(null as View?)
                }
            }

        })
        // The value is used as a page index: 0, 1 or 2 selects the first, second or third fragment
        // added above.
        if (tabPosition != -1) {
            vpPager.setCurrentItem(tabPosition)
        }
    }

    override fun initView2() {
    }

    companion object
}

/*
 * Shows the help center screen: a toolbar with a back action, plus a ViewPager paired with a
 * TabLayout. It holds one page, a HelpFAQFragment. A tab listener swaps in a large bold TextView
 * for the selected tab and clears it when the tab is deselected, so the default label returns.
 */
package cn.com.mimenix.ui.mine.pages

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseFragment
import app.util.getColorEx
import cn.com.mimenix.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_help_center.*

@Keep
class HelpCenterFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_help_center

    override fun initView() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("帮助中心")
        toolbar.setAction1Icon {
            activity?.onBackPressed()
        }
        init()
    }

    // The title list and the fragment list are parallel, so getPageTitle and getItem use the same
    // position.
    fun init() {
        val data = listOf("常见问题")
        val faqFragment = HelpFAQFragment()
        val fragments = listOf(faqFragment)
        // Uses childFragmentManager so the pages are nested inside this fragment.
        val adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): HelpFAQFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return data[position]
            }
        }
        tabTransfer.isTabIndicatorFullWidth = false
        tabTransfer.isInlineLabel = true
        tabTransfer.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        tabTransfer.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing customView brings back the tab's default text.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab's title is copied into a custom bold label.
                tab?.customView = customSelectTab(tab?.text.toString())
            }

        })
        vpContent.adapter = adapter
        // Tabs are created from the adapter's page titles and kept in sync with swipes.
        tabTransfer.setupWithViewPager(vpContent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Builds a 24sp, bold, centered label without font padding, colored with
    // colorActionText_333333.
    fun customSelectTab(title: String): TextView {
        val tv = TextView(context)
        tv.text = title
        tv.textSize = 24f
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv?.includeFontPadding = false
        tv.setTextColor(tv.context.getColorEx(R.color.colorActionText_333333))
        tv.gravity = Gravity.CENTER
        return tv
    }

    override fun initData() {
    }
}

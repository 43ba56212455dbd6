/*
 * Builds a page with a toolbar and a tab strip over a ViewPager, with one AppCommunityFragment per
 * entry in AppCache.bbsQrcodesList. initView sets up the toolbar and then calls init, which
 * creates the pages and tab titles and links the tabs to the pager. The selected tab gets a bold
 * 24sp custom label, which is removed again when the tab loses selection.
 */
package app.help.center

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import cn.com.mimenix.R
import com.google.android.material.tabs.TabLayout
import app.base.LazyLoadFragment
import app.cache.AppCache
import app.util.getColorEx as getColorCompat
import kotlinx.android.synthetic.main.fragment_help_center.*

class JoinCommunityFragment : LazyLoadFragment() {
    
    override fun getLayoutId(): Int = R.layout.fragment_help_center
    
    // Creates a new view on every selection, using the given title text with the darker
    // action-text colour and no font padding.
    fun customSelectTab(title: String): TextView{
        val tv = TextView(context)
        tv.text= title
        tv.textSize= 24f
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv.includeFontPadding = false
        tv.setTextColor(tv.context.getColorCompat(R.color.colorActionText_333333))
        tv.gravity= Gravity.CENTER
        return tv
    }
    
    fun init(){

        val appCache = AppCache.instance
        val loadSystemSettings = appCache.bbsQrcodesList
        // Throws if any list entry or its tab is null. Titles and fragments share indexes, so
        // getPageTitle(i) names fragments[i].
        val titles = loadSystemSettings.map { it!!.tab!! }
        val fragments = loadSystemSettings.mapIndexed { _, bbsQrcode -> AppCommunityFragment.newInstance(bbsQrcode) }
        //设置适配器
        val mViewPagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): AppCommunityFragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

        }
        tabTransfer.setTabIndicatorFullWidth(false)
        tabTransfer.setInlineLabel(true)
        tabTransfer.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
        // 选中的标签用加粗的自定义View显示，取消选中时恢复默认
        tabTransfer.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Clearing the custom view makes the tab fall back to TabLayout's default label,
            // undoing the bold view set in onTabSelected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView = customSelectTab(tab.text.toString())
                }
            }
        })
        // The adapter is set before setupWithViewPager, so the tabs are built from its count and
        // page titles.
        vpContent.adapter = mViewPagerAdapter
        tabTransfer.setupWithViewPager(vpContent)
    }

    override fun initView() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("加入社区")
        toolbar.setActionBack{
            activity?.onBackPressed()
        }
        init()
    }

    override fun initData() {

    }
}

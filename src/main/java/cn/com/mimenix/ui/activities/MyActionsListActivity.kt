/*
 * Shows a back-button toolbar above tabs and a pager of five list fragments, built with indices 0
 * to 4 and matched by position to five titles. initData2 links the tabs to the pager first, then
 * fills in titles and pages and notifies the adapter.
 */
package cn.com.mimenix.ui.activities

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import app.base.BaseActivity
import app.stream.ActionListFragment
import app.ui.tabs2.TabPagerAdapter
import app.util.getColorEx
import cn.com.mimenix.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_actions_list.*

class MyActionsListActivity : BaseActivity() {
	
	private val layoutId = R.layout.activity_my_actions_list
	
	override fun getLayoutId2(): Int = layoutId
	
	override fun initView2() {
	
	}
	
	override fun initData2() {
		setSupportActionBar(toolbar)
		
		toolbar.title = "我的活动"
		
		toolbar.setNavigationIcon(R.drawable.ic_toolbar_back); toolbar.setNavigationOnClickListener {
			finish()
		}
		
		tabTag.setTabIndicatorFullWidth(false)
		
		tabTag.isInlineLabel = true
		tabTag.setSelectedTabIndicator(R.drawable.shape_solid_fac109_r7_5)
		// Only the selected tab gets the bold custom title view; unselecting clears it again.
		tabTag.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {}
			
			override fun onTabSelected(tab: TabLayout.Tab?) {
				tab?.customView = createTabTitleView(tab?.text.toString())
			}
			
			override fun onTabUnselected(tab: TabLayout.Tab?) {
				tab?.customView = null
			}
		})
		
		var pages = arrayListOf(
			ActionListFragment(0),
			ActionListFragment(1),
			ActionListFragment(2),
			ActionListFragment(3),
			ActionListFragment(4)
		)
		
		val adapter = TabPagerAdapter(supportFragmentManager)
		vpPaper.adapter = adapter
		// A limit of 5 keeps all four neighbours of any page alive, so switching tabs does not
		// drop any page.
		vpPaper.offscreenPageLimit = pages.size
		// 指示器
		tabTag.setupWithViewPager(vpPaper)
		
		adapter.titles = arrayListOf("全部", "待审核", "待参加", "活动中", "已结束")
		adapter.pages = pages
		vpPaper.currentItem = 0
		
		// Titles and pages arrive after setupWithViewPager, so this notice makes the tab strip
		// rebuild its tabs from them.
		adapter.notifyDataSetChanged()
	}
	
	fun createTabTitleView(title: String): TextView {
		val v = TextView(this)
		v.text = title
		v.textSize = 13f
		v.typeface = Typeface.DEFAULT_BOLD
		v.includeFontPadding = false
		
		v.setTextColor(v.context.getColorEx(R.color.colorActionText_333333))
		v.gravity = Gravity.CENTER
		
		return v
	}
}

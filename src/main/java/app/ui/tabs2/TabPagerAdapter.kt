/*
 * Pages a list of BaseFragment instances with titles in a ViewPager. getItemId uses each
 * fragment's identity hash, so a replaced pages list gets new ids. POSITION_NONE makes the pager
 * ask for every page again after notifyDataSetChanged.
 */
package app.ui.tabs2

import androidx.viewpager.widget.PagerAdapter

import app.base.BaseFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    var titles = listOf<String>()
    var pages = listOf<BaseFragment>()
    override fun getCount() = pages.size

    /**
     * Page count comes from pages, so titles needs at least as many entries as pages.
     */
    override fun getPageTitle(position: Int) = titles[position]

    override fun getItem(position: Int) = pages[position]

    override fun getItemId(position: Int) = System.identityHashCode(pages[position]).toLong()

    // always rebuild pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

/*
 * State-saving pager adapter over settable titles and pages lists. instantiateItem looks for a
 * DynamicListFragment and compares its enterFlag with the enterFlag of the fragment manager's
 * fragment at the same index. Every branch, whether the flags match or not, returns
 * super.instantiateItem, so the page that is built is the same in each case. getItemPosition
 * returns POSITION_NONE, so pages are built again on each data change.
 */
package app.ui.tabs2

import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import app.base.BaseFragment
import app.dynamic.list.DynamicListFragment as DynamicListItem
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabStatePagerAdapter(private val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    var titles = listOf<String>()
    var pages = listOf<BaseFragment>()

    override fun getCount() = pages.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val newFragment = getItem(position)
        if (newFragment is DynamicListItem) {
            //第一次加载或者key一样不需要替换
            if (fragmentManager.fragments.size <= position) return super.instantiateItem(container, position)
            val oldFragment = fragmentManager.fragments[position]
            if (oldFragment !is DynamicListItem || oldFragment.enterFlag == newFragment.enterFlag) return super.instantiateItem(container, position)
            // A DynamicListItem with a different key also goes through super, which adds it to the fragment manager.
            return super.instantiateItem(container, position)
        }
        return super.instantiateItem(container, position)
    }

    /**
     * Page count comes from pages, so titles needs at least as many entries as pages.
     */
    override fun getPageTitle(position: Int) = titles[position]

    override fun getItem(position: Int) = pages[position]

    // always rebuild pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

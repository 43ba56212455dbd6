/*
 * Serves the fragments held in items to a ViewPager2: the count is the list size and
 * createFragment returns the stored fragment at that position, so an empty list shows no pages.
 */
package app.ui.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Tab fragment adapter using ViewPager2.
 */
class TabFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    var items: List<BaseFragment> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = items[position]
}

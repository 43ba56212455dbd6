/*
 * Serves pager pages from two lists the caller assigns after construction. The page count comes
 * from fragments alone, and titles is read at the same index, so titles must be at least as long
 * as fragments or getPageTitle throws.
 */
package app.pay.password

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseFragment

class CouponPagerAdapter : FragmentPagerAdapter {

    var fragments = emptyList<BaseFragment>()
    var titles = emptyList<String>()

    constructor(fragmentManager: FragmentManager) : super(fragmentManager)

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }
}

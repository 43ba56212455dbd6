/*
 * On start it applies the white status bar through onConfirm, then requests the channel list. The
 * pager adapter and the tabs are set only when that list arrives, so both stay empty until then.
 * On failure only the stack trace is printed. The request is handed to addDispose.
 */
package app.paper.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.api.NewsApi
import app.base.BaseFragment
import app.net.ApiClient
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.PaperChannelBean
import app.ui.callback.ActionCallback
import kotlinx.android.synthetic.main.fragment_paper.*

/**
 * Home tab 0, the square: one PaperListFragment per news channel the server lists, under the
 * channels' tabs.
 */
class PaperFragment : BaseFragment(), ActionCallback {

    override fun getLayoutId(): Int = R.layout.fragment_paper

    override fun initView() {
        onConfirm()
        addDispose(ApiClient.getService(NewsApi::class.java).getChannels()
            .compose(LoadingTransformers.unwrapBean<List<PaperChannelBean>>())
            .subscribe({ channels ->
                vpPaper.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                    // The page is built from the channel at the same index as its title, so page i
                    // matches tab i.
                    override fun getItem(position: Int): Fragment = PaperListFragment.newInstance(channels[position])

                    override fun getCount(): Int = channels.size

                    override fun getPageTitle(position: Int): CharSequence = channels[position].typeName
                }
                // Tabs are made from the adapter's page titles, so the adapter is set first.
                tabPaper.setupWithViewPager(vpPaper)
            }, { it.printStackTrace() }))
    }

    override fun initData() {
    }

    override fun onConfirm() {
        initStatusBarWhite(tabPaper)
    }
}

/*
 * Shows a bean record screen whose tabs come from the server. loadRecords fetches a list of
 * UserBeansRecordBean, creates one BeansRecordFragment per item and pages them in vpContent, with
 * tabType as the tab strip. statusView follows the request: it shows loading before the call,
 * content on success and an error view on failure. A retry click on that error view runs
 * loadRecords again, and each subscription is handed to addDispose.
 */
package cn.com.mimenix.ui.mine.beans

import android.view.View
import app.base.BaseActivity
import app.net.ApiClient
import app.api.UserApi
import app.love.web.beans.BeansListFragment as BeansRecordFragment
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserBeansRecordBean
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_shop_order_list.*
import io.reactivex.functions.Consumer

class BeansListActivity : BaseActivity() {

    override fun getLayoutId2(): Int
        = R.layout.activity_shop_order_list

    override fun initData2() {
        toolbar.run {
            initStatusBarWhite(this)
            setLeftTitle("我的豆豆明细")
            setAction1Icon {
                finish()
            }
        }
        // A retry repeats the whole load and builds a new adapter from the fresh list.
        statusView.setOnRetryClickListener(View.OnClickListener{
            loadRecords()
        })
        loadRecords()
    }

    private fun loadRecords() {
        statusView.showLoading()
        val d = ApiClient.getService(UserApi::class.java)
            .getScoreTabRecords()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(object : Consumer<List<UserBeansRecordBean>> {
                override fun accept(list: List<UserBeansRecordBean>) {
                    // Fragments, page count and tab titles all come from the same list, so page i
                    // shows list[i] and is titled with its label. An empty list gives no pages and
                    // no tabs, but the content view is still shown.
                    val fragments = list.map { BeansRecordFragment.newInstance(it) }
                    val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
                        override fun getCount(): Int {
                            return fragments.size
                        }

                        override fun getItem(position: Int): BeansRecordFragment {
                            return fragments[position]
                        }

                        override fun getPageTitle(position: Int): CharSequence? {
                            return list[position].label
                        }
                    }
                    // Setting the off-screen limit to the page count keeps every record page alive
                    // while swiping instead of recreating it.
                    vpContent.offscreenPageLimit = list.size
                    vpContent.adapter = pagerAdapter
                    tabType.setupWithViewPager(vpContent)
                    statusView.showContent()
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable?) {
                    statusView.showError()
                }

            })
        addDispose(d)
    }

    override fun initView2() {

    }

    companion object
}

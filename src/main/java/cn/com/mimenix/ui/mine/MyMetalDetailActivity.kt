/*
 * Shows a pager of achievement details for the type and typeId the activity holds. initData2 gets
 * a ShareViewModel, sets the toolbar's close action, attaches an initially empty
 * AchievementPagerAdapter to the banner pager, then calls loadData. loadData fetches the detail
 * through ZooApi, copies the response's prefix and units onto each achievement item and hands the
 * list to the adapter. Request errors are dropped silently.
 */
package cn.com.mimenix.ui.mine

import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.net.ApiClient
import app.api.ZooApi
import app.news.adapter.AchievementPagerAdapter
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.MetalDetailBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.youth.banner.view.BannerViewPager
import io.reactivex.functions.Consumer

class MyMetalDetailActivity : BaseActivity() {
    

    /**
     * Both keys must be set before initData2 runs, since that method passes them to the adapter
     * and the request; otherwise they stay 0.
     */
    @kotlin.jvm.JvmField
    @BindKey("TYPE_KEY")
    var type: Int = 0
    
    @kotlin.jvm.JvmField
    @BindKey("TYPE_ID_KEY")
    var typeId: Int = 0
    private lateinit var mShareViewModel: ShareViewModel
    private lateinit var adapter: AchievementPagerAdapter
    private val layoutId: Int
        get() = R.layout.activity_my_metal_detail

    override fun getLayoutId2(): Int {
        return layoutId
    }

    override fun initData2() {
        mShareViewModel = getViewModel(ShareViewModel::class.java)
        findViewById<NormalToolbar>(ResIds.toolbar).also { initStatusBarWhite(it) }.apply {
            setActionBack(R.drawable.ic_toolbar_close) { finish() }
        }
        adapter = AchievementPagerAdapter(ArrayList(), type, typeId, mShareViewModel)
        findViewById<BannerViewPager>(ResIds.viewPager).apply { this.adapter = this@MyMetalDetailActivity.adapter }
        loadData(type,typeId)
    }
    
    
    fun loadData(type:Int,typeId:Int){
        val disposable = ApiClient
            .getService(ZooApi::class.java)
            .getMetalDetail(type,typeId)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer { bean->

                val achList = bean.achList?.toMutableList()
                // Every item gets the same response-wide prefix and units, so each page can show
                // them alone.
                achList?.let {
                    for (item in it) {
                        item.prefix = bean.prefix
                        item.units = bean.units
                    }
                }
                adapter.achieveList = achList!!
                adapter.notifyDataSetChanged()
            }, IgnoreErrorConsumer.instance)
        addDispose(disposable)
    }
    
    override fun initView2() {
    }


    /**
     * Swallows every error, so a failed request leaves the pager with its empty starting list.
     */
    internal class IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}

        companion object {

            val instance = IgnoreErrorConsumer()
        }
    }

    companion object {

    }

}

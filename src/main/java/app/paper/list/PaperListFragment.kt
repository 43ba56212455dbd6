/*
 * Shows one paper channel's news in a waterfall list that pages through the news API, with a
 * rotating banner header for the recommend channel and a footer for the other channels. The
 * channel arrives as the "CHANNEL" argument, initView wires the views and the banner observer, and
 * loadData fills the list page by page, reloading banners on page 1. Clicking a news item opens
 * either a video detail screen or the reader. For the reader, the row index is kept so that a
 * later FlagEvent can update that row's like state.
 */
package app.paper.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.PaperChannelBean
import app.cache.AppCache
import app.cache.args.FragmentArgsBuilder
import app.event.FlagEvent
import app.event.FocusEvent
import app.event.LoginEvent
import app.net.ApiClient
import app.api.NewsApi
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import app.paper.home.adapter.PaperHomeAdapter
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.paper.PaperSearchActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import app.util.ArticleRouter
import app.util.LoadingTransformers
import app.util.args.FragmentTracker
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.fragment_home_page_list.*
import kotlinx.android.synthetic.main.layout_news_banner.view.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class PaperListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {


    private val newsAdapter = CommonAdapter().apply {
        addItemTypes(
                PaperHomeAdapter::class.java
        )
    }


    /**
     * Index of the last non-video item opened in the reader; clickZan updates the row at this
     * index, so a FlagEvent that comes before any such click changes row 0.
     */
    private var position = 0


    /**
     * Filled from the "CHANNEL" argument that newInstance puts, so the two keys must match;
     * initView and loadData read it, so it must be bound before they run.
     */
    @BindKey("CHANNEL")
    lateinit var channel: PaperChannelBean
    /**
     * Created in initView; the banner click listener and loadData both use it, so neither may run
     * before initView.
     */
    private lateinit var bannerViewModel: NewsBannerViewModel

    override fun getLayoutId() = R.layout.fragment_home_page_list

    private lateinit var bannerView: View
    private lateinit var footerView: View

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return newsAdapter
    }

    override fun initData() {
        FragmentTracker(this)
    }

    override fun initView() {
        bannerViewModel = createActViewModel(NewsBannerViewModel::class.java)
        // Both views are inflated against commonList without being attached; only one is added,
        // the banner as header for the recommend channel and the footer otherwise.
        bannerView = LayoutInflater.from(activity!!).inflate(R.layout.layout_news_banner, commonList, false)
        footerView = LayoutInflater.from(activity!!).inflate(R.layout.layout_footer_home_list, commonList, false)
        if (channel.isRecommend) {
            newsAdapter.addHeaderView(bannerView)
        }else{
            newsAdapter.addFooterView(footerView)
        }
        newsAdapter.isEmptyEnabled = true
        // The banner advances every 5000 ms; a click maps the page index back into the current
        // banners list, and a missing bean passes a null event to ArticleRouter.
        bannerView.bannerHome
                .setImageLoader(BannerImageLoader())
                .setDelayTime(5000)
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .setOnBannerListener { position ->
                    val bean = bannerViewModel.banners.value?.get(position)
                    ArticleRouter.onAdvertiseClick(context!!, bean?.event)
                }
        // Keeping three pages alive on each side, with a 50 px gap, lets neighbouring pages show
        // partly, scaled by BannerPageTransformer.
        bannerView.bannerViewPager.offscreenPageLimit = 3
        bannerView.bannerViewPager.pageMargin = 50
        bannerView.bannerViewPager.setPageTransformer(true, BannerPageTransformer())
        newsAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any?, position: Int) {
                if (item is NewsBean) {
                    // newsType 2 opens the video detail screen starting at this item's id; any
                    // other type opens the reader and remembers the row for clickZan.
                    if (item.newsType == 2) {
                        val activity = this@PaperListFragment.activity
                        if (activity != null) {
                            val intent = Intent(activity, VideoListDetailActivity::class.java)
                            // each extra goes into the intent by its runtime type
                            for ((key, value) in listOf<Pair<String, Any?>>("FIRST_DYNAMIC_ID" to item.id)) {
                                // The first matching branch wins, so a String never reaches the
                                // CharSequence branch, and arrays or lists go in as Serializable;
                                // a null or unmatched value adds no extra.
                                when (value) {
                                    is Int -> intent.putExtra(key, value)
                                    is Byte -> intent.putExtra(key, value)
                                    is Char -> intent.putExtra(key, value)
                                    is Short -> intent.putExtra(key, value)
                                    is Boolean -> intent.putExtra(key, value)
                                    is Long -> intent.putExtra(key, value)
                                    is Float -> intent.putExtra(key, value)
                                    is Double -> intent.putExtra(key, value)
                                    is String -> intent.putExtra(key, value)
                                    is CharSequence -> intent.putExtra(key, value)
                                    is Parcelable -> intent.putExtra(key, value)
                                    is Array<*> -> intent.putExtra(key, value as Serializable)
                                    is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                                    is Serializable -> intent.putExtra(key, value)
                                    is BooleanArray -> intent.putExtra(key, value)
                                    is ByteArray -> intent.putExtra(key, value)
                                    is ShortArray -> intent.putExtra(key, value)
                                    is CharArray -> intent.putExtra(key, value)
                                    is IntArray -> intent.putExtra(key, value)
                                    is LongArray -> intent.putExtra(key, value)
                                    is FloatArray -> intent.putExtra(key, value)
                                    is DoubleArray -> intent.putExtra(key, value)
                                    is Bundle -> intent.putExtra(key, value)
                                    is Intent -> intent.putExtra(key, value as Parcelable)
                                }
                            }
                            activity.startActivity(intent)
                        }
                    } else {
                        this@PaperListFragment.position = position
                        PaperReadActivity.start(activity!!, item)
                    }
                }

            }


        })
        commonList.setIsWaterFall(true)
        commonList.initList()
        // Registers this fragment as the list's refresh callback.
        commonList.setRefreshDataCallBack(this)
        // A null or empty banner list drops the header if one is present; the banner is still
        // given the mapped image URLs and restarted.
        bannerViewModel.banners.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                if (newsAdapter.headerCount > 0) {
                    newsAdapter.removeHeaderView(bannerView)
                }
            }
            bannerView.bannerHome.setImages(it?.map {
                AppCache.covertImageUrl(it.image!!.trim()).toString()
            })
            bannerView.bannerHome.start()
        })
        etSearch.setOnClickListener {
            activity?.let { it.startActivity(Intent(it, PaperSearchActivity::class.java)) }

        }
    }

    /**
     * Applies a like toggle to the remembered row. A true flag sets isLike and raises totalLike,
     * for example from 10 to 11; a false flag clears it and lowers the count to 9. The whole list
     * is then redrawn.
     */
    @Subscribe
    fun clickZan(clickZanEvent: FlagEvent) {
        val get = newsAdapter.data[position] as NewsBean
        get.isLike = clickZanEvent.flag
        if (clickZanEvent.flag) {
            get.totalLike += 1
        } else {
            get.totalLike -= 1
        }
        newsAdapter.notifyDataSetChanged()
    }

    /**
     * A focus change and a login change both reload the list through commonList.refresh().
     */
    @Subscribe
    fun focusChange(event: FocusEvent) {
        commonList.refresh()
    }

    @Subscribe
    fun updateLoginEvent(event: LoginEvent) {
        commonList.refresh()


    }


    override fun loadData(page: Int) {
        // Banners reload only with the first page and only for the recommend channel, so later
        // pages keep the current banner.
        if (page == 1) {
            if (channel.isRecommend) {
                bannerViewModel.loadBanners()
            }
        }
        // The subscription is handed to addDispose; commonList is read with ?. because it may be
        // null when the result arrives.
        addDispose(ApiClient.getService(NewsApi::class.java)
                .newsTypeList(channel.id.toString(), page)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    commonList?.setList(it)
                    if (page == 1) {
                        // On page 1 an empty result removes the footer, which only non-recommend
                        // channels have, so an empty channel shows no footer.
                        if (newsAdapter.footerCount > 0) {
                            if (it.isEmpty()) {
                                newsAdapter.removeFooterView(footerView)
                            }
                        }
                    }

                }, {
                    // Any error in the request chain tells the list that the load failed.
                    commonList?.loadFail()
                }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(channel: PaperChannelBean): PaperListFragment {
            val builder = FragmentArgsBuilder.forFragment(PaperListFragment::class.java)
            builder.put("CHANNEL", channel)
            return builder.build() as PaperListFragment
        }
    }
}

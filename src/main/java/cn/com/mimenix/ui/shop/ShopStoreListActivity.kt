/*
 * Shows a paged list of shops the user can pick from, filtered by an optional name keyword and the
 * caller's coordinates. The launch helper puts the coordinates into intent extras whose keys match
 * the BindKey fields. initData2 wires the toolbar search box, item clicks and the refresh view,
 * then requests page 1. loadPage sends the query parameters to the shop search API. On page 1 it
 * puts two title strings and the cached current store ahead of the results. Tapping a shop below
 * the current-store slot posts a StoreEvent, and any shop tap closes the screen.
 */
package cn.com.mimenix.ui.shop

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.AppCache
import app.event.StoreEvent
import app.api.ShopApi
import app.net.QcbApiClient
import app.address.GroupDividerDecoration
import app.shop.store.adapter.ShopStoreAddressAdapter
import app.shop.store.adapter.ShopStoreTitleAdapter
import app.util.LoadingTransformers
import app.util.logDebug
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShopStoreInfoBean
import cn.com.mimenix.ui.widget.CleanableEditText
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer

class ShopStoreListActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {
    @BindKey("LOCATION_LAT")
    private var latitude: Double = 0.0

    @BindKey("LOCATION_LNG")
    private var longitude: Double = 0.0

    /**
     * Read from AppCache in initData2 and shown in the second row of every first page.
     */
    private var currentStore: ShopStoreInfoBean? = null

    override fun getLayoutId2(): Int = R.layout.activity_shop_store_list
    private val storeAdapter = CommonAdapter().apply {
        addItemTypes(
            ShopStoreTitleAdapter::class.java
        )
    }

    override fun getAdapter(): RecyclerView.Adapter<*> = storeAdapter
    override fun initView2() {

    }

    override fun initData2() {
        // The address delegate gets the latitude and longitude as they stand when initData2 runs.
        storeAdapter.addDelegate(ShopStoreAddressAdapter(latitude,longitude))
        val toolbar: NormalToolbar = findViewById(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setAction4Text("取消") {
            onBackPressed()
        }
        toolbar.findViewById<CleanableEditText>(R.id.etSearch).apply {
            hint = "输入门店名称"
        }
        currentStore = AppCache.instance.getStore()
        // Enter only triggers a refresh on ACTION_DOWN, where the event is consumed; the matching
        // key-up and all other keys return false.
        toolbar.findViewById<CleanableEditText>(R.id.etSearch).setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode)//监听ENTER键
            {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    refreshList()
                    return@setOnKeyListener true
                } else {
                    return@setOnKeyListener false
                }
            }
            return@setOnKeyListener false
        }
        toolbar.setSearchListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                logDebug("search text:${s}")
                // Only stores the text; nothing reloads until Enter is pressed or another page is
                // requested.
                keyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        storeAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any, position: Int) {
                if (item is ShopStoreInfoBean) {
                    // On the first page, position 0 is a title and 1 is the current store, so
                    // picking the current store closes the screen without posting an event; shops
                    // start at position 3.
                    if (position > 1) {
                        StoreEvent(item).register()
                    }
                    finish()
                }
            }
        })

        findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList).recyclerView
        //分割线
            .addItemDecoration(GroupDividerDecoration())

        // Pull-to-refresh is off and load-more is on, so extra pages come through the callback
        // registered below.
        findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList).refreshLayout
            .setEnableRefresh(false)

        findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList).refreshLayout
            .setEnableLoadMore(true)
        findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList)
            .setRefreshDataCallBack(this)

        loadPage(1)
    }

    private fun refreshList() {
        hideKeyboard()
        findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList).refresh()
    }

    /**
     * An empty keyword means the name filter is left out of the request.
     */
    private var keyword: String = ""

    override fun loadPage(page: Int) {
        val list: MutableList<Any> = mutableListOf<Any>()
        if (page == 1) {
            list.clear()
            list.add("当前选择门店")
            list.add(currentStore ?: ShopStoreInfoBean())
            list.add("附近的门店")
        }
        // For example, page 2 with no keyword sends locate.latitude and locate.longitude as
        // strings, pageNo=2 and pageSize=20.
        val p = ArrayMap<String, Any>().apply {
            if (!TextUtils.isEmpty(keyword)) {
                put("name", keyword)
            }
            put("locate.latitude", latitude.toString())
            put("locate.longitude", longitude.toString())
            put("pageNo", page)
            put("pageSize", 20)
        }
        val b = QcbApiClient.getService(ShopApi::class.java)
            .searchShops(p)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer<List<ShopStoreInfoBean>?> { storeList ->
                val list: MutableList<Any> = mutableListOf<Any>()
                // Only page 1 is rebuilt as title, current store (or an empty ShopStoreInfoBean
                // when none is cached), title, then the results; later pages pass just the fetched
                // shops.
                if (page == 1) {
                    list.clear()
                    list.add("当前门店")
                    list.add(currentStore ?: ShopStoreInfoBean())
                    list.add("其他门店")
                }
                list.addAll(storeList!!)
                findViewById<CommonRefreshRecyclerView>(R.id.rvStoreList)
                    .setList(list)
            }, Consumer<Throwable> {
                it.printStackTrace()
            })
        // Passes the subscription to the base activity's addDispose.
        addDispose(b)
    }

    companion object {
        /**
         * Coordinates default to 0.0, and the extra keys match the BindKey names on latitude and
         * longitude.
         */
        fun launch(context: Context, lat: Double = 0.0, lng: Double = 0.0) {
            val intent = Intent(context, ShopStoreListActivity::class.java)
            intent.putExtra("LOCATION_LAT", lat)
            intent.putExtra("LOCATION_LNG", lng)
            context.startActivity(intent)
        }
    }
}

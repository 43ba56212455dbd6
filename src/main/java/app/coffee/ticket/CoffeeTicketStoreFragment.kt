/*
 * Shows a list of coffee coupons in one of two modes, chosen by the string passed in: buy mode
 * lists exchangeable coupons from the shop service, and give mode lists the user's own giveable
 * coupons. The host activity is picked up in onAttach as a selection listener, a data-loaded
 * listener, or both, and the selection listener is handed to the row delegate built in initView.
 * initView sets up the empty view and the refresh callback, then calls refresh(), which leads to
 * loadPage filling the shared adapter. A coupon update event reloads the list, and the three list
 * getters read the adapter's current items back out.
 */
package app.coffee.ticket

import android.content.Context
import android.content.Intent
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import ticket.adapter.CouponTicketBuyAdapter
import ticket.adapter.SaleCouponAdapter
import app.event.CouponUpdateEvent
import app.api.CouponApi
import app.api.ShopApi
import app.net.ApiClient
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.logDebug
import cn.com.mimenix.R
import cn.com.mimenix.bean.SaleCouponBean
import cn.com.mimenix.bean.ShopExchangeBean
import cn.com.mimenix.ui.mine.ticket.CoffeeTicketStoreActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoffeeTicketStoreFragment(buyOrGive: String, private val ticketCount: Int) : LazyLoadFragment(),
    CommonRefreshRecyclerView.RefreshDataCallBack {

    private val type = buyOrGive

    interface OnSelectedListener {
        fun onSelected(selected: Boolean)
    }

    interface OnDataLoadedListener {
        fun onDataLoaded()
    }

    private var onStoreListener: OnSelectedListener? = null
    private var onDataLoadedListener: OnDataLoadedListener? = null

    private val adapter = CommonAdapter()

    /**
     * Runs on the main thread because the view is touched here; it reloads the whole list after a
     * coupon change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UpdateCouponEvent(event: CouponUpdateEvent) {
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList).refresh()
    }

    override fun getLayoutId() = R.layout.layout_refresh_recyclerview_container

    override fun provideAdapter(): RecyclerView.Adapter<*> = adapter

    /**
     * Property initializers run top to bottom, so this has to stay below type; above it, type
     * would still be null and the check would always be false.
     */
    private val isBuy = "TYPE_BUY" == type

    override fun initData() {
        logDebug("CoffeeTicketStoreFragment: $type $ticketCount")
    }

    /**
     * onStoreListener is read here, so this relies on onAttach having already run; if the host
     * does not implement OnSelectedListener, the delegate gets null.
     */
    override fun initView() {
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList).setMoreEnable(false)
        if (isBuy) {
            adapter.addDelegate(CouponTicketBuyAdapter(onStoreListener))
        } else {
            adapter.addDelegate(SaleCouponAdapter(isBuy, onStoreListener))
        }
        val hostActivity = activity!!
        val emptyView = EmptyViewFactory.createPlaceholderView(
            hostActivity,
            if (isBuy) "暂无可购买咖啡券" else "暂无可赠咖啡券",
            if (isBuy) "" else "购买后赠送",
            R.drawable.ic_no_data_coffee_status
        ) {
            // With nothing left to give, switch over to the buy screen
            if (!isBuy) {
                activity?.finish()
                activity?.let {
                    it.startActivity(
                        Intent(it, CoffeeTicketStoreActivity::class.java).putExtra(
                            "KEY_TYPE",
                            "TYPE_BUY"
                        )
                    )
                }
            }
        }
        // The refresh callback is registered before refresh() is called, so that the first refresh
        // reaches loadPage.
        val vScv = requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
        vScv.loadingFrameLayout.setEmptyView(emptyView)
        vScv.refreshLayout.setEnableRefresh(false)
        val vScv1 = requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
        vScv1.setRefreshDataCallBack(this)
        vScv1.refresh()
    }


    /**
     * Keeps only exchange items whose buyCount is above zero; for example, items with counts 0, 2
     * and 1 give the last two.
     */
    val shopExchangeList: List<ShopExchangeBean> get() {
        return adapter.getItems().filter {
            it !is ShopExchangeBean || it.buyCount > 0
        }.map {
            it as ShopExchangeBean
        }
    }


    /**
     * Same rule for the give-mode items: only coupons with a positive buyCount are returned.
     */
    val saleCouponList: List<SaleCouponBean> get() {
        return adapter.getItems().filter {
            it !is SaleCouponBean || it.buyCount > 0
        }.map {
            it as SaleCouponBean
        }
    }

    val couponList: List<SaleCouponBean> get() {
        return adapter.getItems() as List<SaleCouponBean>
    }


    /**
     * The host context is checked against each interface separately, so a context can fill either
     * listener, both, or neither.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSelectedListener) {
            onStoreListener = context
        }
        if (context is OnDataLoadedListener) {
            onDataLoadedListener = context
        }
    }


    override fun loadPage(page: Int) {
        if (isBuy) {
            addDispose(ApiClient.getService(ShopApi::class.java)
                .getExchangeableCoupons(4)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ couponList ->
                    val vScv = requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
                    vScv.setList(couponList)
                }) { _ ->
                }
            )
        } else {
            // The give-mode query asks for 20 of the user's giveable coupons per page, with
            // couponType 3 and state 0; the page number comes from the refresh widget.
            val paramMap = ArrayMap<String, Any>()
            paramMap.put("couponType", 3)
            paramMap.put("pageNo", page)
            paramMap.put("pageSize", 20)
            paramMap.put("state", 0)
            paramMap.put("uses", "GIVEABLE")
            addDispose(ApiClient.getService(CouponApi::class.java)
                .searchMyCoupons(paramMap)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ couponList ->
                    val vScv = requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
                    vScv.setList(couponList)
                    // Only the give-mode path tells the host that data arrived, and it does so
                    // after the list has been set, so the host sees the new items.
                    onDataLoadedListener?.onDataLoaded()

                }) { _ ->

                }
            )
        }


    }


}

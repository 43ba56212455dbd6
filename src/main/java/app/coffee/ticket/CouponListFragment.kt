/*
 * Lists the user's coupons 20 per page, in one of two modes chosen by the bound KEY_TYPE. In
 * ticket mode the query is filtered by the bound COUPON_STATE, and in any other mode it asks only
 * for giveable coupons in state 0. initView registers the row types for the chosen mode and sets
 * the empty view, then registers this fragment as the refresh callback so that loadPage can run.
 * loadPage builds the rows, which may include a leading total-count row, and hands them to the
 * list, or reports a failed load.
 */
package app.coffee.ticket

import android.os.Bundle
import android.util.Log
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import ticket.adapter.CouponCountAdapter
import ticket.adapter.CouponTicketItem
import ticket.adapter.SaleCouponDelegate
import app.event.CouponUpdateEvent
import app.api.CouponApi
import app.net.ApiClient
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.ui.mine.vm.CouponViewModel
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import org.greenrobot.eventbus.Subscribe

class CouponListFragment() :
    LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * The state goes into the arguments Bundle instead of a field, because Android recreates
     * fragments through the no-argument constructor and restores only the arguments.
     */
    constructor(state: Int) : this() {
        arguments = Bundle().apply { putInt("COUPON_STATE", state) }
    }

    @BindKey("COUPON_STATE")
    private var state = 0

    private val adapter = CommonAdapter()

    @BindKey("KEY_TYPE")
    var type = "TYPE_TICKET"


    override fun getLayoutId() = R.layout.fragment_coffee_ticket

    /**
     * Without a thread mode, EventBus delivers on the posting thread, so this refresh runs on
     * whichever thread posted the event.
     */
    @Subscribe
    fun UpdateCouponEvent(event: CouponUpdateEvent) {
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList).refresh()
    }

    override fun provideAdapter(): RecyclerView.Adapter<*> = adapter

    override fun initView() {
        val couponViewModel =
            createViewModel(CouponViewModel::class.java)
        // Unused ticket lists (state 0) also register the count row type, because loadPage can add
        // a total row for them; other states show coupon rows only.
        if ("TYPE_TICKET" == type) {
            if (state == 0) {
                adapter.register(CouponTicketItem::class.java)
                adapter.register(CouponCountAdapter::class.java)
            } else {
                adapter.register(CouponTicketItem::class.java)
            }

            val emptyView = EmptyViewFactory.createPlaceholderView(
                context!!, "暂无优惠券", "",
                R.drawable.ic_no_data_sale_status
            )
            val vScv =
                requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
            vScv.loadingFrameLayout.setEmptyView(emptyView)
        } else {
            adapter.register(SaleCouponDelegate::class.java)
            adapter.register(CouponCountAdapter::class.java)
            val emptyView = EmptyViewFactory.createPlaceholderView(
                context!!, "暂无咖啡券", "",
                R.drawable.ic_no_data_sale_status
            )
            val vScv =
                requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
            vScv.loadingFrameLayout.setEmptyView(emptyView)
        }
        val vScv =
            requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
        vScv.setRefreshDataCallBack(this)
    }

    override fun initData() {

    }

    override fun loadPage(page: Int) {
        // Rows are mixed: an optional String total row followed by coupon items, which is why the
        // element type is Any?.
        val list: MutableList<Any?> = ArrayList()
        val pageSize = 20
        val observable = if ("TYPE_TICKET" == type) {
            val paramMap =
                ArrayMap<String, Any>()
            paramMap.put("pageNo", page)
            paramMap.put("pageSize", pageSize)
            paramMap.put("state", state)
            ApiClient.getService(CouponApi::class.java)
                .searchMyCoupons(paramMap).compose(LoadingTransformers.applySchedulers())
        } else {
            val paramMap =
                ArrayMap<String, Any>()
            paramMap.put("pageNo", page)
            paramMap.put("pageSize", pageSize)
            paramMap.put("state", 0)
            paramMap.put("uses", "GIVEABLE")
            ApiClient.getService(CouponApi::class.java)
                .searchMyCoupons(paramMap).compose(LoadingTransformers.applySchedulers())
        }
        // Only a response code of 200 updates the list; any other code leaves the list as it was,
        // with no failure shown.
        addDispose(observable.subscribe({
            try {
                if (it.code == 200) {
                    // The first page of unused coupons starts with a row showing the total count
                    if (page == 1 && it.data!!.isNotEmpty() && state == 0) {
                        list.add(it.total.toString())
                    }
                    list.addAll(it.data!!)
                    val vScv: CommonRefreshRecyclerView =
                        requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
                    vScv.setList(list)
                }
            } catch (e: Exception) {
                // A failure while building or setting the list is logged and ends the load as
                // failed; the list keeps its old content.
                Log.e("", e.message ?: "")
                // view may already be gone at this point, so it is read with safe calls instead of
                // requireView().
                view?.findViewById<CommonRefreshRecyclerView>(R.id.commonList)?.loadFail()
            }
        }, {
            // A failed request is logged and marks the load as failed, so the list can show its
            // failure state.
            Log.e("", it.message ?: "")
            val vScv: CommonRefreshRecyclerView =
                requireView().findViewById<CommonRefreshRecyclerView>(R.id.commonList)
            vScv.loadFail()
        }))
    }


}

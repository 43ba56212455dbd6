/*
 * Shows one type of order, chosen by orderType, in a refreshable paged list, and keeps it current.
 * loadOrders asks OrderApi for one page. A code-200 reply saves its dict in orderMap, passes it to
 * the OrderDetailAdapter as extraData and then hands the rows to commonList. Any other code, or a
 * stream error, calls loadFail. An UpdateOrderEvent starts a refresh after a short delay, and a
 * StartShopBuyEvent closes the host activity. The companion factory stores the type under the same
 * "TYPE" key that orderType is bound to.
 */
package app.shop.order.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.args.FragmentArgsBuilder
import app.event.MainTabEvent
import app.event.StartShopBuyEvent
import app.event.UpdateOrderEvent
import app.api.OrderApi
import app.net.ApiClient
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.shop.ShopSubmitOrderActivity
import cn.com.mimenix.ui.shop.order.OrderViewModel
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.shop.order.ShopOrderDetailActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.layout_refresh_recyclerview_container.*
import org.greenrobot.eventbus.Subscribe

class OrderListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack, OrderViewModel.OrderView {

    /**
     * Starts at 0 and is read by each loadOrders call as the order-type filter sent to the API.
     */
    @BindKey("TYPE")
    var orderType = 0
    private var adapter: OrderDetailAdapter? = null
    private lateinit var payViewModel: PayViewModel
    private lateinit var orderViewModel: OrderViewModel
    private val listAdapter = CommonAdapter()
    override fun getLayoutId() = R.layout.layout_refresh_recyclerview_container
    /**
     * Stays null until a successful load, so the adapter made in initView first gets null. Each
     * later load replaces it through extraData.
     */
    private var orderMap: androidx.collection.ArrayMap<String, androidx.collection.ArrayMap<String, Any?>>? = null
    override fun getRecyclerAdapter(): RecyclerView.Adapter<*> {
        return listAdapter
    }

    override fun initData() {}
    override fun initView() {
        // Returning here leaves both lateinit view models and the adapter unset, and the list
        // callback is never registered.
        if (isDetached || activity == null) {
            return
        }

        orderViewModel = createViewModel(OrderViewModel::class.java)
        orderViewModel.attachView(this)
        orderViewModel.setView(this)
        payViewModel = createActViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        listAdapter.setOnItemClickListener(object : OnItemClickListener<Any?> {
            override fun onItemClick(data: Any?, position: Int) {
                if (data is OrderDetailBean) {
                    // The detail screen takes the order id as a string, for example id 42 becomes
                    // "42".
                    ShopOrderDetailActivity.start(activity!!, data.id.toString())
                }
            }
        })
        adapter = OrderDetailAdapter(orderViewModel, orderMap)
        listAdapter.addItemBinder(adapter!!)
        // The placeholder's action closes the host activity and then posts MainTabEvent(2).
        val emptyView = EmptyViewFactory.createPlaceholderView(activity!!, "暂无订单", "去商城逛逛", R.drawable.ic_no_data_order_status) {
            activity?.finish()
            MainTabEvent(2).post()
        }
        commonList.loadingFrameLayout
                .setEmptyView(emptyView)

        commonList.setRefreshDataCallBack(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the adapter's countdowns so they do not keep running after the fragment leaves its
        // activity.
        adapter?.cancelCountDowns()
    }

    @Subscribe
    fun startShopBuyEvent(startShopBuyEvent: StartShopBuyEvent) {
        activity?.finish()
    }

    @Subscribe
    fun updateOrderEvent(event: UpdateOrderEvent) {
        // Waits 200 ms on the list view's queue before starting the refresh.
        commonList.postDelayed({ refresh() }, 200)
    }

    override fun refresh() {
        commonList.startRefresh()
    }

    override fun loadOrders(page: Int) {
        val disposable = ApiClient.getService(OrderApi::class.java).getOrderList(orderType, page)
                .compose(LoadingTransformers.applySchedulers())
                .subscribe({ t ->
                    if (t.code == 200) {
                        // The dict is stored and given to the adapter before setList replaces the
                        // rows.
                        orderMap = t.dict
                        adapter?.extraData = orderMap
                        commonList.setList(t.data)
                    } else {
                        commonList.loadFail()
                    }
                }, {
                    // A stream error also marks the load as failed.
                    commonList.loadFail()
                })
        // Registers the subscription through addDispose.
        addDispose(disposable)
    }

    override fun onReorder(list: ArrayList<ShopCartBean>) {
        // Sends the reorder cart list on to the submit-order screen. context!! needs the fragment
        // to be attached.
        ShopSubmitOrderActivity.start(context!!, 1, list, true)
    }

    companion object {
        /**
         * Despite sharing a name with the instance loader, this only builds a new fragment whose
         * arguments carry the type.
         */
        fun loadOrders(type: Int): Fragment {
            val builder = FragmentArgsBuilder.create(OrderListFragment::class.java)
            builder.put("TYPE", type)
            return builder.build()
        }
    }
}

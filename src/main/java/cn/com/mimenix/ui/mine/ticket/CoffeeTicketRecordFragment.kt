/*
 * Shows one paged, pull-to-refresh list of coffee ticket give records, either the sent or the
 * received kind depending on a type string passed in through the fragment arguments. initData
 * turns that type into the sendTab flag. initView then chooses the row adapter and wires the
 * refresh list to this fragment, and loadPage fetches each page and reports the server's total to
 * the host through TicketCountCallback. The nested view model claims a ticket on behalf of a
 * received row. It then signals this fragment to reload and posts a coupon update event.
 */
package cn.com.mimenix.ui.mine.ticket

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds as ResIds
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.event.CouponUpdateEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.CoffeeApi
import app.address.SpacingItemDecoration
import ticket.adapter.CoffeeGiveRecordAdapter
import ticket.adapter.CoffeeReceiveRecordAdapter
import app.util.LoadingTransformers
import app.util.logDebug
import app.util.logMessage
import app.util.setWhiteBackground
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.CoffeeGiveRecordBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey

class CoffeeTicketRecordFragment() : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * The type is stored in the arguments rather than a field, so it is still there when the
     * platform re-creates the fragment through the no-argument constructor.
     */
    constructor(ticketType: String) : this() {
        arguments = Bundle().apply { putString("TICKET_TYPE", ticketType) }
    }

    /**
     * Filled from the arguments under the same key that the secondary constructor writes.
     */
    @BindKey("TICKET_TYPE")
    private var ticketType = ""

    private lateinit var viewModel: CoffeeTicketRecordViewModel
    private var listener: TicketCountCallback? = null


    /**
     * One adapter instance per fragment; getAdapter hands it to the refresh list.
     */
    private val adapter = CommonAdapter()
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    private val layoutId = R.layout.layout_refresh_recyclerview_container
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        logDebug("CoffeeTicketStoreFragment: $ticketType")
        // An empty type means the send tab, and any other value such as "receive" means the
        // receive tab. initView and loadPage both read this flag.
        sendTab = ticketType == ""
    }

    /**
     * Defaults to the send tab until initData assigns it.
     */
    private var sendTab = true
    override fun initView() {
        viewModel = createViewModel(CoffeeTicketRecordViewModel::class.java)
        viewModel.setView(this)

        // Sent rows register their adapter by class. Received rows get an instance that holds the
        // view model so they can call submitTicket.
        if (sendTab) {
            adapter.addItemTypes(CoffeeGiveRecordAdapter::class.java)
        } else {
            adapter.addItemType(CoffeeReceiveRecordAdapter(viewModel))
        }

        // A successful claim sets refreshSignal, which reloads the list from the start.
        viewModel.refreshSignal.observe(this, Observer {
            requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).refresh()
        })

        requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).refreshLayout.setWhiteBackground()
        requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).recyclerView.addItemDecoration(SpacingItemDecoration())
        // Registering this fragment is what routes the list's page requests to loadPage.
        requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).setRefreshDataCallBack(this)
    }

    /**
     * Both branches build the same kind of observable and differ only in the type sent: the send
     * tab sends "" and the receive tab sends ticketType. The subscription is added to the
     * fragment's disposables.
     */
    override fun loadPage(page: Int) {
        if (sendTab) {
            ApiClient.instance.getService(CoffeeApi::class.java)
                .getCouponGiveRecord(page, type = "")
                .compose(LoadingTransformers.applySchedulers())
        } else {
            ApiClient.instance.getService(CoffeeApi::class.java)
                .getCouponGiveRecord(page, type = ticketType)
                .compose(LoadingTransformers.applySchedulers())
        }.subscribe({ bean: BaseBean<List<CoffeeGiveRecordBean>> ->
            if (bean.code == 200) {
                requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).setList(bean.data)
                if (isSendTab()) {
                    listener?.onSendCountChanged(bean.total)
                } else {
                    listener?.onReceiveCountChanged(bean.total)
                }
            }
        }, {
            // A request error marks the load as failed on the list.
            requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).loadFail()
        }).also { addDispose(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements the callback. Without it the counts
        // are not reported.
        if (context is TicketCountCallback) {
            listener = context
        }
    }

    fun isSendTab() = sendTab

    /**
     * Implemented by the host activity to keep its tab counts in step with each list's total.
     */
    interface TicketCountCallback {
        fun onReceiveCountChanged(count: Int)
        fun onSendCountChanged(count: Int)
    }

    class CoffeeTicketRecordViewModel : BaseViewModel() {
        val refreshSignal = MutableLiveData<Boolean>()
        /**
         * Sends the ticket id as the "id" parameter and shows a loading indicator using the view's
         * context. This needs setView to have been called first, because view!! throws otherwise.
         * Errors go to SubmitErrorConsumer, which ignores them.
         */
        fun submitTicket(id: String) {
            ApiClient.instance.getService(CoffeeApi::class.java)
                .getCoupon(ArrayMap<String, Any>().also { param -> param["id"] = id })
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe({
                    logMessage("")
                    // Observed by the fragment, which reloads the list.
                    refreshSignal.value = true
                    CouponUpdateEvent().post()
                }, SubmitErrorConsumer)
                .also { addDisposable(it) }
        }

        private object SubmitErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
            override fun accept(t: Throwable?) {
            }
        }
    }

}

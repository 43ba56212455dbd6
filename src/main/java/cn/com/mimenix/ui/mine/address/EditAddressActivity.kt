/*
 * Shows the user's saved addresses in a refreshable list and handles taps according to how the
 * screen was started. start() puts the mode flag and an optional order id into the intent under
 * the same keys the annotated fields carry. initData2 then registers the row adapter with that
 * mode, sets the toolbar title, and wires taps, the add button, the empty placeholder and the
 * refresh callback. onRefreshData loads only page 1 and shows or hides the add button depending on
 * whether the list is empty. An AddressEvent, such as the one the detail screen posts after a
 * successful save, reloads the list.
 */
package cn.com.mimenix.ui.mine.address

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.event.AddressEvent
import app.event.StoreInfoEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.AddressApi
import app.api.OrderApi
import app.address.adapter.AddressItemAdapter
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import app.util.setWhiteBackground
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShopStoreInfoBean
import cn.com.mimenix.bean.UserAdderssBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

/**
 * Lists the user's addresses. In choice mode a tap either changes the address of an existing
 * order, when orderId is set, or posts the picked address and closes. In manage mode taps do
 * nothing.
 */
class EditAddressActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * Single adapter instance returned by provideAdapter; its row type is registered only in
     * initData2, together with the mode flag.
     */
    private val adapter = CommonAdapter()

    override fun provideAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun getLayoutId2(): Int
        = R.layout.activity_edit_address

    companion object Launcher {

        /**
         * 启动地址编辑activity
         * @param isChoice 是否可超选地址
         * @param orderId 不等于null表示为更改地址操作
         */
        fun start(context: Context, isChoice: Boolean, orderId: String? = null) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("is_choice", isChoice)
            // The order id extra is written only when non-null, so without it orderId stays null
            // and choice-mode taps take the create-order branch.
            orderId?.let {
                intent.putExtra("ORDER_ID", it)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Key matches the extra written by start; false means manage mode.
     */
    @BindKey("is_choice")
    var isChoice: Boolean = false

    @BindKey("ORDER_ID")
    var orderId: String? = null

    override fun initView2() {
    }

    override fun initData2() {

        // isChoice must already hold its final value here, because the row adapter receives it
        // once, at registration.
        adapter.register(AddressItemAdapter(isChoice))

        val toolbar = findViewById<NormalToolbar>(ResIds.toolbar)
        initStatusBarWhite(toolbar)
        // Three titles are possible: change order address (choice with order id), choose address
        // (choice only), manage addresses (not choice).
        if (isChoice) {
            toolbar.setLeftTitle(if (orderId != null) "更改订单收货地址" else "选择收货地址")
        } else {
            toolbar.setLeftTitle("管理收货地址")
        }

        toolbar.setActionBack {
            onBackPressed()
        }

        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any?, position: Int) {
                // In manage mode a tap does nothing; in choice mode every item is cast to
                // UserAdderssBean, which throws for any other item type.
                if (isChoice) {
                    //选择模式
                    if (orderId != null) {
                        //更改订单地址
                        saveAddress(item as UserAdderssBean)
                    } else {
                        //创建订单收货地址
                        val bean = item as UserAdderssBean
                        // Fields are mapped as username to name, mobile to call, detailAddr to
                        // address and area to area; street is not carried over. The event is
                        // posted before the screen closes.
                        StoreInfoEvent(ShopStoreInfoBean().apply { name = bean.username; call = bean.mobile; address = bean.detailAddr; area = bean.area }).post()
                        finish()
                    }
                }

            }

        })

        // Passing no bean opens the detail screen in add mode.
        findViewById<TextView>(ResIds.btAddAddress).setOnClickListener {
            EditAddressDetailActivity.start(this)
        }

        val commonList = findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
        commonList.refreshLayout.setWhiteBackground()
        // Load-more is turned off; onRefreshData ignores every page but 1 anyway.
        commonList.setMoreEnable(false)

        // The placeholder button opens the same add screen as btAddAddress, which is hidden while
        // the list is empty, so only one add entry shows at a time.
        val view = EmptyViewFactory.createPlaceholderView(this, "暂无收货地址，赶快添加哟", "+添加收货地址", R.drawable.ic_no_data_address_status, {
            EditAddressDetailActivity.start(this)
        })
        commonList.loadingFrameLayout.setEmptyView(view)

        commonList.setRefreshDataCallBack(this)
    }

    /**
     * Called with any AddressEvent and reloads the list through refresh, which in turn reaches
     * onRefreshData.
     */
    @Subscribe
    fun updateAddress(addressEvent: AddressEvent) {
        //更新地址 刷新recycler view
        val commonList = findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
        commonList.refresh()
    }

    override fun onRefreshData(page: Int) {
        if (page == 1) {
            val disposable = ApiClient.getService(AddressApi::class.java)
                    .getAddressList()
                    .compose(LoadingTransformers.instance.unwrapBean())
                    .subscribe(Consumer { list ->
                        val commonList = findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
                        commonList.setList(list)
                        // An empty result hides the bottom add button, leaving the placeholder's
                        // button as the add entry.
                        if (list.isEmpty()) {
                            findViewById<TextView>(ResIds.btAddAddress).makeGone()
                        } else {
                            findViewById<TextView>(ResIds.btAddAddress).makeVisible()

                        }
                    }, Consumer {
                        val commonList = findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
                        // On failure the list shows its load error state and is left unchanged.
                        commonList.showLoadError()
                    })

            // The subscription is kept with the activity's others through addDispose.
            addDispose(disposable)
        }

    }


    /**
     * 修改订单地址时保存地址
     */
    fun saveAddress(bean: UserAdderssBean) {
        // Only called from choice mode with a non-null orderId. The order gets the address text,
        // contact name and phone, not the area or street.
        val params = ArrayMap<String, String?>()
        params.put("deliveryAddr", bean.detailAddr)
        params.put("deliveryLinkman", bean.username)
        params.put("deliveryTel", bean.mobile)
        params.put("orderId", orderId)

        // Success shows a toast and closes; errors go to an empty consumer, so the screen stays
        // open and another row can be tapped.
        val disposable = ApiClient.getService(OrderApi::class.java)
                .changeOrderAddress(params)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.instance.loading(this, true))
                .subscribe(Consumer {
                    showToast("更改地址成功")
                    finish()
                }, Consumer {
                })

        addDispose(disposable)

    }

}

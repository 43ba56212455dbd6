/*
 * Lets the user pick one of two after-sale routes for an order. start() opens a
 * CommonFragmentActivity that hosts this fragment, with the order stored under "ORDER_DETAIL", the
 * key orderDetailBean is bound to. initData lists the order's items through RefundProductBinder.
 * Each of the two rows opens ShopRefundActivity with its own mode string and then closes this
 * screen.
 */
package shop.order.refund

import android.content.Context
import app.base.BaseFragment
import app.ui.tabs.CommonAdapter
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.ui.shop.refund.ShopRefundActivity
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.fragment_shop_refund_type.*

class RefundTypeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_shop_refund_type
    @BindKey("ORDER_DETAIL")
    private lateinit var orderDetailBean: OrderDetailBean

    override fun initData() {
        // Each entry of orderItems becomes one row drawn by RefundProductBinder.
        val productAdapter = CommonAdapter(orderDetailBean.orderItems)
        productAdapter.addItemBinder(RefundProductBinder())
        rvRefundProduce
                .adapter = productAdapter
    }

    override fun initView() {
        toolbar.run {
            initStatusBarWhite(this)
            setLeftTitle("申请售后")
            setActionBack {
                activity?.finish()
            }
        }

        lyRefund.setOnClickListener {
            ShopRefundActivity.start(it.context, "TYPE_REFUND", orderDetailBean)
            // Finishing after the launch removes this chooser, so going back does not come back
            // here.
            activity?.finish()
        }

        lyRefundServer.setOnClickListener {
            ShopRefundActivity.start(it.context, "TYPE_SERVICE", orderDetailBean)
            // The same flow as the refund row, but it passes the "TYPE_SERVICE" mode.
            activity?.finish()
        }


    }

    companion object {
        fun start(context: Context, orderDetailBean: OrderDetailBean) {
            val builder = CommonFragmentActivity.newBuilder(context)
            builder.setFragment(RefundTypeFragment::class.java)
            builder.putSerializableExtra("ORDER_DETAIL", orderDetailBean)
            builder.start()
        }
    }
}

/*
 * Lists the usable coupons passed in through start and marks the one whose couponId equals the
 * passed choiceId. It reports the user's pick by posting an OrderPreviewCouponBean and then
 * closing. The adapter's data is a single String count at the top, followed by the coupon beans.
 * Tapping a coupon posts it with isChoose true, while the not-use action posts a new bean with
 * isChoose false.
 */
package cn.com.mimenix.ui.shop

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import ticket.adapter.UnusedCouponAdapter
import app.shop.store.adapter.CouponAdapter as CouponItemAdapter
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderPreviewCouponBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

class ShopSelectTicketActivity : BaseActivity() {

    companion object Launcher {
        fun start(
            context: Context,
            allCouponBean: List<OrderPreviewCouponBean>,
            choiceId: String
        ) {
            val intent =
                Intent(context, ShopSelectTicketActivity::class.java)
            intent.putExtra("ALL_COUPON", allCouponBean as java.io.Serializable?)
            intent.putExtra("CHOICE_ID", choiceId)
            context.startActivity(intent)
        }
    }

    @BindKey("ALL_COUPON")
    lateinit var allCouponBean: List<OrderPreviewCouponBean>

    @BindKey("CHOICE_ID")
    lateinit var choiceId: String
    private val ticketAdapter = CommonAdapter()

    override fun getLayoutId2(): Int = R.layout.activity_shop_select_ticket

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("选择券")
        toolbar.setAction1Icon { onBackPressed() }
        val unusedBeans: MutableList<Any> =
            ArrayList<Any>()
        // Only beans with use set to true are kept.
        for (bean in allCouponBean) {
            if (bean.use) {
                unusedBeans.add(bean)
            }
        }
        var useCount = 0
        // Because the list holds only beans with use true, useCount ends equal to its size.
        for (item in unusedBeans) {
            val bean = item as OrderPreviewCouponBean
            if (bean.use) {
                useCount++
            }
            // The coupon matching the previously chosen id is marked with check; none is marked if
            // no couponId matches.
            if (bean.couponId == choiceId) {
                bean.check = true
            }
        }
        ticketAdapter.registerTypes(
            CouponItemAdapter::class.java
        )

        // The not-use action posts a fresh OrderPreviewCouponBean with isChoose false instead of
        // one of the listed coupons, then closes.
        ticketAdapter.addItemType(UnusedCouponAdapter(true, object : UnusedCouponAdapter.ClickNotUseListener {
            override fun onNotUseClick() {
                val eventBean =
                    OrderPreviewCouponBean()
                eventBean.isChoose = false
                eventBean.post()
                finish()
            }
        }))
        // The count goes in as a String at index 0, after the loop above has cast every item, so
        // the list mixes one String with the coupon beans.
        unusedBeans.add(0, useCount.toString())
        ticketAdapter.data = unusedBeans

        val rvTicket: RecyclerView = findViewById(R.id.rvTicket)
        rvTicket.setAdapter(ticketAdapter)


        // Taps on the String header item are ignored; only OrderPreviewCouponBean items are
        // handled.
        ticketAdapter.setOnItemClickListener { item, position ->

            if (item is OrderPreviewCouponBean){
                if (!item.use) {
                    showToast("不可用")
                    return@setOnItemClickListener
                }

                // The tapped coupon itself is posted with isChoose true, then the screen closes.
                item.isChoose = true
                item.post()
                finish()
            }

        }

    }

    override fun initView2() {
    }
}

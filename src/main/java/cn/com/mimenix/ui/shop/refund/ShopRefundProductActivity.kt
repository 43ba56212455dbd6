/*
 * Shows the goods of an order so the user can pick which ones to refund. The list comes in through
 * the "GOODS_LIST" extra set by start(). Row taps and the select-all button both flip
 * isRefundCheck on those same bean objects, then call updateSelectAllButton to redraw the button
 * icon and every row. Commit gathers the checked beans, posts them in an OrderDetailListEvent and
 * closes the screen; if none are checked it only shows a toast.
 */
package cn.com.mimenix.ui.shop.refund

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.event.OrderDetailListEvent
import app.util.dp2px
import app.util.getColorEx as getColorCompat
import app.util.getDrawableEx as getDrawableCompat
import app.util.loadImage
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.OrderDetailChildBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

/**
 * - 编辑商品页 -
 *
 */
class ShopRefundProductActivity : BaseActivity() {
    private val layoutId = R.layout.activity_shop_refund_product

    /**
     * Assigned in initData2. updateSelectAllButton reads it, so it must not run before that point.
     */
    private lateinit var productAdapter: BaseRecyclerViewAdapter<OrderDetailChildBean>

    /**
     * Same key as the extra put in start(). The default empty list gives a "共 0 件商品" total, and
     * commit then always shows the toast.
     */
    @BindKey("GOODS_LIST")
    private var goodsList: List<OrderDetailChildBean> = arrayListOf()

    companion object {
        // Taking ArrayList rather than List makes putExtra resolve to its Serializable overload.
        fun start(context: Context, goodsList: ArrayList<OrderDetailChildBean>) {
            context.startActivity(Intent(context, ShopRefundProductActivity::class.java).also {
                it.putExtra("GOODS_LIST", goodsList)
            })
        }
    }

    override fun getLayoutId2() = layoutId

    override fun initView2() {

    }

    override fun initData2() {
        findViewById<NormalToolbar>(R.id.toolbar).apply {
            initStatusBarWhite(this)
            setLeftTitle("编辑退款商品")
            setAction1Icon { onBackPressed() }
        }
        findViewById<TextView>(R.id.btSelectAll).apply {
            // Selects everything while any item is unselected, otherwise clears all
            setOnClickListener {
                // For [checked, unchecked], an unchecked item is found, so both become checked.
                // When all are checked, find returns null, so all are cleared. An empty list
                // changes nothing.
                val unSelect = goodsList.find { !it.isRefundCheck }
                goodsList.forEach {
                    it.isRefundCheck = unSelect != null
                }
                updateSelectAllButton()
            }
        }
        findViewById<TextView>(R.id.tvProductTotal).apply {
            text = SpanTextBuilder().apply {
                append("共 ")
                // Counts list entries, not summed amounts. Two beans with amounts 3 and 1 show 2.
                append("${goodsList.size}", textColor = getColorCompat(cn.com.mimenix.R.color.colorTextC0A875))
                append(" 件商品")
            }.build()
        }
        findViewById<Button>(R.id.btCommit).apply {
            setOnClickListener {
                // Keeps the order of goodsList and holds the same bean instances that the rows
                // mutated.
                val resultList = arrayListOf<OrderDetailChildBean>()
                goodsList.forEach {
                    if (it.isRefundCheck) {
                        resultList.add(it)
                    }
                }
                if (resultList.isEmpty()) {
                    showToast("你没有选择要退款的商品哦~~")
                    return@setOnClickListener
                }
                // The event carries only the checked beans, and the screen closes right after it
                // is posted.
                OrderDetailListEvent(resultList).register()
                finish()
            }
        }

        productAdapter = object :
            BaseRecyclerViewAdapter<OrderDetailChildBean>(
                R.layout.item_shop_refund_select
            ) {
            override fun convert(helper: BaseViewHolder, item: OrderDetailChildBean) {
                helper.itemView.apply {
                    findViewById<ImageView>(R.id.ivPic).apply {
                        loadImage(item.goodsSkuImg, roundedRadius = this@ShopRefundProductActivity.dp2px(8f))
                    }
                    findViewById<TextView>(R.id.tvName).apply {
                        text = item.goodsName
                    }
                    findViewById<TextView>(R.id.tvCount2).apply {
                        text = "x${item.amount}"
                    }
                    findViewById<ImageView>(R.id.ivSelect).apply {
                        // The icon comes from the flag on every bind. A toggle only shows after
                        // the notifyDataSetChanged in updateSelectAllButton.
                        setImageResource(if (item.isRefundCheck) R.drawable.ic_shop_cart_selected else R.drawable.ic_shop_cart_unselect)
                    }
                    findViewById<ConstraintLayout>(R.id.layoutContent).apply {
                        setOnClickListener {
                            // Mutates the bean held in goodsList, which is what commit and
                            // select-all read.
                            item.isRefundCheck = !item.isRefundCheck
                            updateSelectAllButton()
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvProduct).apply {
            adapter = productAdapter
        }
        productAdapter.setNewData(goodsList)
    }

    private fun updateSelectAllButton() {
        val unSelect = goodsList.find { !it.isRefundCheck }
        // setCompoundDrawables draws by the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        val drawableChecked = getDrawableCompat(cn.com.mimenix.R.drawable.ic_shop_cart_selected)
            .apply { setBounds(0, 0, minimumWidth, minimumHeight) }
        val drawableUnCheck = getDrawableCompat(cn.com.mimenix.R.drawable.ic_shop_cart_unselect)
            .apply { setBounds(0, 0, minimumWidth, minimumHeight) }
        if (unSelect != null) {
            findViewById<TextView>(R.id.btSelectAll).apply {
                setCompoundDrawables(drawableUnCheck, null, null, null)
            }
        } else {
            findViewById<TextView>(R.id.btSelectAll).apply {
                setCompoundDrawables(drawableChecked, null, null, null)
            }
        }
        // Rebinds every row so all icons match the flags after a select-all or a single toggle.
        productAdapter.notifyDataSetChanged()
    }
}

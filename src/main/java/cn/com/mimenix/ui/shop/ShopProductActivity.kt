/*
 * Shows one product from the bound ShopBuyGoodsBean: its image, name, a grid of its specs, a
 * quantity stepper and a configured WebView. It lets the user add the chosen spec to the cart or
 * go straight to order submission. selectedSpec is the shared state: initData2 seeds it with the
 * first spec, the spec-list callback replaces it, and updatePrice, add-to-cart and buy-now all
 * read it together with the stepper count. The view model is created first, because the amount
 * observer and the cart button both rely on it.
 */
package cn.com.mimenix.ui.shop

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.event.SignalEventK
import app.shop.store.adapter.SpecAdapter
import app.util.getDimenPx
import app.util.loadImage
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShopBuyGoodsBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.shop.vm.ShopProductViewModel
import cn.com.mimenix.ui.widget.AddReduceCountView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.activity_shop_product.*
import java.util.Locale

class ShopProductActivity : BaseActivity() {

    companion object

    @BindKey("PRODUCT_ID")
    lateinit var productId: String
    lateinit var productViewModel: ShopProductViewModel
    /**
     * Currently chosen spec; null when the product has no specs, in which case prices stay unset
     * and both buy buttons do nothing.
     */
    private var selectedSpec: ShopBuyGoodsBean.SpecsBean? = null
    private var selectedUnit: String? = null

    @BindKey("PRODUCT_DETAIL")
    var product: ShopBuyGoodsBean? = null

    override fun getLayoutId2(): Int = R.layout.activity_shop_product

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData2() {

        productViewModel = getViewModel(ShopProductViewModel::class.java)
        productViewModel.setView(this)

        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initHideStatusBar(view = toolbar, hide = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        toolbar.setActionBack(R.drawable.ic_white_close) {
            finish()
        }


        // Image, name, spec preselection, stepper limits and the spec grid are set up only when a
        // product was bound; the listeners below are attached either way.
        if (product != null) {

            product?.apply {

                val ivProductImg: ImageView = findViewById(R.id.ivProductImg)
                ivProductImg.loadImage(
                    AppCache.instance.productUrl("${id}-750x580"),
                    R.drawable.ic_placeholder_goods_detail,
                    R.drawable.ic_placeholder_goods_detail,
                    roundedRadius = getDimenPx(4)
                )

                val ivProductName: TextView = findViewById(R.id.ivProductName)
                ivProductName.text = name

                // The first spec is preselected and flagged isSelected, so the grid can show it as
                // chosen on first draw.
                selectedSpec = specs?.firstOrNull()
                selectedSpec?.isSelected = true

                val ivProductDesc: TextView = findViewById(R.id.ivProductDesc)
                // Shows the unit price divided by 100, e.g. perPrice 1999.0 gives ¥19.99;
                // updatePrice later overwrites this view with the total for the current count.
                selectedSpec?.perPrice?.let { ivProductDesc.text = String.format(Locale.CHINA, "¥%.2f", it / 100) }

            }

            // The stepper is set to a minimum and value of 1 before initSpecList and updatePrice
            // run, because the price is computed from btProductReduce.count.
            btProductReduce.min = 1
            btProductReduce.setCount(1)

            initSpecList()
            updatePrice(selectedSpec)

        }

        // Any value emitted on the view model's amount, whatever the number, posts a SignalEventK
        // and closes the screen.
        productViewModel.amount.observe(this,
            object : Observer<Int> {
                override fun onChanged(t: Int?) {
                    SignalEventK().post()
                    finish()
                }
            })

        // Every count change, from the user or from code, recomputes the total for the spec
        // selected at that moment.
        btProductReduce.countChangeListener = (object: AddReduceCountView.OnCountChangeListener{
            override fun onCountChanged(count: Int, isFromUser: Boolean) {
                updatePrice(selectedSpec)
            }
        })


        val webView: WebView = findViewById(R.id.webProduct)

        val webSettings: WebSettings = webView.settings

        // Wide viewport plus overview mode fit the page to the screen width; LOAD_NO_CACHE below
        // makes loads skip the WebView cache.
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

        webSettings.setAllowFileAccess(true) // 允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.setBuiltInZoomControls(true) // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true) // 扩大比例的缩放
        webSettings.setSupportMultipleWindows(true) // 多窗口
        webSettings.setLoadWithOverviewMode(true) // 自适应屏幕

        //        设置数据存储，具体请根据业务需求而定
        webSettings.setAppCacheEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        btProductCart.setOnClickListener {
            startIfLogin({
                // If no spec is selected the apply block is skipped, so nothing is added;
                // otherwise the stepper count and the spec id go to addToCart.
                selectedSpec?.apply {
                    productViewModel.addToCart(
                        btProductReduce.count, product?.id.toString(),
                        id!!

                    )
                }
            })
        }

        btBuyNow.setOnClickListener {
            // Buy-now needs a selected spec with a price; without one the click is ignored.
            if (selectedSpec?.perPrice == null) return@setOnClickListener

            var shopCartBean = ShopCartBean().apply {
                productName = product?.name
                price = selectedSpec?.perPrice!! / 100
                amount = btProductReduce.count
                spec = selectedSpec?.unit
                // The product id comes from the bound PRODUCT_ID value, not from product.id, and
                // the shop id from the cached store.
                productId = this@ShopProductActivity.productId
                specId=selectedSpec?.id
                shopId = AppCache.instance.store?.id.toString()
            }

            ShopSubmitOrderActivity.start(this@ShopProductActivity, 1, arrayListOf<ShopCartBean>(shopCartBean),true)
        }


    }

    override fun initView2() {

    }

    @SuppressLint("SetTextI18n")
    fun initSpecList() {

        // The grid is backed directly by product.specs, so the isSelected flags changed in the
        // callback are what the list redraws from.
        val adapter =
            CommonAdapter(product?.specs)
        adapter.addItemType(SpecAdapter(object : SpecAdapter.OnSpecSelectedListener {

                    override fun onSpecSelected(data: ShopBuyGoodsBean.SpecsBean, typeName: String) {

                        // The spec is matched by a unit equal to typeName. If none matches, the
                        // previous selection stays.
                        val spec = product?.specs?.firstOrNull { it.unit == typeName }
                        selectedUnit = typeName
                        selectedSpec = spec ?: selectedSpec
                        // The tapped spec's unit is overwritten with typeName, whether or not a
                        // spec with that unit was found above.
                        data.unit = typeName

                        for (spec in product?.specs ?: emptyList()) {
                            // Every spec whose id differs from the tapped one is unflagged,
                            // leaving at most the tapped one marked among those compared by id.
                            if (spec.id!= data.id)spec.isSelected = false
                        }

                        // The whole grid is refreshed so that all cleared flags are redrawn, not
                        // only the tapped cell.
                        ryTypeList.adapter?.notifyDataSetChanged()
                        updatePrice(selectedSpec)
                    }
                }))

        //----------类型-------------
        ryTypeList.layoutManager = GridLayoutManager(this, 4)
        ryTypeList.adapter = adapter
        updatePrice(selectedSpec)

    }

    @SuppressLint("SetTextI18n")
    private fun updatePrice(spec: ShopBuyGoodsBean.SpecsBean?) {

        val perPrice: Double? = spec?.perPrice
        // With no spec or no price, both price views keep their previous text.
        if (perPrice == null) return

        val tvProductPrice: TextView = findViewById(R.id.tvProductPrice)
        // The total is perPrice times count divided by 100, e.g. 1999.0 × 3 / 100 = 59.97, shown
        // as ¥59.97; Locale.CHINA keeps the dot as decimal separator.
        tvProductPrice.text = String.format(
            Locale.CHINA,
            "¥%.2f",
            (perPrice!! * btProductReduce.count / 100).toFloat()
        )

        val productDesc : TextView = findViewById(R.id.ivProductDesc)
        // The same total also replaces the unit price written into ivProductDesc during initData2.
        productDesc.text = String.format(
            Locale.CHINA,
            "¥%.2f",
            (perPrice * btProductReduce.count / 100).toFloat()
        )

    }

}

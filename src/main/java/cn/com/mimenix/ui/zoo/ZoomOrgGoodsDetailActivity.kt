/*
 * Shows one product's detail and works out a total price for a chosen quantity.
 * productViewModel.loadDetail is called with productId and any productDetail already present. Each
 * detail the view model emits fills the image, name, guide price and HTML description, and resets
 * the quantity to one. Quantity changes from the counter update buyCount and rebuild the name and
 * total-price lines through refreshPriceDisplay. Any value emitted on amount closes the screen.
 */
package cn.com.mimenix.ui.zoo

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.util.getDimenPx
import app.util.getColor as getResColor
import app.util.loadImage
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.GoodsDetailBean
import cn.com.mimenix.ui.shop.vm.ShopProductViewModel
import cn.com.mimenix.ui.widget.AddReduceCountView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import java.util.Locale

class ZoomOrgGoodsDetailActivity : BaseActivity() {

    /**
     * Read by loadDetail at the end of initData2; being lateinit, it must be set before then.
     */
    @BindKey("PRODUCT_ID")
    lateinit var productId: String
    /**
     * Replaced by each emitted detail; its buyCount mirrors the counter value.
     */
    @BindKey("PRODUCT_DETAIL")
    var productDetail: GoodsDetailBean? = null

    lateinit var productViewModel: ShopProductViewModel

    override fun getLayoutId2(): Int = R.layout.activity_zoom_org_goods

    /**
     * Attached to the cart button, so taps on it do nothing.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * Unescapes the description, wraps it in a page with a fixed viewport and CSS that stretches
     * every img to the full width, then loads it into the WebView.
     */
    private fun loadDetailHtml(html: String) {

        // 构建 图文详情
        var detail = html
        detail = detail.replace("&lt;", "<")
        detail = detail.replace("&gt;", ">");
        detail = detail.replace("&quot;", "\"");
        // "&amp;" is replaced last, so "&amp;lt;" ends as "&lt;" and is not turned into "<".
        detail = detail.replace("&amp;", "&");
        detail = detail.replace("(<img[^>]*?)\\s+width\\s*=\\s*\\S+", "");
        detail = detail.replace("(<img[^>]*?)\\s+height\\s*=\\s*\\S+", "");
        val detailHtml =
"""<!doctype html>
<html>

<head>
    <meta charset="UTF-8">
    <title></title>
    <meta name="viewport" content="width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no" />

    <style type="text/css">
        body{
            background: #ffffff;
            align-content: center;

            margin-left: 12px;
            margin-right: 12px;
            color: #333333;
        }
         .content{
             line-height: 17px;

             text-align: left;

         }
         .title h3 {
             color: #333333;
             text-align: left;
             line-height: 24px;
             font-size: 18px;
         }
        .content p{
            font-size: 15px;
            letter-spacing: 1px;
            color: #777777;

        }
        .title p{
            color: #777777;
            font-size: 11px;
        }

         img{
            width: 100%;
            text-align: center;
        }


    </style>

</head>

<body>${detail}</div>
</body>

</html>""";
        // With a null base URL, the WebView uses about:blank as the page's base.
        findViewById<WebView>(R.id.webProduct).loadDataWithBaseURL(null, detailHtml, "text/html", "UTF-8", null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData2() {
        // The view model gets this activity as its view before any observer is added or loadDetail
        // runs.
        productViewModel = getViewModel(ShopProductViewModel::class.java)
        productViewModel.view = this
        val toolBar = findViewById<NormalToolbar>(R.id.toolbar)
        initHideStatusBar(view = toolBar, hide = false)
        toolBar.setBackgroung(R.color.colorTransparent)
        toolBar.setActionBack(R.drawable.ic_white_close) {
            finish()
        }
        productViewModel.detail.observe(this, Observer<GoodsDetailBean> {
            productDetail = it
            findViewById<ImageView>(R.id.ivProductImg).loadImage(it.coverImg, roundedRadius = getDimenPx(4))
            findViewById<TextView>(R.id.ivProductName).text = it.goodsName
            it.goodsDetail?.let { loadDetailHtml(it) }
            // Formats to two decimals with a fixed prefix, so 12.5 shows as "12.50" after it;
            // Locale.CHINA keeps the decimal separator a dot.
            findViewById<TextView>(R.id.ivProductDesc).text = String.format(Locale.CHINA, "\u00a5%.2f", it.guidePrice)

            // Every new detail restarts at one unit with one as the minimum, and the counter value
            // must be set before refreshPriceDisplay reads it.
            findViewById<AddReduceCountView>(R.id.tvProductCountView).setCount(1)
            findViewById<AddReduceCountView>(R.id.tvProductCountView).min = 1
            productDetail?.buyCount = 1
            refreshPriceDisplay()
        })

        // The emitted value is ignored; only the emission matters.
        productViewModel.amount.observe(this, Observer<Int> {
            finish()
        })

        // Each counter change keeps buyCount in step and redraws the name line and the total.
        findViewById<AddReduceCountView>(R.id.tvProductCountView).countChangeListener = object : AddReduceCountView.OnCountChangeListener { override fun onCountChanged(count: Int, startObj: Boolean) {
            productDetail?.buyCount = count
            refreshPriceDisplay()
        } }

        // Enables JavaScript, zoom, wide viewport, storage and file access for the description
        // page; the cache mode is LOAD_NO_CACHE.
        findViewById<WebView>(R.id.webProduct).apply {
            settings.apply {
                this.loadWithOverviewMode = true// 缩放至屏幕的大小
                this.useWideViewPort = true// 将图片调整到适合webview的大小
                this.javaScriptEnabled = true
                this.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
                this.allowFileAccess = true// 设置可以访问文件
                this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 支持内容重新布局
                this.setSupportZoom(true)// 支持缩放，默认为true。是下面那个的前提。
                this.builtInZoomControls = true//设置内置的缩放控件。若为false，则该WebView不可缩放
                this.useWideViewPort = true
                this.setSupportMultipleWindows(true)
                this.loadWithOverviewMode = true;
                this.setAppCacheEnabled(true)
                this.setDatabaseEnabled(true)
                this.setDomStorageEnabled(true)
                this.setGeolocationEnabled(true)
                this.setCacheMode(WebSettings.LOAD_NO_CACHE)

            }
        }
        //请求网络数据
        productViewModel.loadDetail(productId, productDetail)

        findViewById<Button>(R.id.btProductCart).setOnClickListener(NoOpClickListener)
    }

    /**
     * Takes the unit price from the last SKU's discountPrice, falling back to guidePrice when
     * skuList or that price is null. Because of the !!, productDetail must be set first. Example:
     * discountPrice 9.9 with count 3 shows 29.70.
     */
    private fun refreshPriceDisplay() {
        val sku = productDetail?.skuList?.last()
        val price = sku?.discountPrice ?: productDetail!!.guidePrice
        findViewById<TextView>(R.id.tvProductSize).text = SpanTextBuilder().apply {
            // Appends the product name plus a fixed suffix, then " xN" in a separate colour, where
            // N is the current counter value.
            append("${productDetail?.goodsName}\u5151\u6362\u5238")
            append(" x${findViewById<AddReduceCountView>(R.id.tvProductCountView).count}", textColor = getResColor(R.color.colorText333333))
        }.build()
        findViewById<TextView>(R.id.tvProductPrice).text =
            String.format(Locale.CHINA, "\u00a5%.2f", price* findViewById<AddReduceCountView>(R.id.tvProductCountView).count.toDouble())

    }

    override fun initView2() {
    }

    companion object

}

/*
 * Shows a message detail screen with a white status bar, a back action, fixed title and time text,
 * and a WebView that loads one fixed page. The WebView gets a Chrome client, JavaScript and DOM
 * storage, and a wide-viewport, overview-mode layout so the page fits the screen width.
 */
package cn.com.mimenix.ui.mine

import android.webkit.WebChromeClient
import app.base.BaseActivity
import cn.com.mimenix.R
import kotlinx.android.synthetic.main.activity_message_detail.*

//消息详情

class MessageDetailActivity : BaseActivity() {
    companion object {}

    override fun getLayoutId2(): Int = R.layout.activity_message_detail

    override fun initView2() {}

      override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle("消息详情")

        toolbar.setAction1Icon(block = { finish() })

        tvMsgTitle.text = "国庆庆祝活动“节目单”来了！今天到十一，天天有亮点"
        tvMsgTime.text = "2019-09-29 09:07"

        //1.设置WebView的chromeClient
        webContent.webChromeClient = WebChromeClient()

        //2.访问WebView的setting对象，设置参数
        webContent.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Together with useWideViewPort below, this zooms the page out so its full content
            // width fits on first load.
            loadWithOverviewMode = true
            //webView打开的页面宽度自适应手机屏幕
            useWideViewPort = true
        }

        //3.设置WebView加载URL
        webContent.loadUrl(
            "http://app.cctv.com/special/cportal/detail/arti/index.html?id=ArtiW9MzGUdUhW9xZIfKUKNL190929"
        )

    }
}

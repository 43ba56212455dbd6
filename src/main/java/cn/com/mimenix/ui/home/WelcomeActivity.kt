package cn.com.mimenix.ui.home

import android.content.Intent
import android.os.Handler
import android.widget.TextView
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import cn.com.mimenix.R
import cn.com.mimenix.ui.home.login.LoginActivity
import cn.com.mimenix.ui.home.login.RegisterActivity
import com.gyf.immersionbar.ImmersionBar

class WelcomeActivity : BaseActivity() {

    override fun getLayoutId2() = R.layout.activity_welcome
    private val delayMillis = 2000L
    private val handler = Handler()
    private lateinit var homeViewModel: HomeViewModel

    override fun initView2() {
    }

    override fun initData2() {
        ImmersionBar.with(this).init()
        // The splash ad is asked for now; when the server has one, it shows after the delay.
        homeViewModel = getViewModel(HomeViewModel::class.java).apply { setView(this@WelcomeActivity); loadGuideAdvertise() }
        findViewById<TextView>(ResIds.tvWelcomeTitle).text = "欢迎来到PAWLAND"
        findViewById<TextView>(ResIds.tvWelcomeContent).text = "凝聚每一份爱，点燃每一颗心"
        findViewById<TextView>(ResIds.btLogin).setOnClickListener {
            //登录
            startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
        }

        findViewById<TextView>(ResIds.btRegister).setOnClickListener {
            startActivity(Intent(this@WelcomeActivity, RegisterActivity::class.java))
        }
    }

    // Fires once, 2000 ms after the screen is shown. Leaving it first (login, register, back)
    // removes the callback, and coming back starts the wait again.
    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            //跳到首页
            val ad = homeViewModel.guideAdvertiseData.value?.ads?.firstOrNull()
            if (ad != null) GuideAdvertiseActivity.start(this, ad) else
            startActivity(Intent(this@WelcomeActivity, HomeActivity::class.java))
            // Finishing removes this screen from the back stack, so Back from HomeActivity does
            // not return here.
            finish()
        }, delayMillis)
    }

    override fun onPause() {
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }
}

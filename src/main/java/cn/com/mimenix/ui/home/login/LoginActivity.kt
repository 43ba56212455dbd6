/*
 * Hosts the phone login screen: it places a LoginPhoneFragment in the content container and closes
 * itself when a LoginEvent arrives.
 */
package cn.com.mimenix.ui.home.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.event.LoginEvent
import app.login.fragment.LoginPhoneFragment
import cn.com.mimenix.R
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_login


    private lateinit var fragmentRef: WeakReference<Fragment>
    private val fragmentTag = "content_fragment_tag"

    override fun initView2() {
    }

    override fun initData2() {

    }

    /**
     * Runs after super.onCreate and replaces the container every time, so a recreated activity
     * gets a new LoginPhoneFragment. commitAllowingStateLoss lets the commit go through even if
     * state was already saved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = LoginPhoneFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment)
        transaction.commitAllowingStateLoss()
        fragmentRef = WeakReference(fragment)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The weak reference may already be cleared, and then nothing is stored under fragmentTag.
        val fragment = fragmentRef.get()
        fragment?.let {
            supportFragmentManager.putFragment(outState, fragmentTag, it)
        }

    }

    @Subscribe
    fun loginSuccessEvent(event: LoginEvent) {
        finish()

    }

}

/*
 * Hosts any fragment chosen by class name from intent extras. The Builder collects extras, always
 * including the fragment class under "fragment", and launches this activity from a Fragment or a
 * Context. onCreate reads that name back and hands the class and every extra to
 * FragmentArgsBuilder for the content view. Activity results are forwarded to Umeng's share API.
 */
package cn.com.mimenix.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import app.base.BaseActivity
import app.cache.args.FragmentArgsBuilder
import app.util.args.FragmentTracker

import cn.com.mimenix.R

import com.umeng.socialize.UMShareAPI

import java.io.Serializable

/**
 *Fragment启动类 Activity
 */
class CommonFragmentActivity : BaseActivity() {

    override fun getLayoutId2(): Int
        = R.layout.activity_container

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets Umeng share and login flows started from the hosted fragment receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FragmentTracker(this)
        super.onCreate(savedInstanceState)
        // Any failure here, such as a missing or unknown class name, is only printed, and the
        // activity still opens.
        try {
            val intent = intent
            val builder = FragmentArgsBuilder.of(this)
            builder.setFragment(Class.forName(intent.getStringExtra("fragment")))
            // The whole extras bundle is passed on, including the "fragment" entry itself.
            builder.setExtras(intent.extras)
            builder.into(R.id.content)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initView2() {

    }

    override fun initData2() {

    }

    class Builder(var context: Context?) {
        var fragment: Fragment? = null
        private var activityClass: Class<*>? = null
        private var extras: Bundle? = null
        private var requestCode: Int = 0
        private var newTask: Boolean = false

        init {
            extras = Bundle()

        }

        /**
         * Stores the class name under the same "fragment" key that onCreate reads. Example:
         * setFragment(X::class.java).putInt("id", 5) gives extras with fragment set to X's full
         * name and id set to 5.
         */
        fun setFragment(fClass: Class<*>): Builder {
            extras!!.putString("fragment", fClass.name)

            return this
        }

        fun putSerializableExtra(key: String, value: Serializable): Builder {
            extras!!.putSerializable(key, value)
            return this
        }

        fun putString(key: String, value: String): Builder {
            extras!!.putString(key, value)
            return this
        }

        fun putSerializable(key: String, value: Serializable): Builder {
            extras!!.putSerializable(key, value)
            return this
        }

        fun putInt(key: String, value: Int): Builder {
            extras!!.putInt(key, value)
            return this
        }

        fun putDouble(key: String, value: Double): Builder {
            extras!!.putDouble(key, value)
            return this
        }

        fun start() {
            // Falls back to the fragment's context. With neither, start returns without launching
            // anything.
            val ctx = context ?: fragment?.context ?: return
            val intent = Intent(ctx, activityClass ?: CommonFragmentActivity::class.java)
            intent.putExtras(extras!!)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A set fragment takes precedence over context. A requestCode of 0 means a plain
            // start; any other value starts for a result.
            if (fragment != null) {
                if (requestCode == 0) {
                    fragment!!.startActivity(intent)
                } else {
                    fragment!!.startActivityForResult(intent, requestCode)
                }
            } else if (context != null) {
                if (requestCode == 0) {
                    context!!.startActivity(intent)
                } else {
                    (context as Activity?)!!.startActivityForResult(intent, requestCode)
                }
            }
        }
    }


    companion object {

        fun newBuilder(context: Context?): Builder {
            return Builder(context)
        }

        /**
         * Shortcut for a start that carries only the fragment class and no other extras.
         */
        fun start(context: Context?, fragment: Class<*>) {
            val builder = newBuilder(context)
            builder.setFragment(fragment)
            builder.start()
        }
    }

}

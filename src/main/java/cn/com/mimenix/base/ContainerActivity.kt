/*
 * Shows one fragment, named by class in the intent and created by reflection, inside a single
 * container view. start puts the class name under "fragment" and optional arguments under
 * "bundle". After recreation, onCreate reuses the fragment saved in state; otherwise it builds a
 * new one, and onSaveInstanceState stores it under a fixed tag. The back-press listener and the
 * touch listener list live in the companion object, so every instance shares them.
 */
package cn.com.mimenix.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import app.base.BaseActivity

import cn.com.mimenix.R

import com.umeng.socialize.UMShareAPI

import java.lang.ref.WeakReference

class ContainerActivity : BaseActivity() {
    private val fragmentTag = "content_fragment_tag"
    private val layoutId = R.layout.activity_container
    /**
     * Held weakly, so onSaveInstanceState skips saving once the fragment has been cleared.
     */
    private lateinit var fragmentRef: WeakReference<Fragment?>

    override fun getLayoutId2(): Int
        = layoutId


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Listeners see each event before normal dispatch. Their Boolean results are ignored, so
        // none of them can consume the event.
        for (touchListener in touchListeners) {
            touchListener.onDispatchTouch(event!!)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super.onBackPressed always runs afterwards, so the listener cannot stop the back
        // navigation.
        backPressedListener?.let {
            if (it != null) {
                it.onActivityBackPressed()
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment: Fragment? = null
         // A fragment restored from the state saved under fragmentTag is reused instead of
         // creating a second copy.
         if (savedInstanceState != null) {
            fragment = supportFragmentManager.getFragment(savedInstanceState, fragmentTag)
        }
        if (fragment == null) {
            fragment = createFragment(intent)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.content,
            fragment!!
        )
        transaction.commit()
        fragmentRef = WeakReference<Fragment?>(fragment)
    }

    override fun onDestroy() {
        // The listener is static, so destroying any instance clears it for all of them.
        backPressedListener = null
        super.onDestroy()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val fragment = fragmentRef.get()
        if(fragment != null){
            supportFragmentManager?.putFragment(outState, fragmentTag, fragment!!)
        }
    }

    private fun createFragment(intent: Intent?): Fragment {
        if (intent == null) {
            throw RuntimeException("you must provide a page info to display")
        }
        try {
            val fragmentName = intent.getStringExtra("fragment")
            // require throws IllegalArgumentException, which the catches below do not handle, so
            // it propagates directly.
            require(!(fragmentName == null || "" == fragmentName)) { "can not find page fragmentName" }
            // Needs a public no-argument constructor. A class that is not a Fragment fails the
            // cast with a ClassCastException that is not caught.
            val fragment = Class.forName(fragmentName).newInstance() as Fragment
            val args = intent.getBundleExtra("bundle")
            if (args != null) fragment.setArguments(args)
            return fragment
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Reached only after one of the caught reflection errors has been printed.
        throw RuntimeException("fragment initialization failed!")
    }

    override fun initView2() {

    }

    override fun initData2() {

    }

    fun interface OnBackPressedListener {
        fun onActivityBackPressed()
    }

    interface TouchListener {
        fun onDispatchTouch(event: MotionEvent): Boolean
    }

    companion object {

        private var backPressedListener: OnBackPressedListener? = null
        private val touchListeners = mutableListOf<TouchListener>()

        fun setBackPressedListener(listener: OnBackPressedListener) {
            backPressedListener = listener
        }


        fun <T> start(context: Context, fragmentClass: Class<T>, bundle: Bundle? = null, flags: Int? = null) {
            val className = fragmentClass.name
            val intent = Intent(context, ContainerActivity::class.java)
            flags?.also {
                // Replaces any flags already on the intent rather than adding to them.
                intent.flags = it
            }
            intent.putExtra("fragment", className)
            // Example: start(ctx, MyFragment::class.java, args) puts MyFragment's full name under
            // "fragment" and args under "bundle", and createFragment then sets args as the
            // fragment's arguments.
            bundle?.also { bundle ->
                intent.putExtra("bundle", bundle)
            }
            context.startActivity(intent)
        }


    }
}

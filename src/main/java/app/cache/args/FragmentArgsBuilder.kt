/*
 * Each setter returns the builder for chaining, and every put adds to the one Bundle that build()
 * attaches to the new fragment. into() needs an activity, which only of(activity) supplies, and a
 * class set through setFragment; the !! throws when either is missing.
 */
package app.cache.args

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.Serializable

/**
 * Makes a fragment of the given class with its arguments: build() returns it; into(id) puts it
 * into a container of the activity the builder was made for.
 */
class FragmentArgsBuilder private constructor(private val activity: FragmentActivity?) {
    private var fragmentClass: Class<*>? = null
    private val args = Bundle()

    fun setFragment(fragmentClass: Class<*>) = apply { this.fragmentClass = fragmentClass }

    fun setExtras(extras: Bundle?) = apply { if (extras != null) args.putAll(extras) }

    /**
     * String and Int are tested before Serializable, which both also are, so they are stored as
     * typed entries. Any other type, and null, matches no branch and is dropped.
     */
    fun put(key: String, value: Any?) = apply {
        when (value) {
            is String -> args.putString(key, value)
            is Int -> args.putInt(key, value)
            is Parcelable -> args.putParcelable(key, value)
            is Serializable -> args.putSerializable(key, value)
        }
    }

    fun putArg(key: String, value: Any?) = put(key, value)

    /**
     * The class needs a no-argument constructor, or the reflective call throws.
     */
    fun build(): Fragment = (fragmentClass!!.getDeclaredConstructor().newInstance() as Fragment).apply { arguments = args }

    fun into(containerId: Int) {
        activity!!.supportFragmentManager.beginTransaction().replace(containerId, build()).commit()
    }

    companion object {
        fun of(fragmentClass: Class<out Fragment>) = FragmentArgsBuilder(null).setFragment(fragmentClass)
        fun of(activity: FragmentActivity) = FragmentArgsBuilder(activity)
        fun forFragment(fragmentClass: Class<out Fragment>) = of(fragmentClass)
        fun create(fragmentClass: Class<out Fragment>) = of(fragmentClass)
        fun newBuilder(fragmentClass: Class<out Fragment>) = of(fragmentClass)
    }
}

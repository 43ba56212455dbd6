package app.util.args

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.util.logDebug
import cn.com.mimenix.util.parse.BindKey

/**
 * Built by an Activity or Fragment as it starts (onCreate / onAttach): logs which screen that is and
 * fills its @BindKey fields from the intent extras (activity) or the arguments (fragment).
 */
class FragmentTracker(owner: LifecycleOwner) {
    init {
        logDebug(owner.javaClass.name, "FragmentTracker")
        val extras = when (owner) {
            is Activity -> owner.intent?.extras
            is Fragment -> owner.arguments
            else -> null
        }
        var type: Class<*>? = owner.javaClass
        while (extras != null && type != null) {
            for (field in type.declaredFields) {
                val key = field.getAnnotation(BindKey::class.java) ?: continue
                val value = extras.get(key.value.ifEmpty { field.name }) ?: continue
                field.isAccessible = true
                field.set(owner, value)
            }
            type = type.superclass
        }
    }
}

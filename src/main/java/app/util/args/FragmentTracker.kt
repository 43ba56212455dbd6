package app.util.args

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.util.logDebug
import cn.com.mimenix.util.parse.BindKey

/**
 * Built by an Activity or Fragment as it starts (onCreate / onAttach): logs which screen that is
 * and fills its @BindKey fields from the intent extras (Activity) or the arguments (Fragment) of
 * the same key (the field name when the key is empty). Fields whose key is absent keep their
 * defaults.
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
        while (extras != null && type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val key = field.getAnnotation(BindKey::class.java)?.value ?: continue
                val value = extras.get(if (key.isEmpty()) field.name else key) ?: continue
                field.isAccessible = true
                field.set(owner, value)
            }
            type = type.superclass
        }
    }
}

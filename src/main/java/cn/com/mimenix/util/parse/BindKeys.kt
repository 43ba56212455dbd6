package cn.com.mimenix.util.parse

import android.os.Bundle

/**
 * Fills the fields marked @BindKey of [target] (and its superclasses) from [extras]: the key is the
 * annotation's value, or the field name when that is empty. Keys not present leave the field as is.
 */
object BindKeys {
    fun bind(target: Any, extras: Bundle?) {
        if (extras == null) return
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val key = field.getAnnotation(BindKey::class.java) ?: continue
                val name = if (key.value.isEmpty()) field.name else key.value
                if (!extras.containsKey(name)) continue
                field.isAccessible = true
                field.set(target, extras.get(name))
            }
            type = type.superclass
        }
    }
}

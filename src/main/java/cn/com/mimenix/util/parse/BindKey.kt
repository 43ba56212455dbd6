/*
 * Declares a field annotation holding one string key, empty by default.
 */
package cn.com.mimenix.util.parse

import androidx.annotation.Keep
import java.lang.annotation.Inherited

@Inherited
@Target(AnnotationTarget.FIELD)
@Keep
annotation class BindKey(val value: String = "")

/*
 * Parses JSON into a given class with one shared Gson; null input yields null unparsed.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object GsonUtil {
    private var gson:Gson = Gson()

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json:String?,clazz:Class<T>):T?{
        return json?.let { gson.fromJson(it, clazz) }
    }
}

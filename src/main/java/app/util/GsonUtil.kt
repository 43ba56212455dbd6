package app.util

import com.google.gson.Gson as e_2
import com.google.gson.JsonSyntaxException as r_2

object GsonUtil {
    private var gson:e_2 = e_2()

    @Throws(r_2::class)
    fun <T> fromJson(json:String?,clazz:Class<T>):T?{
        return json?.let { gson.fromJson(it, clazz) }
    }
}

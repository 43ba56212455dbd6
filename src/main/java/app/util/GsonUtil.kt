package app.util

import k.j.b.e_2
import k.j.b.r_2

object GsonUtil {
    private var gson:e_2 = e_2()

    @Throws(r_2::class)
    fun <T> fromJson(json:String?,clazz:Class<T>):T?{
        return json?.let { gson.a(it, clazz) }
    }
}

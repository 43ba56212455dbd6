package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.com.mimenix.base.BaseApplication

object NetworkUtils {

    private fun activeNetwork(context: Context = BaseApplication.application): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isNetworkAvailable(): Boolean = activeNetwork()?.isAvailable == true

    fun isNetworkConnected(): Boolean = activeNetwork()?.isConnected == true

    /**
     * The network type sent with the guide-advertise request (its "network" parameter):
     * "WIFI", "MOBILE", ..., or "" with no active network.
     */
    fun getSign(context: Context): String = activeNetwork(context)?.typeName ?: ""
}

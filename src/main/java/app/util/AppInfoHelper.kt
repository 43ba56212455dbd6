/*
 * Reads the app's own version code and name from PackageManager and fetches the UTDevice id,
 * turning failures into 0 or an empty string.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.ta.utdid2.device.UTDevice

object AppInfoHelper {

    fun getVersionCode(context: Context): Int {
        return try {
            val pinfo = context.applicationContext.packageManager.getPackageInfo(
                context.packageName, 0)
            // From API 28 the long version code is read and narrowed to Int, while older releases
            // use the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pinfo.longVersionCode.toInt()
            } else {
                pinfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            val pinfo = context.applicationContext.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            pinfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    fun getUtdid(context: Context): String {
        try {
            // Any exception thrown by UTDevice is caught here and becomes an empty result.
            return UTDevice.getUtdid(context)
        } catch (e: Exception) {
            return ""
        }
    }
}

/*
 * Reports and clears the Glide disk cache of image loads. getImageCacheSizeText asks
 * getImageCacheSize for a byte count, and getImageCacheSize points the recursive getFileSize walk
 * at the image_manager_disk_cache folder under the app cache dir. The total is then rendered with
 * formatSize. clearImageDiskCache hands deletion to Glide. The file-touching methods catch and
 * print their own exceptions, so callers get a value back instead of a throw.
 */
package app.util

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal

object CacheUtil {

    /**
     * 获取文件大小
     *
     * @param file
     */
    fun getFileSize(file:File):Long {
        var size:Long = 0
        try {
            // listFiles gives null for a plain file or a missing path, so such input yields 0, not
            // the file's own length.
            val chidrenFiles:Array<File>? = file.listFiles()
            chidrenFiles?.forEach {
                size += if (it.isDirectory) {
                    getFileSize(it)
                } else {
                    it.length()
                }

            }
        } catch (e:Exception) {
            // A failure partway returns the sum gathered so far.
            e.printStackTrace()
        }

        return size
    }

    /**
     * 获取图片加载缓存大小
     *
     * @param context
     * @return
     */
    fun getImageCacheSize(context:Context, ):Long {
        var size:Long = 0
        try {
            val cachePath:String = context.cacheDir.toString() + "/image_manager_disk_cache"
            size = getFileSize(File(cachePath))
            logVerbose("getImgCacheSize:" + size + " cachePath:" + cachePath)
        } catch (e:Exception) {
            e.printStackTrace()
        }


        return size
    }

    /**
     * 缓存转换
     *
     * @param context
     * @return
     */
    fun getImageCacheSizeText(context:Context):String {
        val cachesize:Long = getImageCacheSize(context)
        return formatSize(cachesize)
    }

    /**
     * 单位转换
     *
     * @param l
     * @return
     */
    fun formatSize(l:Long):String {
        val cacheSize:Double = l.toDouble()
        val K:Double = 1024.0
        val M:Double = K * 1024
        val G:Double = M * 1024
        val T:Double = G * 1024
        // Each unit is tried upward until the quotient is below 1: 1536 bytes gives 1.5, printed
        // "1.50KB"; 500 gives "500B"; any negative value falls in the B case.
        if (cacheSize / K < 1.0) {
            return l.toString() + "B"
        }
        if (cacheSize / M < 1.0) {
            return BigDecimal(cacheSize / K).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        if (cacheSize / G < 1.0) {
            return BigDecimal(cacheSize / M).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        if (cacheSize / T < 1.0) {
            return BigDecimal(cacheSize / G).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        return BigDecimal(cacheSize / T).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    /**
     * 清空图片加载缓存
     *
     * @param context
     */
    fun clearImageDiskCache(context:Context) {
        try {
            // Glide requires this off the main thread; there it throws, and the catch below only
            // prints it.
            Glide.get(context).clearDiskCache()

            logVerbose("clearImageDiskCache")
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }


}

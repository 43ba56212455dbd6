/*
 * Groups view helpers: building a placeholder view with an image, a title and an optional button,
 * rendering views into bitmaps, and saving a bitmap as a PNG. It also asks the media scanner to
 * index a file and checks phone numbers. Bitmaps from the capture methods can be written by
 * saveBitmap and then announced by scanMediaFile.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resource.ResourceIds
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

object EmptyViewFactory {

    /**
     * Adapts a Kotlin lambda to View.OnClickListener.
     */
    class ViewClickListener(private val action: () -> Unit) : View.OnClickListener {

        override fun onClick(v: View) {
            action()
        }
    }

    fun createPlaceholderView(context: Context, title: String, btnText: String, i: Int, onClick: () -> Unit = onEmpty): View {
        val view = LayoutInflater.from(context).inflate(R.layout.placeholder_not_cart_view, null)

        view.findViewById<ImageView>(ResourceIds.ivStatus)!!.setImageResource(i)
        view.findViewById<TextView>(ResourceIds.text)!!.apply {
            text = title
        }
        // An empty btnText hides the button, but its text and click listener are still set below.
        if (btnText.isEmpty()) {
            view.findViewById<TextView>(ResourceIds.error_view_tv)!!.makeGone()
        }
        view.findViewById<TextView>(ResourceIds.error_view_tv)!!.apply {
            text = btnText
        }
        view.findViewById<TextView>(ResourceIds.error_view_tv)!!.setOnClickListener(ViewClickListener(onClick))

        return view
    }

    /**
     * Default click action for createPlaceholderView; it does nothing.
     */
    object onEmpty : () -> Unit {
        override fun invoke() {
//            do nothing
        }
    }

    fun saveBitmap(bitmap: Bitmap): File {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val dirName: String = externalStorageDirectory.path + "/mimeNix/download/"
        val dir = File(dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Each file is named by the current time in milliseconds plus .png, so repeated saves
        // rarely collide.
        var picFileFullName: File? = File(dir, System.currentTimeMillis().toString() + ".png")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(picFileFullName)

            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the file on failure makes the return below throw NullPointerException, so
            // callers get either a written file or an exception.
            picFileFullName = null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return picFileFullName?:throw NullPointerException()
    }

    fun captureViewWithFrame(v: View): Bitmap {
        // 获取宽高
        val width = v.width
        val height = v.height

        // The frame adds getDimenPx(32) to the width and getDimenPx(62) to the height. Drawing the
        // view at (16, 40) in the same units leaves 16 on each side, 40 on top and 22 at the
        // bottom.
        val b = Bitmap.createBitmap(width + getDimenPx(32), height + getDimenPx(62), Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        //画个图片边框
        c.drawColor(getColor(R.color.colorMain))
        c.drawBitmap(captureViewWithBackground(v), getDimenPx(16).toFloat(), getDimenPx(40).toFloat(), Paint())

        return b
    }

    /**
     * color is a color resource id resolved through getColor, not a color value.
     */
    fun captureViewWithBackground(v: View, color: Int = R.color.colorMain): Bitmap {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(getColor(color))
//        重新测量和布局
        v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.measuredWidth, v.y.toInt() + v.measuredHeight)

        // The view is laid out again at its measured size before it draws; the bitmap itself is
        // sized by width and height.
        v.draw(c)
        return b
    }

    fun captureView(v: View): Bitmap {
        // The drawing cache is enabled and built first. The view is then measured to exactly its
        // current size and laid out again. The bitmap is cut from the cache before the cache is
        // disabled and destroyed.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        //重新测量和布局
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),//宽
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));//高

        v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.getMeasuredWidth(), v.y.toInt() + v.getMeasuredHeight());

        val b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();

        return b;
    }

    /**
     * 扫描相册
     */
    fun scanMediaFile(filePath: File) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        val uri = Uri.fromFile(filePath)
        intent.data = uri
        // The broadcast goes through the application instance, so callers need no Activity.
        BaseApplication.instance.sendBroadcast(intent);//最后通知图库更新
    }

     fun isValidPhone(phone: String): Boolean {
        // The pattern needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
        // 13812345678 matches, and 12812345678 fails on its second digit.
        if (phone.isEmpty() || phone.length < 11) {
            return false;
        }
        val p = Pattern.compile("^1[3456789]\\d{9}$");
        val m = p.matcher(phone);
        return m.matches();
    }


}

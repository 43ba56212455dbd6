package app.util

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.util.upload.RoundedCornersOptionsTransform
import app.util.upload.RoundedCornersTransform
import k.d.a.c
import k.d.a.o.o.j_2
import k.d.a.o.q.c.g_2
import k.d.a.o.q.c.i_2
import k.d.a.o.q.c.u_2
import k.d.a.s.f_2
import u.a.a.d
import java.io.File

// Glide use ImageView
fun ImageView.loadImage(
    model:Any?,
    @DrawableRes placeholder:Int = 0,
    @DrawableRes error:Int = 0,
    circleCrop:Boolean=false,
    centerCrop:Boolean=false,
    roundedRadius:Int=0,
    crossFade:Boolean = false,
    originalSize:Boolean = false,
    useCache: Boolean = true,
    rounded :Boolean = false
){
    val option = f_2().d(placeholder).a(error)
    if (centerCrop){
        if (this.scaleType != ImageView.ScaleType.CENTER_CROP) {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
    if(circleCrop){
        if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
            option.a(g_2(), i_2())
        }else{
            option.a(i_2())
        }
    }else{
        if (roundedRadius!=0)
            if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
                option.a(g_2(), u_2(roundedRadius))
            }else{
                option.a(u_2(roundedRadius))
            }
    }
    if(rounded)
        f_2.b( RoundedCornersTransform(context,15,2))

    if (!useCache){
        option.a(j_2.a_4)
        option.a(true)
    }

    if (originalSize){
        option.c(Int.MIN_VALUE)
    }
    val request = c.e(context)
        .a(model)
        .a(option)
    if (crossFade){
        request.a(k.d.a.o.q.e.c.d())
    }
    request.a(this)
}

// Glide use ImageView, with extra rounded-corner options
fun ImageView.loadImage(
    model:Any?,
    @DrawableRes placeholder:Int = 0,
    @DrawableRes error:Int = 0,
    circleCrop:Boolean=false,
    centerCrop:Boolean=false,
    roundedRadius:Int=0,
    crossFade:Boolean = false,
    originalSize:Boolean = false, //use原始图片
    bordered:Boolean = false,
    blurred:Boolean = false,
    grayscale:Boolean = false,
    tinted:Boolean = false,
    resourceCache:Boolean = false //硬缓存
){
    val option = f_2().d(placeholder).a(error)
    if (centerCrop){
        if (this.scaleType != ImageView.ScaleType.CENTER_CROP) {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
    if(circleCrop){
        if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
            option.a(g_2(), i_2())
        }else{
            option.a(i_2())
        }
    }else{
        if (roundedRadius!=0)
            if ( (tinted || blurred || grayscale || bordered)){
                val radiusTransform =  RoundedCornersOptionsTransform(roundedRadius,true,false)
                option.a(g_2(), radiusTransform)
            }else {
                if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
                    option.a(g_2(), u_2(roundedRadius))
                }else{
                    option.a(u_2(roundedRadius))
                }
            }
    }

    if (originalSize){
        option.c(Int.MIN_VALUE)
    }

    if (resourceCache)
        option.a(j_2.c_3)

    val request = c.e(context)
        .a(model)
        .a(option)
    if (crossFade){
        request.a(k.d.a.o.q.e.c.d())
    }
    request.a(this)
}
fun List<String>.compressImages(context: Context,listener:ImageCompressListener){
    val b1 =u.a.a.c.c(context)
    b1.a(this)
    b1.a(100)
    b1.a(k.h.a.h.c.a(context))
    b1.a(object:d {
        override fun a(file:File) {
            Log.i("Log","luban onSuccess =====" + file.absolutePath)
            listener.onSuccess(file)
        }

        override fun onStart() {
            Log.i("Log","luban start =====" )
            listener.onStart()
        }

        override fun a(e:Throwable) {
            Log.i("Log","luban error =====" + e.message)
            listener.onError(e)
        }

    } )
    b1.b()
}

/*
 * Builds one Glide request per call from a set of flags and starts it into the ImageView. The
 * flags are folded into a single RequestOptions in a fixed order: scale type, crop shape, extra
 * rounding, caching, size. Crossfade is then added to the builder. loadCircle and loadFitCenter
 * are presets over loadImage. compressImages is separate: it runs Luban over image paths and
 * relays its callbacks to an ImageCompressListener.
 */
@file:JvmName("ImageLoaderKt")
package app.util

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.util.upload.RoundedCornersOptionsTransform
import app.util.upload.RoundedCornersTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import top.zibin.luban.OnCompressListener
import java.io.File

// Glide use ImageView
@JvmOverloads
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
    rounded :Boolean = false,
    bordered:Boolean = false,
    blurred:Boolean = false,
    grayscale:Boolean = false,
    tinted:Boolean = false,
    resourceCache:Boolean = false //硬缓存
){
    val option = RequestOptions().placeholder(placeholder).error(error)
    // This runs first because the circle and corner branches below read scaleType to decide
    // whether to prepend CenterCrop.
    if (centerCrop){
        if (this.scaleType != ImageView.ScaleType.CENTER_CROP) {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
    // Circle crop takes precedence; roundedRadius is then ignored.
    if(circleCrop){
        if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
            option.transform(CenterCrop(), CircleCrop())
        }else{
            option.transform(CircleCrop())
        }
    }else{
        if (roundedRadius!=0)
            // tinted, blurred, grayscale and bordered are read only here: any of them switches to
            // RoundedCornersOptionsTransform with CenterCrop, whatever the scale type.
            if ( (tinted || blurred || grayscale || bordered)){
                val radiusTransform =  RoundedCornersOptionsTransform(roundedRadius,true,false)
                option.transform(CenterCrop(), radiusTransform)
            }else {
                if (this.scaleType == ImageView.ScaleType.CENTER_CROP){
                    option.transform(CenterCrop(), RoundedCorners(roundedRadius))
                }else{
                    option.transform(RoundedCorners(roundedRadius))
                }
            }
    }
    // Glide keeps one Bitmap transformation per options object, so this replaces any circle or
    // corner transform chosen above.
    if(rounded)
        option.transform( RoundedCornersTransform(context,15,2))

    if (!useCache){
        option.diskCacheStrategy(DiskCacheStrategy.NONE)
        option.skipMemoryCache(true)
    }

    if (originalSize){
        // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so decoding keeps the source dimensions
        // instead of the view's.
        option.override(Int.MIN_VALUE)
    }

    // Checked after useCache, so with both flags set the disk strategy becomes RESOURCE while
    // memory caching stays skipped.
    if (resourceCache)
        option.diskCacheStrategy(DiskCacheStrategy.RESOURCE)

    val request = Glide.with(context)
        .load(model)
        .apply(option)
    if (crossFade){
        request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
    }
    request.into(this)
}

fun ImageView.loadCircle(model: Any?, placeholder: Int = 0, error: Int = 0, circle: Boolean = true) =
    loadImage(model, placeholder, error, circleCrop = circle)

fun ImageView.loadFitCenter(model: Any?, placeholder: Int = 0, error: Int = 0, radius: Int = 0, centerCrop: Boolean = false, dontAnimate: Boolean = false) =
    loadImage(model, placeholder, error, centerCrop = centerCrop, roundedRadius = radius)

/**
 * Output goes to the image selector's cache directory; ignoreBy(100) is Luban's size threshold in
 * KB, below which files are left uncompressed.
 */
fun List<String>.compressImages(context: Context,listener:ImageCompressListener){
    val b1 =top.zibin.luban.Luban.with(context)
    b1.load(this)
    b1.ignoreBy(100)
    b1.setTargetDir(com.donkingliang.imageselector.utils.ImageUtil.getImageCacheDir(context))
    b1.setCompressListener(object:OnCompressListener {
        override fun onSuccess(file:File) {
            Log.i("Log","luban onSuccess =====" + file.absolutePath)
            listener.onSuccess(file)
        }

        override fun onStart() {
            Log.i("Log","luban start =====" )
            listener.onStart()
        }

        override fun onError(e:Throwable) {
            Log.i("Log","luban error =====" + e.message)
            listener.onError(e)
        }

    } )
    b1.launch()
}

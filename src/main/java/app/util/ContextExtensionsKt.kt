/*
 * Context extensions that resolve color and drawable resource ids through ContextCompat, with the
 * drawable lookup falling back to Resources when ContextCompat returns null.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getColorEx(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Context.getDrawableEx(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id) ?: resources.getDrawable(id)

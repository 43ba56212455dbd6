// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector), class
// com.donkingliang.imageselector.utils.VersionUtils: Android version checks.
package com.donkingliang.imageselector.utils;

import android.os.Build;

public class VersionUtils {

    /** Android 5.0 (API 21) or later. */
    public static boolean isAndroidL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 9 (API 28) or later. */
    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Android 10 (API 29) or later: images are read through their content uri. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

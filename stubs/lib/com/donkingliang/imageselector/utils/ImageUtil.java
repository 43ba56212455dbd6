// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector, the app's fork), class
// com.donkingliang.imageselector.utils.ImageUtil: the picker's image cache folder and saving a
// bitmap into it.
package com.donkingliang.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /** Saves the bitmap as path/name (PNG when the name ends in .png, else JPEG); returns the file's path, or null on failure. */
    public static String saveImage(Bitmap bitmap, String path, String name) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getImageCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "image_select");
        dir.mkdirs();
        return dir.getPath();
    }
}

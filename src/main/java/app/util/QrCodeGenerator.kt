/*
 * Renders a string as a black-on-white QR bitmap. createQrBitmap encodes with UTF-8, the highest
 * error correction and a one-module margin, crops the matrix with trimMatrix, then copies it pixel
 * by pixel into an ARGB bitmap. The result is therefore usually smaller than the requested width
 * and height, and any exception along the way yields null.
 */
package app.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

object QrCodeGenerator {

    fun createQrBitmap(content: String, width: Int, height: Int): Bitmap? {
        try {
            val hints = Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 1

            // ZXing scales the code up to the requested size, adding white space where the size
            // does not divide evenly.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val trimmed = trimMatrix(matrix)

            val w = trimmed.width
            val h = trimmed.height

            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    // -0x1000000 is opaque black and -0x1 is opaque white.
                    if (trimmed[x, y]) pixels[y * w + x] = -0x1000000 else pixels[y * w + x] = -0x1
                }
            }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            return bitmap
        } catch (e: Exception) {
            // ignoring this
        }

        return null
    }

    /**
     * Copies the region from the enclosing rectangle's top-left corner into a new matrix with that
     * corner as its origin, so the white border is dropped.
     */
    fun trimMatrix(matrix: BitMatrix): BitMatrix {
        val rect = matrix.getEnclosingRectangle()
        // The size is the rectangle's reported width and height plus one each, so a reported width
        // of 25 gives 26 columns.
        val width = rect[2] + 1
        val height = rect[3] + 1
        val trimmed = BitMatrix(width, height)
        trimmed.clear()
        for (x in 0 until width) {
            for (y in 0 until height) {
                if (matrix[rect[0] + x, rect[1] + y]) trimmed.set(x, y)
            }
        }
        return trimmed
    }
}

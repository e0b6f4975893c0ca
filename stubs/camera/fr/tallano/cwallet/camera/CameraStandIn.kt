/*
 * Stand-in for the device camera, which cannot be had here. A scan answers the product code held
 * before the lens (productCodeInView, null when none); a picture is a plain white receipt-sized
 * image, as PNG bytes.
 */
package fr.tallano.cwallet.camera

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

object CameraStandIn {
    /** The product code in front of the lens, if any. */
    @JvmStatic
    var productCodeInView: String? = null

    /** Scans a barcode: the code in view, or null when there is none. */
    @JvmStatic
    fun scanProductCode(): String? = productCodeInView

    /** Takes a picture: a plain white 60x120 image, as PNG bytes. */
    @JvmStatic
    fun takePicture(): ByteArray {
        val bitmap = Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}

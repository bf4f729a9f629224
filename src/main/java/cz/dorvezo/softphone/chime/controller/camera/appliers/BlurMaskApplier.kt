package cz.dorvezo.softphone.chime.controller.camera.appliers

import android.content.Context
import android.graphics.Bitmap
import android.util.Size

/** Blurs the background of camera frames: the frame scaled down and back up. */
class BlurMaskApplier(context: Context, size: Size) : RenderScriptMaskApplier(context, size) {

    override fun background(source: IntArray): IntArray {
        val frame = Bitmap.createBitmap(source, size.width, size.height, Bitmap.Config.ARGB_8888)
        val small = Bitmap.createScaledBitmap(frame, (size.width / BLUR_FACTOR).coerceAtLeast(1), (size.height / BLUR_FACTOR).coerceAtLeast(1), true)
        val blurred = Bitmap.createScaledBitmap(small, size.width, size.height, true)
        return IntArray(size.width * size.height).also { blurred.getPixels(it, 0, size.width, 0, 0, size.width, size.height) }
    }

    companion object {
        private const val BLUR_FACTOR = 16
    }
}

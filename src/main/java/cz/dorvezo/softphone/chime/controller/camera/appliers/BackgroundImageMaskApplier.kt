package cz.dorvezo.softphone.chime.controller.camera.appliers

import android.content.Context
import android.graphics.Bitmap
import android.util.Size

/** Puts an image behind the person in camera frames. */
class BackgroundImageMaskApplier(context: Context, size: Size, image: Bitmap) : RenderScriptMaskApplier(context, size) {

    private val pixels = IntArray(size.width * size.height).also {
        val scaled = if (image.width == size.width && image.height == size.height) image
        else Bitmap.createScaledBitmap(image, size.width, size.height, true)
        scaled.getPixels(it, 0, size.width, 0, 0, size.width, size.height)
    }

    override fun background(source: IntArray): IntArray = pixels
}

/*
 * Builds a BackgroundImageMaskApplier for the segmentation pipeline and hands it a background
 * picture loaded from the app assets. The picture is decoded, turned according to the inherited
 * frame rotation, then center-cropped and scaled to the frame size. Because the pipeline recreates
 * its applier when frame size or rotation changes, the picture is reloaded with each rebuild and
 * stays matched to the new geometry.
 */
package cz.dorvezo.softphone.chime.controller.camera.processors

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.controller.camera.appliers.BackgroundImageMaskApplier
import cz.dorvezo.softphone.chime.controller.camera.appliers.RenderScriptMaskApplier
import java.io.IOException
import java.io.InputStream

class BackgroundReplacementProcessor : RenderScriptSegmenterProcessor() {

    private val LOG = Log(BackgroundReplacementProcessor::class.java)

    override fun createApplier(): RenderScriptMaskApplier {
        return BackgroundImageMaskApplier(
            AndroidUtil.getContext(),
            frameSize,
            loadBackgroundImage()
        )
    }

    private fun loadBackgroundImage(): Bitmap {
        val assetManager = AndroidUtil.getAssets()
        val inputStream: InputStream? = try {
            assetManager.open("segmentation_bg.png")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bitmap = BitmapFactory.decodeStream(inputStream)
        return ThumbnailUtils.extractThumbnail(
            bitmap.applyRotation(),
            frameSize.width,
            frameSize.height
        )
    }

    // Turns the background image to match the orientation of the camera frames
    private fun Bitmap.applyRotation(): Bitmap {
        // Example: a rotation of 90 turns the image by -90 degrees, a quarter turn
        // counter-clockwise, while rotations other than 0, 90 and 270 leave it as it is.
        return when (rotation) {
            0 -> rotate(180f)
            90 -> rotate(-90f)
            270 -> rotate(90f)
            else -> this
        }
    }

    private fun Bitmap.rotate(degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        // Filtering is on for smoother resampling, and a quarter turn swaps the dimensions, so
        // 640x480 becomes 480x640 before the crop to frame size.
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }
}

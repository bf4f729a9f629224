/*
 * Turns each camera frame into an RGBA video frame by running a segmentation mask through a
 * RenderScript applier that subclasses create. The applier and an ImageWriter feeding its input
 * surface are created lazily on the first frame. Both are torn down and rebuilt whenever the frame
 * size or rotation changes, so they match the new configuration. For each frame the mask is set
 * and a buffer callback is installed before the image is queued. The callback emits the frame,
 * closes the camera image and resumes the continuation.
 */
package cz.dorvezo.softphone.chime.controller.camera.processors

import android.media.ImageWriter
import androidx.camera.core.ImageProxy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoFrame
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.buffer.VideoFrameRGBABuffer
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.controller.camera.appliers.RenderScriptMaskApplier
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class RenderScriptSegmenterProcessor : SegmenterProcessor() {

    private val LOG = Log(RenderScriptSegmenterProcessor::class.java)

    private var maskApplier: RenderScriptMaskApplier? = null
    private var maskApplierInput: ImageWriter? = null

    protected abstract fun createApplier(): RenderScriptMaskApplier

    override fun applyImageProcessing(
        cont: Continuation<Unit>,
        frame: ImageProxy,
        mask: FloatArray,
        callback: (VideoFrame?) -> Unit
    ) {

        if (maskApplier == null) {
            initApplier()
        }

        // Four bytes per pixel in the RGBA output
        val stride = frame.planes[0].rowStride * 4

        maskApplier!!.setMask(mask)
        // The callback is replaced on every frame so it captures this frame's image, timestamp and
        // continuation, and it has to be set before the image is queued.
        maskApplier!!.setBufferCallback { buffer ->
            buffer.rewind()
            callback(
                VideoFrame(
                    frame.imageInfo.timestamp,
                    VideoFrameRGBABuffer(
                        frameSize.width,
                        frameSize.height,
                        buffer,
                        stride
                    ) { buffer.rewind() },
                    rotation = videoRotation
                )
            )
            frame.close()
            // Resuming only after the output buffer has been delivered lets the caller wait until
            // this frame is finished.
            cont.resume(Unit)
        }
        maskApplierInput!!.queueInputImage(frame.image!!)
    }

    override fun onFrameSizeChanged() {
        onConfigChanged()
    }

    override fun onFrameRotationChanged() {
        onConfigChanged()
    }

    private fun initApplier() {
        createApplier().let {
            maskApplier = it
            // A maxImages of 1 lets the writer hold a single pending input image at a time.
            maskApplierInput = ImageWriter.newInstance(it.inputSurface, 1)
        }
    }

    protected open fun onConfigChanged() {
        updateConversionScript()
    }

    private fun destroyConversionScript() {
        maskApplierInput?.close()
        maskApplier?.destroy()
        maskApplierInput = null
        maskApplier = null
    }

    override fun onDestroy() {
        destroyConversionScript()
    }

    private fun updateConversionScript() {
        destroyConversionScript()
        initApplier()
    }
}

/*
 * Runs camera frames through an ML Kit selfie segmenter and hands each frame, with its per-pixel
 * float mask, to a subclass that builds the outgoing video frame. processFrame starts a coroutine
 * that suspends until doProcessFrame or the subclass resumes its continuation. doProcessFrame
 * first updates the stored frame size and rotation, firing the subclass hooks on changes, and then
 * blocks while the segmenter runs. Frames with no image or no mask are reported to the callback as
 * null and closed here.
 */
package cz.dorvezo.softphone.chime.controller.camera.processors

import android.util.Size
import androidx.camera.core.ImageProxy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoFrame
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRotation
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import cz.dorvezo.ali.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class SegmenterProcessor : FrameProcessor {

    private val LOG = Log(SegmenterProcessor::class.java)

    /**
     * The starting value means a first 640x480 frame does not call onFrameSizeChanged.
     */
    protected var frameSize = Size(640, 480)
        private set

    /**
     * Starting at 270 means a first frame already at 270 degrees does not call
     * onFrameRotationChanged.
     */
    protected var rotation = 270
        private set

    protected var videoRotation = VideoRotation.Rotation270
        private set

    private val frameDispatcher = CoroutineScope(Dispatchers.Default)
    private val segmenter: Segmenter = createSegmenter()

    override fun processFrame(
        frame: ImageProxy,
        callback: (VideoFrame?) -> Unit,
    ) {
        // A frame with no image is closed at once so its camera buffer is released, and the
        // callback still gets null.
        if (frame.image == null) {
            callback(null)
            frame.close()
            return
        }

        frameDispatcher.launch {
            coroutineScope {
                withContext(Dispatchers.Default) {
                    // The coroutine stays suspended until cont is resumed, so a path that never
                    // resumes it leaves the coroutine hanging.
                    suspendCoroutine<Unit> { cont ->
                        doProcessFrame(cont, frame, callback)
                    }
                }
            }
        }
    }

    internal fun doProcessFrame(
        cont: Continuation<Unit>,
        frame: ImageProxy,
        callback: (VideoFrame?) -> Unit,
    ) {
        // Size and rotation are checked first so the subclass hooks run before
        // applyImageProcessing sees this frame.
        checkFrameSize(frame)
        checkRotation(frame)

        val mask = getImageMask(frame)

        if (null == mask) {
            callback(null)
            frame.close()
            cont.resume(Unit)
            return
        }

        // The implementation is responsible for resuming cont once the frame is handled.
        applyImageProcessing(cont, frame, mask, callback)
    }

    private fun checkFrameSize(frame: ImageProxy) {
        if (frameSize.width != frame.width || frameSize.height != frame.height) {
            frameSize = Size(frame.width, frame.height)
            onFrameSizeChanged()
        }
    }

    private fun checkRotation(frame: ImageProxy) {
        if (rotation != frame.imageInfo.rotationDegrees) {
            rotation = frame.imageInfo.rotationDegrees
            videoRotation = getVideoRotation(frame)
            onFrameRotationChanged()
        }
    }

    /**
     * runBlocking holds the current thread until the segmenter's listener delivers a mask or null.
     */
    private fun getImageMask(imageProxy: ImageProxy): FloatArray? = runBlocking {
        val mask = withContext(Dispatchers.Default) { runSegmenter(imageProxy) }
        if (null == mask) {
            null
        } else {
            // The mask holds one float per pixel, so a 640x480 mask fills 307200 entries.
            FloatArray(mask.width * mask.height).also {
                mask.buffer.asFloatBuffer().get(it)
            }.apply {
                // Reversing a row-major array turns the mask by 180 degrees: the first pixel
                // becomes the last.
                reverse()
            }
        }
    }

    /**
     * A failed task resumes with null rather than an exception, so doProcessFrame passes a null
     * frame to the callback.
     */
    private suspend fun runSegmenter(imageProxy: ImageProxy): SegmentationMask? =
        suspendCoroutine { cont ->
            segmenter.process(InputImage.fromMediaImage(imageProxy.image!!, getMaskRotation(imageProxy)))
                .addOnSuccessListener { mask -> cont.resume(mask) }
                .addOnFailureListener { cont.resume(null) }
        }

    override fun destroy() {
        segmenter.close()
        onDestroy()
    }

    /**
     * Gives the segmenter the camera rotation minus 90 degrees, so 90 becomes 0 and 0 becomes 270.
     * Unknown values fall back to 0.
     */
    private fun getMaskRotation(imageProxy: ImageProxy): Int {
        return when (imageProxy.imageInfo.rotationDegrees) {
            0 -> 270
            90 -> 0
            180 -> 90
            270 -> 180
            else -> 0
        }
    }

    private fun getVideoRotation(imageProxy: ImageProxy): VideoRotation =
        when (imageProxy.imageInfo.rotationDegrees) {
            90 -> VideoRotation.Rotation90
            180 -> VideoRotation.Rotation180
            270 -> VideoRotation.Rotation270
            else -> VideoRotation.Rotation0
        }

    private fun createSegmenter(): Segmenter {
        // STREAM_MODE is the segmenter mode meant for a continuous stream of frames.
        val options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .build()
        return Segmentation.getClient(options)
    }

    protected abstract fun onFrameSizeChanged()
    protected abstract fun onFrameRotationChanged()
    protected abstract fun applyImageProcessing(
        cont: Continuation<Unit>,
        frame: ImageProxy,
        mask: FloatArray,
        callback: (VideoFrame?) -> Unit,
    )

    protected abstract fun onDestroy()
}

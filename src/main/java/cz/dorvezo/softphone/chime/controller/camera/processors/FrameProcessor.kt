/*
 * Defines how camera frames are processed one at a time: each frame is passed in with a callback
 * that receives the resulting video frame or null, and destroy releases the processor.
 */
package cz.dorvezo.softphone.chime.controller.camera.processors

import androidx.camera.core.ImageProxy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoFrame

interface FrameProcessor {

    fun processFrame(
        frame: ImageProxy,
        callback: (VideoFrame?) -> Unit
    )

    fun destroy()

    enum class UseCase {
        SWAP_BACKGROUND,
        BLUR_BACKGROUND,
        NONE
    }

    companion object {
        /**
         * NONE yields null, so the caller gets no processor at all.
         */
        fun getFrameProcessor(useCase: UseCase): FrameProcessor? {
            return when (useCase) {
                UseCase.SWAP_BACKGROUND -> BackgroundReplacementProcessor()
                UseCase.BLUR_BACKGROUND -> BackgroundBlurProcessor()
                else -> null
            }
        }
    }
}

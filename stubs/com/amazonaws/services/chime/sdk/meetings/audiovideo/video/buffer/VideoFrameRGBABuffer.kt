// Stand-in for the Amazon Chime SDK frame buffers (not served).
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.buffer

import java.nio.ByteBuffer

interface VideoFrameBuffer {
    val width: Int
    val height: Int
    fun release()
}

class VideoFrameRGBABuffer(
    override val width: Int,
    override val height: Int,
    val data: ByteBuffer,
    val stride: Int,
    private val releaseCallback: Runnable
) : VideoFrameBuffer {
    /**
     * Calls back on every release; the SDK does so only once releases balance retains.
     */
    override fun release() = releaseCallback.run()
}

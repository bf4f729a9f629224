// Stand-in for the Amazon Chime SDK video classes (not served): tiles are bookkeeping only, no frames are rendered.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.buffer.VideoFrameBuffer

enum class VideoPauseState { Unpaused, PausedByUserRequest, PausedForPoorConnection }

data class VideoTileState(
    val tileId: Int,
    val attendeeId: String,
    val videoStreamContentWidth: Int,
    val videoStreamContentHeight: Int,
    val pauseState: VideoPauseState,
    val isLocalTile: Boolean
) {
    val isContent: Boolean get() = attendeeId.endsWith("#content")
}

interface VideoTileObserver {
    fun onVideoTileAdded(tileState: VideoTileState)
    fun onVideoTileRemoved(tileState: VideoTileState)
    fun onVideoTilePaused(tileState: VideoTileState)
    fun onVideoTileResumed(tileState: VideoTileState)
    fun onVideoTileSizeChanged(tileState: VideoTileState)
}

enum class VideoRotation(val degrees: Int) { Rotation0(0), Rotation90(90), Rotation180(180), Rotation270(270) }

class VideoFrame(val timestampNs: Long, val buffer: VideoFrameBuffer, val rotation: VideoRotation = VideoRotation.Rotation0)

interface VideoRenderView

/** A view a video tile is bound to; without media it only remembers the bound tile. */
open class DefaultVideoRenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), VideoRenderView {
    var boundTileId: Int? = null
}

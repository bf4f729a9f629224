package cz.dorvezo.softphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

/** A video tile of the meeting with the view it is rendered into, if any. */
data class VideoCollectionTile(
    val attendeeName: String,
    val videoTileState: VideoTileState,
) {
    var videoRenderView: VideoStreamView? = null

    val tileId: Int get() = videoTileState.tileId
    val isContent: Boolean get() = videoTileState.isContent
    val isActive: Boolean get() = videoTileState.pauseState == VideoPauseState.Unpaused
}

/*
 * Suspendable task that clears a removed video tile. It unbinds the tile, switches the camera flag
 * off for a local tile, drops the stored tile state and notifies the controller about the
 * attendee.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

import kotlinx.coroutines.CoroutineScope

internal class VideoTileRemovedTask(
    private val tileState: VideoTileState,
    private val controller: MeetingController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tileId = tileState.tileId
        controller.unbindVideo(tileId)
        // The flag is written only when it is currently true, so a false or null value is left
        // unchanged.
        if (tileState.isLocalTile && controller.isCameraOnData.value == true) {
            controller.isCameraOnData.value = false
        }
        controller.meetingModel.videoTileStates.removeAll { videoCollectionTile ->
            videoCollectionTile.tileId == tileId
        }
        controller.onVideoRemovedUpdate(controller.getAttendeeId(tileState.attendeeId))
    }
}

/*
 * Contract for the component that tracks video tiles and attaches them to render views. The
 * lookups and counts take a VideoPriority that defaults to DEFAULT, and a tile can be unbound by
 * its id or by its tile object.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.VideoCollectionTile
import cz.dorvezo.softphone.chime.data.VideoStreamView

interface MeetingViewBinder {
    /**
     * Selector passed to the tile queries below; DEFAULT is used when a caller gives none.
     */
    enum class VideoPriority {
        ATTENDEE,
        CONTENT,
        DEFAULT;
    }

    fun removeAllViews()
    fun getVideoTiles(videoPriority: VideoPriority = VideoPriority.DEFAULT): Collection<VideoCollectionTile>
    fun findActiveVideo(attendeeId: String, videoPriority: VideoPriority = VideoPriority.DEFAULT): VideoCollectionTile?
    fun findPausedVideo(attendeeId: String, videoPriority: VideoPriority = VideoPriority.DEFAULT): VideoCollectionTile?
    fun getActiveVideoCount(videoPriority: VideoPriority = VideoPriority.DEFAULT): Int

    fun bindView(videoRenderView: VideoStreamView, videoCollectionTile: VideoCollectionTile)
    fun removeView(videoRenderView: VideoStreamView, release: Boolean)
    fun unbindVideo(tileId: Int)
    fun unbindVideo(videoTile: VideoCollectionTile)
}

/*
 * Shows at most one of three slots: the attendee speaker panel, an optional floating speaker view,
 * or screen-share content. Each public show method clears the other two slots first and fills the
 * chosen one last, and clearView empties all three. Every slot change goes through updateVideo,
 * which binds a tile to a video view through MeetingViewBinder and shows it, or hides the view and
 * removes it from the binder. The has queries only read visibility, so they reflect the most
 * recent update.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.transition.Fade
import androidx.transition.TransitionManager

import cz.dorvezo.gui.softphone.databinding.ChimeActiveSpeakerViewLayoutBinding
import cz.dorvezo.softphone.chime.controller.MeetingViewBinder
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.VideoCollectionTile
import cz.dorvezo.softphone.chime.data.VideoStreamView

/**
 * Custom view for showing active content, which could be an active speaker's video or a screen share.
 * It can also show the active speaker name and video in a separate floating speaker view.
 */
class ChimeActiveSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The binding's layout is inflated straight into this FrameLayout.
     */
    private val viewBinding = ChimeActiveSpeakerViewLayoutBinding.inflate(
        LayoutInflater.from(context), this
    )

    /**
     * Stays null until setFloatingSpeakerView runs; until then every floating update returns at
     * once, so showFloatingActiveSpeaker only clears the other slots.
     */
    private var floatingSpeakerView: ChimeFloatingSpeakerView? = null

    fun setFloatingSpeakerView(view: ChimeFloatingSpeakerView,
                               videoViewBinder: MeetingViewBinder) {
        // This clears the previously attached floating view, if any, before the swap; the new view
        // is assigned afterwards and is left as it is.
        updateFloatingActiveSpeaker(null, videoViewBinder)
        this.floatingSpeakerView = view
    }

    fun showActiveSpeaker(activeSpeaker: RosterAttendee, videoViewBinder: MeetingViewBinder) {
        // The other two slots are cleared first, so afterwards only the attendee panel can be
        // visible.
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(null, videoViewBinder)
        updateAttendeeActiveSpeaker(activeSpeaker, videoViewBinder)
    }

    fun showFloatingActiveSpeaker(activeSpeaker: RosterAttendee, videoViewBinder: MeetingViewBinder) {
        updateActiveContent(null, videoViewBinder)
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(activeSpeaker, videoViewBinder)
    }

    fun showScreenSharing(videoTile: VideoCollectionTile?, videoViewBinder: MeetingViewBinder) {
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(videoTile, videoViewBinder)
    }

    fun clearView(videoViewBinder: MeetingViewBinder) {
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(null, videoViewBinder)
    }

    fun hasActiveSpeakerVideo(): Boolean {
        // Becomes true only after updateVideo has bound a tile to this view; the name panel can be
        // visible while this is still false.
        return viewBinding.activeSpeakerVideoAttendeeView.visibility == View.VISIBLE
    }

    fun hasFloatingSpeakerVideo(): Boolean {
        // With no floating view attached, the chain yields null, which never equals VISIBLE, so
        // the result is false.
        return floatingSpeakerView?.videoView?.visibility == View.VISIBLE
    }

    fun hasScreenSharingVideo(): Boolean {
        return viewBinding.activeSpeakerVideoContentView.visibility == View.VISIBLE
    }

    private fun updateAttendeeActiveSpeaker(activeSpeaker: RosterAttendee?, videoViewBinder: MeetingViewBinder) {
        if (activeSpeaker != null) {
            val attendeeId = activeSpeaker.attendeeId
            val attendeeName = activeSpeaker.attendeeName

            viewBinding.speakerNameAttendeeView.text = attendeeName
            // The name panel is shown even when no video tile is found; in that case only the
            // video view stays hidden.
            viewBinding.activeSpeakerAttendeeView.visibility = View.VISIBLE

            // Uses ATTENDEE priority here, while the floating path uses the binder's default
            // lookup.
            val tile = videoViewBinder.findActiveVideo(attendeeId, MeetingViewBinder.VideoPriority.ATTENDEE)
            updateVideo(tile, videoViewBinder, viewBinding.activeSpeakerVideoAttendeeView)
        } else {
            updateVideo(null, videoViewBinder, viewBinding.activeSpeakerVideoAttendeeView)
            viewBinding.activeSpeakerAttendeeView.visibility = View.GONE
        }
    }

    private fun updateFloatingActiveSpeaker(activeSpeaker: RosterAttendee?, videoViewBinder: MeetingViewBinder) {
        floatingSpeakerView ?: return

        // A 250 ms fade animates the visibility changes made below on the floating view.
        val fade = Fade()
        fade.duration = 250L
        // If starting the transition throws, the exception is swallowed and the visibility updates
        // still apply, just without animation.
        try {
            TransitionManager.beginDelayedTransition(floatingSpeakerView as ViewGroup, fade)
        } catch (e: Exception) {
            // ignore
        }

        if (activeSpeaker != null) {
            val attendeeId = activeSpeaker.attendeeId
            val attendeeName = activeSpeaker.attendeeName
            val tile = videoViewBinder.findActiveVideo(attendeeId)

            floatingSpeakerView?.setSpeakerName(attendeeName)
            floatingSpeakerView?.visibility = View.VISIBLE
            // The floating panel appears with the speaker's name even without video; its video
            // area opens only when a tile was found.
            floatingSpeakerView?.showVideoView(tile != null)
            updateVideo(tile, videoViewBinder, floatingSpeakerView!!.videoView)
        } else {
            // The video is unbound before the panel is hidden, so no tile stays bound to the
            // hidden view.
            updateVideo(null, videoViewBinder, floatingSpeakerView!!.videoView)
            floatingSpeakerView?.showVideoView(false)
            floatingSpeakerView?.visibility = View.GONE
        }
    }

    private fun updateActiveContent(videoTile: VideoCollectionTile?, videoViewBinder: MeetingViewBinder) {
        // A tile that isn't content is treated like null, which clears and hides the content slot.
        if (videoTile != null && videoTile.isContent) {
            viewBinding.activeSpeakerContentView.visibility = View.VISIBLE
            updateVideo(videoTile, videoViewBinder, viewBinding.activeSpeakerVideoContentView)
        } else {
            updateVideo(null, videoViewBinder, viewBinding.activeSpeakerVideoContentView)
            viewBinding.activeSpeakerContentView.visibility = View.GONE
        }
    }

    private fun updateVideo(
        videoTile: VideoCollectionTile?, videoViewBinder: MeetingViewBinder,
        videoView: VideoStreamView
    ) {
        if (videoTile != null) {
            videoViewBinder.bindView(videoView, videoTile)
            videoView.visibility = View.VISIBLE
        } else {
            videoView.visibility = View.GONE
            videoViewBinder.removeView(videoView, true)
        }
    }
}

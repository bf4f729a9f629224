/*
 * View contract for the recordings list: it can redraw rows to show download progress, and it
 * reports requests to download a recording by URL and file name or to play one.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.ChimeRecording

interface ChimeRecordingsFragmentMvx : ObservableViewMvx<ChimeRecordingsFragmentMvx.Listener>, BaseMeetingsFragmentViewMvx<ChimeRecording> {
    /** Redraws the download progress and states. */
    fun notifyUpdate()

    interface Listener : BaseMeetingsFragmentViewMvx.Listener {
        fun onDownloadRecordingClicked(url: String, filename: String)
        fun onPlayRecordingClicked(title: String, filename: String)
    }
}

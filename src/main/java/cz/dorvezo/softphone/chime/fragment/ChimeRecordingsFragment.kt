/*
 * Lists meeting recordings, downloads them into file storage and opens downloaded ones in a
 * playback activity. progressMap, keyed by URL, holds each running download's percentage, and the
 * presence of a key is what marks a row as DOWNLOADING. The view reads that state through the
 * getDownloadState and getDownloadProgress callbacks passed to it at construction. While downloads
 * run, notifyUpdate reposts itself every second on the shared handler to redraw progress. The loop
 * stops when the map empties or the view is destroyed. After each list response, a toast warns
 * about the nearest expiry within one to three days among recordings not yet on disk.
 */
package cz.dorvezo.softphone.chime.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.chime.RecordingPlaybackActivity
import cz.dorvezo.softphone.chime.data.ChimeRecording
import cz.dorvezo.softphone.chime.data.DownloadState
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.chime.mvxview.ChimeRecordingsFragmentMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeRecordingsFragmentMvxImpl
import cz.dorvezo.softphone.chime.mvxview.ChimeRecordingsFragmentPresenter
import cz.dorvezo.util.DateTimeUtils
import cz.dorvezo.util.Permissions
import java.util.concurrent.TimeUnit

class ChimeRecordingsFragment : BaseMeetingsFragment<ChimeRecording>(),
    ChimeRecordingsFragmentMvx.Listener,
    ChimeRecordingsFragmentPresenter.Listener {

    private lateinit var chimeRecordingsFragmentMvx: ChimeRecordingsFragmentMvx

    private val recordingsPresenter = ChimeRecordingsFragmentPresenter()
    /**
     * Values are percentages from 0 to 100, and an entry exists only from the start of a download
     * until its completion callback runs.
     */
    private val progressMap: MutableMap<String, Int> = mutableMapOf()
    private val storagePermission = Permissions.STORAGE

    init {
        recordingsPresenter.registerListener(this)
    }

    /**
     * Kept as one instance so that removeCallbacks can find and cancel the copy already posted.
     */
    var notifyUpdateRunnable = Runnable { notifyUpdate() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        chimeRecordingsFragmentMvx = ChimeRecordingsFragmentMvxImpl(
            inflater,
            container,
            recordingsPresenter.isNextPageAvailable,
            ::getDownloadState,
            ::getDownloadProgress
        )
        baseView = chimeRecordingsFragmentMvx
        chimeRecordingsFragmentMvx.registerListener(this)
        recordingsPresenter.loadRecordings()
        return chimeRecordingsFragmentMvx.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the one-second redraw loop so it cannot call into the view after it has been torn
        // down.
        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
    }

    override fun getItems(): List<ChimeRecording> = recordingsPresenter.recordings.toList()

    override fun onSwipeRefresh() = recordingsPresenter.refreshRecordings()

    override fun loadNextPage() = recordingsPresenter.loadNextPage()

    override fun getErrorRes() = R.string.chime_meeting_cant_fetch_recordings

    override fun onDownloadRecordingClicked(url: String, filename: String) {
        var grantedPermissionCount = 0
        storagePermission.request { permission, status ->
            // Start the download once every storage permission has reported back
            if (++grantedPermissionCount == storagePermission.permissionStrings.size) {
                // The cache file is removed first so the download writes into a fresh file.
                val file = FileStorageManager.get().createCacheFile(filename).also { it.delete() }
                // Completion handler: drops the URL from the progress map and stops the redraw
                // loop once no downloads remain. On success it saves the cache file into storage
                // and toasts the saved path; otherwise it toasts the server message or a generic
                // error. The cache file is deleted either way.
                val download: (StatusInfo) -> Unit = {
                    progressMap.remove(url)
                    if (progressMap.isEmpty()) {
                        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
                    }
                    if (it.success) {
                        FileStorageManager.get().save(file, 0, 0)?.run {
                            FileStorageManager.get().getFile(filename, 0, 0)?.run {
                                AndroidUtil.toast(true, R.string.chime_meeting_recording_downloaded, absolutePath)
                            }
                        }
                        chimeRecordingsFragmentMvx.notifyUpdate()
                    } else {
                        if (!it.message.isNullOrEmpty()) {
                            AndroidUtil.toast(true, it.message)
                        } else {
                            AndroidUtil.toast(true, R.string.chime_meeting_cant_download_recording)
                        }
                    }
                    file.delete()
                }
                // Added before notifyUpdate so the row immediately shows DOWNLOADING at 0 and the
                // one-second loop starts.
                progressMap[url] = 0
                notifyUpdate()
                ChimeMeetingHandler.getInstance()
                    .downloadRecording(url, file, download) { progress: Long, total: Long ->
                        if (total > 0) {
                            // Multiplies before dividing to keep integer precision; for example,
                            // 30 of 120 bytes gives 3000 / 120 = 25. A total of zero or less
                            // leaves the last value unchanged.
                            progressMap[url] = (progress * 100 / total).toInt()
                        }
                    }
            }
        }
    }

    override fun onPlayRecordingClicked(title: String, filename: String) {
        val file = FileStorageManager.get().getFile(filename, 0, 0)
        val intent = Intent(activity, RecordingPlaybackActivity::class.java)
        intent.putExtra("recording_path", file?.absolutePath)
        startActivity(intent)
    }

    override fun onGetRecordingsResponse(recordings: Collection<ChimeRecording>, nextPageAvailable: Boolean) {
        onRefreshed(recordings, nextPageAvailable)
        // Warn about the soonest expiry among recordings that have not been downloaded yet
        var closestExpiryDate = Long.MAX_VALUE
        recordings.forEach {
            // Days are counted from yesterday's date boundary and truncated to whole days by
            // toDays.
            val diff = it.expiresAt.toMilliseconds() - DateTimeUtils().dateBoundaryYesterday.time
            val daysRemaining = TimeUnit.MILLISECONDS.toDays(diff)
            if (getDownloadState(it.url, it.fileName) == DownloadState.NOT_STARTED) {
                // Only values 1, 2 or 3 qualify, and the smallest such value is kept.
                if (daysRemaining in 1 until 4 && daysRemaining < closestExpiryDate) {
                    closestExpiryDate = daysRemaining
                }
            }
        }
        // If no recording qualified, Long.MAX_VALUE fails this range check and no toast is shown.
        if (closestExpiryDate in 1 until 4) {
            AndroidUtil.toast(true, R.string.chime_meeting_recordings_expiry_msg, closestExpiryDate.toString())
        }
    }

    override fun onError(error: String) = handleFailure(error)

    private fun getDownloadProgress(url: String) = progressMap[url] ?: 0

    private fun getDownloadState(url: String, filename: String) = when {
        progressMap.containsKey(url) -> DownloadState.DOWNLOADING
        // Checked after the progress map, so a file being downloaded again still reports
        // DOWNLOADING.
        FileStorageManager.get().getFile(filename, 0, 0) == null -> DownloadState.NOT_STARTED
        else -> DownloadState.COMPLETE
    }

    private fun notifyUpdate() {
        // Cancelling before reposting keeps at most one runnable pending, even when a click and
        // the loop both call this.
        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
        chimeRecordingsFragmentMvx.notifyUpdate()
        AndroidUtil.handler.postDelayed(notifyUpdateRunnable, 1000)
    }
}

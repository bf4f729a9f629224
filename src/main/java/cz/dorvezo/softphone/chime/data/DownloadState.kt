/*
 * Three stages of a download, from not started to complete.
 */
package cz.dorvezo.softphone.chime.data

enum class DownloadState {
    NOT_STARTED, DOWNLOADING, COMPLETE
}

/*
 * Supplies the logs shown for a LogPresenter after a login error. It builds a device-info entry
 * from the ANDROID_ID and adds the log text held by the InitialDownloader, gathering both off the
 * main thread.
 */
package cz.dorvezo.cloudsoftphone

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import cz.dorvezo.forms.activity.mvxview.LogPresenter
import cz.dorvezo.util.LogData
import cz.dorvezo.util.collectDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginErrorLogProvider(
    private val context: Context,
    private val initialDownloader: InitialDownloader
): LogPresenter.LogProvider {
    override suspend fun provideLogs(): List<LogData> =
        withContext(Dispatchers.Default) {
            // Device info always comes first, then the downloader log.
            mutableListOf(getDeviceInfo(), getLogs())
        }

    override fun clearLogs() { /* nothing to do */
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceInfo() =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).let {
            // A missing ANDROID_ID becomes an empty string before collectDeviceInfo.
            collectDeviceInfo(it.orEmpty(), context)
        }

    private fun getLogs(): LogData {
        val log = initialDownloader.getLog()
        return LogData("", log)
    }
}

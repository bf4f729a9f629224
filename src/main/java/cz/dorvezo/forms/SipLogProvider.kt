/*
 * Gathers diagnostic logs for the log presenter: it reads the phone's unique id, starts three
 * collectors concurrently on the Default dispatcher and returns their results as one list.
 * Clearing is passed straight to clearDeviceLog.
 */
package cz.dorvezo.forms

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.forms.activity.mvxview.LogPresenter
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.util.LogData
import cz.dorvezo.util.clearDeviceLog
import cz.dorvezo.util.collectDeviceInfo
import cz.dorvezo.util.collectLogCatLog
import cz.dorvezo.util.collectSipLog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class SipLogProvider : LogPresenter.LogProvider {
    override suspend fun provideLogs(): List<LogData> {
        val phoneUuid = Instance.System.getUniqueId()

        return withContext(Dispatchers.Default) {
            val logs = mutableListOf<LogData>()

            // Start all collection tasks and keep the Deferred objects
            // so we can retrieve the results later.
            val tasks = mutableSetOf<Deferred<LogData>>()

            tasks += async { collectDeviceInfo(phoneUuid, AndroidUtil.getContext()) }
            tasks += async { collectSipLog() }
            tasks += async { collectLogCatLog() }

            // Awaiting one at a time still lets all three run in parallel. The set keeps insertion
            // order, so device info comes first, then the SIP log, then logcat.
            for (task in tasks) logs += task.await()

            logs
        }
    }

    override fun clearLogs() {
        clearDeviceLog()
    }
}

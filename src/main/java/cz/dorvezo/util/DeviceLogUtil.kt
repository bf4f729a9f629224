/*
 * Gathers diagnostic text from three sources as titled LogData sections: app and device details,
 * the library's SIP log, and the logcat buffer. It can also clear those logs, share the joined
 * sections as a cached file, upload a stored log file by HTTP POST, and save a log under a
 * generated name. Failures come back as return values (false, null or an HTTP 400 code) instead of
 * exceptions.
 */
package cz.dorvezo.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.format.DateFormat

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.content.GuiContext
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.SDK
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.internal.MediaType

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Date

private val LOG = Log("DeviceLogUtil")

/**
 * The -d flag dumps the current buffer and exits, so the read loop in collectLogCatLog ends.
 * threadtime adds date, time, process and thread ids to each line.
 */
private const val LOGCAT_COMMAND = "/system/bin/logcat -d -v threadtime"
/**
 * Number of lines to collect from logcat buffer.
 */
private const val LOGCAT_MAX_LINES = 4096
private const val SUBJECT = "SIP Log"
private const val UPLOAD_LOG_URL = "https://siplog.upload.example/upload"
/**
 * Goes between sections when sharing, and between the description and the file bytes when
 * uploading.
 */
private const val SEPARATOR = "\n------------------------------------------------------------\n"
private const val MIME_TYPE = "text/plain"

fun collectDeviceInfo(uuid: String, context: Context): LogData {
    val packageManager = context.packageManager
    val packageName = context.packageName
    // Stays null if the package lookup fails; the report then shows an empty version name and
    // version code 0.
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        LOG.warning("Cannot find my own package: %s", e)
    }

    // The order of arguments must match the placeholders in the device_log_pattern resource.
    val log = String.format(
            context.getString(R.string.device_log_pattern),
            packageName,
            packageInfo?.versionName ?: "",
            packageInfo?.versionCode ?: 0,
            Instance.library,
            SDK.cpuVersion,
            SDK.build,
            if (SDK.debug) "(debug)" else "",
            Build.MODEL,
            Build.BRAND,
            Build.DEVICE,
            uuid,
            Build.FINGERPRINT,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT)

    return LogData(context.getString(R.string.sip_log_tab_device), log)
}

fun collectSipLog(): LogData {
    // An empty SIP log is replaced with a localized "empty log" message naming SIP, so the section
    // is never blank.
    val log = Instance.Log.get().ifEmpty {
        AndroidUtil.getString(R.string.empty_log, AndroidUtil.getString(R.string.sip))
    }
    return LogData(AndroidUtil.getString(R.string.sip_log_tab_sip), log)
}

fun collectLogCatLog(): LogData {
    val logcat = StringBuilder()
    val logData: String
    try {
        val process = Runtime.getRuntime().exec(LOGCAT_COMMAND)
        val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

        // All logcat output is held in memory before it is trimmed.
        val lines = ArrayList<String>()
        bufferedReader.forEachLine {
            lines.add(it)
        }

        val first = if (lines.size > LOGCAT_MAX_LINES) {
            lines.size - LOGCAT_MAX_LINES
        } else {
            0
        }

        lines.subList(first, lines.size).forEachIndexed { index, line ->
            if (index > 0) {
                logcat.append("\n")
            }
            logcat.append(line)

        }

        logData = logcat.toString().ifEmpty {
            AndroidUtil.getString(R.string.empty_log, AndroidUtil.getString(R.string.logcat))
        }
    } catch (e: Exception) {
        // Any exception, including a failed exec, becomes a section holding the error text, so
        // callers always get a LogData.
        LOG.warning("Error while collection logcat logs: %s", e.message)
        return LogData(AndroidUtil.getString(R.string.sip_log_tab_android),
                AndroidUtil.getString(R.string.error_pattern, e.message))
    }

    return LogData(AndroidUtil.getString(R.string.sip_log_tab_android), logData)
}

fun clearDeviceLog() {
    try {
        // The exec'd process is not waited for. The library's SIP log is cleared next even if this
        // call failed.
        Runtime.getRuntime().exec("/system/bin/logcat -c")
    } catch (e: IOException) {
        LOG.error("Failed to clear logcat: %s", e.message)
    }
    Instance.Log.clear()
}

fun shareDeviceLog(logData: List<LogData>, activity: Activity, options: Collection<ShareLogOption>): Boolean {
    // Only the section bodies are joined, without titles. The result is empty only when every
    // section is empty or the list is empty.
    val log = TextUtils.join(SEPARATOR, logData.map { it.data })
    if (log.isEmpty()) {
        return false
    }

    val f = FileStorageManager.get().saveToCache(log.toByteArray(), "sip.txt")
    if (f == null) {
        return false
    }

    // SaveLog options are always offered; ReportLog only when preferences are loaded and
    // showDorvezo is enabled.
    val intents = options.filter {
        when (it) {
            is SaveLog -> true
            is ReportLog -> Instance.preferences != null && GuiContext.instance().showDorvezo.get()
        }
    }.map {
        it.getLabeledIntent(f)
    }.toTypedArray()

    // A support recipient is offered only when preferences are loaded; otherwise null is passed.
    val recipients = if (Instance.preferences != null) {
        arrayOf(GuiContext.instance().supportEmail.get())
    } else {
        null
    }

    Util.shareFile(activity, f, AndroidUtil.getString(R.string.sip_log_share), MIME_TYPE,
            SUBJECT, recipients, intents)

    return true
}

fun uploadDeviceLog(uri: Uri, description: String, userAgent: String): Int {
    // Declared outside the first try so the second block can read the response and disconnect.
    var connection: HttpURLConnection

    try {
        val postData = preparePostData(uri, description)

        val url = URL(UPLOAD_LOG_URL)
        connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "text/plain")
        connection.setRequestProperty("User-Agent", userAgent)
        connection.doOutput = true
        connection.instanceFollowRedirects = true
        // The declared length must equal the bytes written next, which it does because both come
        // from postData.
        connection.setFixedLengthStreamingMode(postData.size)
        connection.outputStream.write(postData)
    } catch (e: Exception) {
        // Any failure while reading the file or sending the request is reported as HTTP 400.
        return HttpURLConnection.HTTP_BAD_REQUEST
    }
    try {
        // This blocks until the server answers. The connection is closed in the finally block
        // whichever way this ends.
        val httpResult = connection.responseCode
        LOG.info("Post result: %d", httpResult)
        return httpResult
    } catch (e: Exception) {
        return HttpURLConnection.HTTP_BAD_REQUEST
    } finally {
        connection.disconnect()
    }
}

fun saveDeviceLog(uri: Uri, fileName: String): String? {
    // A blank file name is replaced with a timestamped default. On success the storage directory
    // is returned; on failure, null.
    val saveResult = FileStorageManager.get().save(uri, fileName.ifEmpty { generateDeviceLogDefaultFileName() },
            7, 0)
    return if (saveResult != null) {
        FileStorageManager.get().getStorageDirectory(7, MediaType.APPLICATION, 0)
    } else {
        null
    }
}

fun generateDeviceLogDefaultFileName(): String {
    // Produces the current local time in the given pattern followed by "_sip.txt".
    return String.format("%s_sip.txt",
            DateFormat.format("yyyy-MM-dd-hh-mm-ss", Date()))
}

private fun preparePostData(uri: Uri, description: String): ByteArray {
    val log: ByteArray = FileStorageManager.get().getInputStream(uri)!!.use {
        it.readBytes()
    }

    // The upload body is the description, a space, SEPARATOR, then the raw file bytes.
    val descriptionProcess = (description + " " + SEPARATOR).toByteArray()
    return descriptionProcess + log
}

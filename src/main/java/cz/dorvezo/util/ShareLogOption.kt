package cz.dorvezo.util

import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.forms.activity.ShareSipLogActivity
import java.io.File

/** An extra choice offered when sharing the log: handled by the app's own ShareSipLogActivity. */
sealed class ShareLogOption(private val state: Int, private val label: String) {
    /**
     * The chooser lists this option under the label and opens ShareSipLogActivity. That activity
     * gets the log as a file: URI string and the state that picks its action.
     */
    fun getLabeledIntent(file: File): LabeledIntent {
        val context = AndroidUtil.getContext()
        val intent = Intent(context, ShareSipLogActivity::class.java)
            .putExtra(ShareSipLogActivity.SIP_LOG_URI, Uri.fromFile(file).toString())
            .putExtra(ShareSipLogActivity.ACTION_STATE, state)
        return LabeledIntent(intent, context.packageName, label, 0)
    }
}

/** Save the log to a file the user picks. */
object SaveLog : ShareLogOption(ShareSipLogActivity.SAVE_SIP_LOG, "Save log")

/** Send the log to Dorvezo support. */
object ReportLog : ShareLogOption(ShareSipLogActivity.SEND_LOG_TO_DORVEZO, "Send log to Dorvezo")

/*
 * Shows the dialog for sharing a SIP log. onCreate reads a log URI and an action code from the
 * intent extras, finishes at once if either is missing, and otherwise shows the matching initial
 * dialog state. The view's post and save choices go to the presenter along with the stored URI.
 * Every state the presenter publishes through losShareState is shown again in the dialog, and
 * dismissing the dialog acts as a back press.
 */
package cz.dorvezo.forms.activity

import android.net.Uri
import android.os.Bundle
import cz.dorvezo.app.Activity
import cz.dorvezo.forms.activity.mvxview.ShareSipLogPresenter
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvxImpl

class ShareSipLogActivity : Activity(), ShareSipLogViewMvx.Listener {
    private lateinit var viewMvx: ShareSipLogViewMvx
    private lateinit var presenter: ShareSipLogPresenter
    private var logUri: Uri? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        viewMvx = ShareSipLogViewMvxImpl()
        viewMvx.registerListener(this)

        presenter = ShareSipLogPresenter(this)
        presenter.losShareState.observe(this, ::onLogShareState)

        val uri = intent.extras?.get(SIP_LOG_URI) as String?
        val state = intent.extras?.get(ACTION_STATE)

        // finish() returns Unit, so onCreate ends here without creating any dialog.
        if (uri == null || state == null) {
            return finish()
        }

        logUri = Uri.parse(uri)
        // Any other code, for example 3, falls back to Idle.
        val initialState = when (state) {
            SEND_LOG_TO_DORVEZO -> ShareSipLogViewMvx.LogShareState.Posting
            SAVE_SIP_LOG -> ShareSipLogViewMvx.LogShareState.Saving(presenter.generateDefaultFileName())
            else -> ShareSipLogViewMvx.LogShareState.Idle
        }
        viewMvx.showDialog(this, initialState)
    }

    override fun onPostLogSelected(description: String) {
        logUri?.let { presenter.postLog(it, description) }
    }

    override fun onSaveLogSelected(fileName: String) {
        logUri?.let { presenter.saveLog(it, fileName) }
    }

    override fun onDismiss() {
        onBackPressed()
    }

    private fun onLogShareState(logShareState: ShareSipLogViewMvx.LogShareState) {
        viewMvx.showDialog(this, logShareState)
    }

    companion object {
        const val SIP_LOG_URI = "sip_log_uri"
        const val ACTION_STATE = "action_state"

        const val SEND_LOG_TO_DORVEZO = 2
        const val SAVE_SIP_LOG = 4
    }
}

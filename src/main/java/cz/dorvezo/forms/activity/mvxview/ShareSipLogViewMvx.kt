/*
 * Contract for a view that shows one dialog per LogShareState and reports the user's send, save or
 * dismiss choices back through Listener.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ShareSipLogViewMvx : ObservableViewMvx<ShareSipLogViewMvx.Listener> {
	/**
	 * Idle means no dialog; the other states carry text that is shown in, or prefilled into, their
	 * dialog.
	 */
	sealed class LogShareState {
		object Idle : LogShareState()
		object Posting : LogShareState()
		object PostDone : LogShareState()
		object PostError : LogShareState()
		class Saving(val fileName: String) : LogShareState()
		class PermissionError(val fileName: String) : LogShareState()
		class SaveDone(val filePath: String) : LogShareState()
		class SaveError(val filePath: String) : LogShareState()
		class Progress(val title: String) : LogShareState()
	}

	interface Listener {
		fun onPostLogSelected(description: String)
		fun onSaveLogSelected(fileName: String)
		fun onDismiss()
	}

	fun showDialog(context: Context, state: LogShareState)
}

/*
 * Renders each LogShareState as an AlertDialog and forwards button presses and cancels to every
 * registered listener. showDialog dismisses the dialog it last showed, builds a new one through a
 * per-state builder method, then stores it, so this view keeps at most one dialog open at a time.
 * The input dialogs read their EditText only when the positive button is pressed. The result and
 * error dialogs report onDismiss from both their OK button and a cancel.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Application
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.content.GuiContext
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState
import cz.dorvezo.gui.R
import cz.dorvezo.util.ViewUtil

class ShareSipLogViewMvxImpl : BaseObservableViewMvx<ShareSipLogViewMvx.Listener>(), ShareSipLogViewMvx {
	/**
	 * Holds the last dialog shown. It is not cleared when the user closes that dialog, nor when
	 * the state is Idle.
	 */
	private var currentDialog: DialogInterface? = null
	override fun showDialog(context: Context, state: LogShareState) {
		// Closing the previous dialog first lets Idle close whatever is open, because Idle then
		// returns without showing anything.
		currentDialog?.dismiss()
		val dialogBuilder: AlertDialog.Builder = when (state) {
			is LogShareState.Posting -> getPostingDialog(context)
			is LogShareState.Saving -> getSavingDialog(state.fileName, context)
			is LogShareState.PostDone -> getPostDoneDialog(context)
			is LogShareState.SaveDone -> getSaveDoneDialog(state.filePath, context)
			is LogShareState.PostError -> getPostErrorDialog(context)
			is LogShareState.SaveError -> getSaveErrorDialog(state.filePath, context)
			is LogShareState.PermissionError -> getPermissionErrorDialog(state.fileName, context)
			is LogShareState.Progress -> getProgressDialog(state.title, context)
			// Idle shows no dialog
			else -> return
		}
		// The font is applied to the created dialog before it is shown. The dialog is then stored
		// so the next state change can close it.
		val dialog = dialogBuilder.create()
		ViewUtil.applyFontToDialog(dialog)
		dialog.show()
		currentDialog = dialog
	}

	/**
	 * The description field starts empty. On Send its current text, which may be empty, goes to
	 * onPostLogSelected.
	 */
	private fun getPostingDialog(context: Context): AlertDialog.Builder {
		val text = EditText(context).apply {
			typeface = Application.instance().defaultFont
		}

		val listener = DialogInterface.OnClickListener { di, i ->
			when (i) {
				DialogInterface.BUTTON_NEGATIVE -> listeners.forEach { it.onDismiss() }
				DialogInterface.BUTTON_POSITIVE -> listeners.forEach { it.onPostLogSelected(text.text.toString()) }
			}
			// Dismissing through a button does not invoke the cancel listener below, so each close
			// is reported once.
			di.dismiss()
		}
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.description)
			setMessage(R.string.please_enter_description)
			setPositiveButton(R.string.send, listener)
			setNegativeButton(R.string.cancel, listener)
			setView(text)
			setCancelable(true)
			// Fires when the user cancels, for example with back, which setCancelable(true)
			// allows. It is reported the same as Cancel.
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	/**
	 * Same shape as the posting dialog, but the field is prefilled with the suggested name. If the
	 * user edits it, the edited text is what onSaveLogSelected receives.
	 */
	private fun getSavingDialog(fileName: String, context: Context): AlertDialog.Builder {
		val text = EditText(context).apply {
			typeface = Application.instance().defaultFont
			setText(fileName)
		}

		val listener = DialogInterface.OnClickListener { di, i ->
			when (i) {
				DialogInterface.BUTTON_NEGATIVE -> listeners.forEach { it.onDismiss() }
				DialogInterface.BUTTON_POSITIVE -> listeners.forEach { it.onSaveLogSelected(text.text.toString()) }
			}
			di.dismiss()
		}
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.save)
			setMessage(R.string.please_enter_filename)
			setPositiveButton(R.string.save, listener)
			setNegativeButton(R.string.cancel, listener)
			setView(text)
			setCancelable(true)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	private fun getPostDoneDialog(context: Context): AlertDialog.Builder {
		// OK only notifies the listeners. The AlertDialog button closes the dialog by itself.
		val listener = DialogInterface.OnClickListener { _, _ -> listeners.forEach { it.onDismiss() } }
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.post_log_success_title)
			setMessage(R.string.post_log_success)
			setPositiveButton(R.string.ok, listener)
			setCancelable(true)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	private fun getSaveDoneDialog(filePath: String, context: Context): AlertDialog.Builder {
		val listener = DialogInterface.OnClickListener { _, _ -> listeners.forEach { it.onDismiss() } }
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.saved)
			setMessage(AndroidUtil.getString(R.string.save_log_done, filePath))
			setPositiveButton(R.string.ok, listener)
			setCancelable(true)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	private fun getPostErrorDialog(context: Context): AlertDialog.Builder {
		val listener = DialogInterface.OnClickListener { _, _ -> listeners.forEach { it.onDismiss() } }
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.post_log_failed_title)
			// The message embeds the support email, which is read from GuiContext when the dialog
			// is built.
			setMessage(AndroidUtil.getString(R.string.post_log_failed, GuiContext.instance().supportEmail.get()))
			setPositiveButton(R.string.ok, listener)
			setCancelable(true)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	private fun getSaveErrorDialog(filePath: String, context: Context): AlertDialog.Builder {
		val listener = DialogInterface.OnClickListener { _, _ -> listeners.forEach { it.onDismiss() } }
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.error)
			setMessage(AndroidUtil.getString(R.string.save_log_error, filePath))
			setPositiveButton(R.string.ok, listener)
			setCancelable(true)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	/**
	 * Retry resends the fileName from the state, because this dialog has no input field to edit
	 * it.
	 */
	private fun getPermissionErrorDialog(fileName: String, context: Context): AlertDialog.Builder {
		val listener = DialogInterface.OnClickListener { di, i ->
			when (i) {
				DialogInterface.BUTTON_NEGATIVE -> listeners.forEach { it.onDismiss() }
				DialogInterface.BUTTON_POSITIVE -> listeners.forEach { it.onSaveLogSelected(fileName) }
			}
			di.dismiss()
		}
		return AlertDialog.Builder(context).apply {
			setTitle(R.string.error)
			setMessage(R.string.save_log_permission_error)
			setPositiveButton(R.string.retry, listener)
			setNegativeButton(R.string.cancel, listener)
			// Back does not close this dialog, so the user must choose Retry or Cancel.
			setCancelable(false)
			setOnCancelListener {
				listeners.forEach { it.onDismiss() }
			}
		}
	}

	/**
	 * Made non-cancelable, so the user cannot close it with back. It stays open until the next
	 * showDialog call dismisses it.
	 */
	private fun getProgressDialog(title: String, context: Context): AlertDialog.Builder {
		return ViewUtil.createProgressDialog(context, title, null).apply {
			setCancelable(false)
		}
	}
}

/*
 * Contract for a log view that shows LogData entries, toggles loading progress and reports cancel.
 */
package cz.dorvezo.forms.activity.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.util.LogData

interface SipLogViewMvx : ObservableViewMvx<SipLogViewMvx.Listener> {
	interface Listener {
		fun onCancel()
	}

	fun showLoadingProgress(show: Boolean)

	fun showLogs(logs: List<LogData>)
}

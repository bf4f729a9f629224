/*
 * loadLogs cancels any earlier load and shows progress. It then suspends on the provider in the
 * owner's lifecycle scope, stores the list in logs and passes it to the view. The view's cancel
 * callback cancels the job, hides progress and notifies each registered listener. The presenter
 * registers itself with the view on construction.
 */
package cz.dorvezo.forms.activity.mvxview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.util.LogData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the logs from a [LogProvider] and shows them in a [SipLogViewMvx].
 * Canceling the loading is passed on to the listeners.
 */
class LogPresenter(
    owner: LifecycleOwner,
    private val view: SipLogViewMvx,
    private val provider: LogProvider
) : BaseObservablePresenterMvx<LogPresenter.Listener>(owner), SipLogViewMvx.Listener {

    interface LogProvider {
        suspend fun provideLogs(): List<LogData>
        fun clearLogs()
    }

    interface Listener {
        fun onLoadingCanceled()
    }

    private val scope = owner.lifecycleScope
    private var loading: Job? = null

    /** the logs last loaded */
    var logs: List<LogData> = emptyList()
        private set

    init {
        view.registerListener(this)
    }

    fun loadLogs() {
        loading?.cancel()
        view.showLoadingProgress(true)
        // lifecycleScope is cancelled when the owner is destroyed, which also ends a load still
        // running.
        loading = scope.launch {
            logs = provider.provideLogs()
            view.showLoadingProgress(false)
            view.showLogs(logs)
        }
    }

    override fun onCancel() {
        loading?.cancel()
        view.showLoadingProgress(false)
        listeners.forEach { it.onLoadingCanceled() }
    }
}

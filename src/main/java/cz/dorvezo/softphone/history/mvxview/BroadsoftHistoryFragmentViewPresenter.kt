/*
 * Presenter that installs its own history model as the base presenter's model and starts a full
 * reload on construction. It reloads again when the call repository changes while no call is
 * non-terminal.
 */
package cz.dorvezo.softphone.history.mvxview

import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.history.model.BroadsoftHistoryModel

/**
 * Presents data from the CallLogs for broadsoft model
 */
class BroadsoftHistoryFragmentViewPresenter(lifecycleOwner: LifecycleOwner) :
    BaseHistoryFragmentViewPresenter(lifecycleOwner),
    Listeners.OnCallRepositoryChanged {
    private val broadsoftHistoryModel: BroadsoftHistoryModel = BroadsoftHistoryModel(this)

    init {
        // The property above is initialized first, so the model exists when it is assigned here.
        baseModel = broadsoftHistoryModel
        broadsoftHistoryModel.reloadAllEvents()
    }

    override fun onCallRepositoryChanged() {
        val ss = Instance.Calls.Conferences.list()
        if (ss.size == 0) {
            LOG.debug("Call repository empty")
        }
        // Reloads only when no calls are non-terminal; otherwise the change has no effect beyond
        // the log.
        if (Instance.Calls.getNonTerminalCount() == 0) {
            reloadAllEvents()
        }
    }

    companion object {
        private val LOG: Log = Log(BroadsoftHistoryFragmentViewPresenter::class.java)
    }
}

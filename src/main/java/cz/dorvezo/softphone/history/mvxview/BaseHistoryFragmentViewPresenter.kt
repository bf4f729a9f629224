/*
 * Wraps a history model, forwards user actions to it and republishes its listener callbacks as
 * LiveData for the view to observe. Subclasses must assign baseModel before getModel or any
 * forwarding method is used.
 */
package cz.dorvezo.softphone.history.mvxview

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.history.model.BaseHistoryModel
import cz.dorvezo.softphone.history.model.CallLogModel

/**
 * Presents a call history model to a history fragment.
 */
abstract class BaseHistoryFragmentViewPresenter(lifecycleOwner: LifecycleOwner) :
    BaseObservablePresenterMvx<BaseHistoryFragmentViewPresenter.Listener>(lifecycleOwner),
    CallLogModel.Listener {

    interface Listener

    protected lateinit var baseModel: BaseHistoryModel
    /**
     * Each change notification carries whether the model reported a full reload.
     */
    private val eventsChangeUpdate = MutableLiveData<Boolean>()
    private val loadingInProgress = MutableLiveData(false)

    fun getEventsChangeUpdate(): LiveData<Boolean> = eventsChangeUpdate

    fun isLoadingInProgress(): LiveData<Boolean> = loadingInProgress

    fun getModel(): CallLogModel = baseModel

    override fun onEventListChanged(fullReload: Boolean) {
        set(eventsChangeUpdate, fullReload)
    }

    override fun onLoadInProgress(inProgress: Boolean) {
        set(loadingInProgress, inProgress)
    }

    /**
     * LiveData.setValue is allowed only on the main thread, so calls from other threads use
     * postValue. postValue delivers the value later and may merge several values into the last
     * one.
     */
    private fun set(data: MutableLiveData<Boolean>, value: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    fun reloadAllEvents() = baseModel.reloadAllEvents()

    fun updateQueryString(s: String) = baseModel.updateQueryString(s)

    fun onFilterChanged(filterId: Int) = baseModel.onFilterChanged(filterId)

    fun deleteSelectedItems(selectedPositions: List<Int>) = baseModel.deleteSelectedItems(selectedPositions.toMutableList())
}

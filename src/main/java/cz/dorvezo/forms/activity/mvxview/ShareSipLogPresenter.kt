/*
 * Uploads the device log or saves it to a chosen location, and publishes each step as a LiveData
 * state for the view to observe. Both operations run in the owner's lifecycle scope and first set
 * a Progress state. They then set the outcome: PostDone or PostError for an upload, SaveDone or
 * SaveError for a save. A new request is ignored while the state is Progress. Saving first asks
 * for the storage permission and sets PermissionError if it is refused.
 */
package cz.dorvezo.forms.activity.mvxview

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.content.GuiContext
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.PermissionError
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.PostDone
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.PostError
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.Progress
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.SaveDone
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState.SaveError
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.util.generateDeviceLogDefaultFileName
import cz.dorvezo.util.saveDeviceLog
import cz.dorvezo.util.uploadDeviceLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class ShareSipLogPresenter(owner: LifecycleOwner) : BaseObservablePresenterMvx<ShareSipLogPresenter.Listener>(owner) {
    interface Listener

    /**
     * Coroutines launched here are cancelled when the owner is destroyed.
     */
    private val loadingScope = owner.lifecycleScope

    private val logShareState = MutableLiveData<ShareSipLogViewMvx.LogShareState>()

    /**
     * A read-only view of the state, so only this presenter can change it.
     */
    val losShareState: LiveData<ShareSipLogViewMvx.LogShareState>
        get() = logShareState

    fun generateDefaultFileName(): String {
        return generateDeviceLogDefaultFileName()
    }

    fun postLog(uri: Uri, description: String) {
        // The state stays Progress until the coroutine stores the result, so a second tap during a
        // send does nothing.
        if (logShareState.value is Progress) return
        loadingScope.launch {
            logShareState.value = Progress(AndroidUtil.getString(R.string.post_log_sending))
            val userAgent = GuiContext.instance().userAgent
            logShareState.value = postLogInternal(uri, description, userAgent)
        }
    }

    /**
     * The upload runs on the IO dispatcher, and only HTTP 200 counts as success. For example, 201
     * or 500 both give PostError.
     */
    private suspend fun postLogInternal(uri: Uri, description: String, userAgent: String): ShareSipLogViewMvx.LogShareState = withContext(Dispatchers.IO) {
        if (uploadDeviceLog(uri, description, userAgent) == HttpURLConnection.HTTP_OK) PostDone
        else PostError
    }

    fun saveLog(uri: Uri, fileName: String) {
        // The state becomes Progress only after the permission is granted, so a second save can
        // pass this check while the permission request is still pending.
        if (logShareState.value is Progress) return
        Permission.fromStrings("android.permission.WRITE_EXTERNAL_STORAGE").request { _, response ->
            if (response == Permission.Status.Granted) {
                saveLogInternal(uri, fileName)
            } else {
                logShareState.value = PermissionError(fileName)
            }
        }
    }

    private fun saveLogInternal(uri: Uri, fileName: String) {
        loadingScope.launch {
            logShareState.value = Progress(AndroidUtil.getString(R.string.save_dot))
            // The log is saved on the Default dispatcher and the result is assigned back on the
            // main thread. A null result becomes SaveError with the requested name, and a non-null
            // result is wrapped in SaveDone.
            logShareState.value = withContext(Dispatchers.Default) {
                saveDeviceLog(uri, fileName)?.let { SaveDone(it) } ?: SaveError(fileName)
            }
        }
    }
}

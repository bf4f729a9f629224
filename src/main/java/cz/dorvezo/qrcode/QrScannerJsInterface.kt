/*
 * Lets web page JavaScript open a QR scanner and hands the scanned strings to resultCallback. The
 * class is its own activity result contract: it launches QRCodeActivity and reads the "qrcode"
 * string-array extra. It watches its lifecycle owner, and onCreate registers the launcher with the
 * registry of the activity or of the fragment's host activity. openQrScanner launches only after
 * camera permission is granted, and it does nothing while the launcher is null.
 */
package cz.dorvezo.qrcode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.libsoftphone.permission.Permission

class QrScannerJsInterface(
    lifecycleOwner: LifecycleOwner,
    private val resultCallback: ActivityResultCallback<Collection<String>>
) : ActivityResultContract<Void, Collection<String>>(), DefaultLifecycleObserver {

    init {
        // ActivityResultRegistry.register with a lifecycle owner throws once that owner is
        // STARTED, so the observer must be added before then.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    companion object {
        const val name: String = "softphoneJsInterface"
    }

    private var qrScannerLauncher: ActivityResultLauncher<Void>? = null

    //region lifecycle
    override fun onCreate(owner: LifecycleOwner) {
        val registry = when (owner) {
            is ComponentActivity -> {
                owner.activityResultRegistry
            }

            is Fragment -> {
                owner.requireActivity().activityResultRegistry
            }

            else -> null
        } ?: return
        // The key is this.toString(), so each instance gets its own registry entry.
        this.qrScannerLauncher =
            registry.register(this.toString(), owner, this, this.resultCallback)
    }
    //endregion

    //region Js Interface methods
    @JavascriptInterface
    fun openQrScanner() {
        Permission.fromStrings(Manifest.permission.CAMERA).request { _, status ->
            if (status.isGranted) {
                // The input type is Void, so null is the only value to launch with.
                qrScannerLauncher?.launch(null)
            }
        }
    }
    //endregion

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, QRCodeActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Collection<String> {
        val result = mutableListOf<String>()
        intent?.also {
            // The result code is ignored: a null intent or a missing extra gives an empty
            // collection rather than null.
            val results = it.getStringArrayListExtra("qrcode")
            if (results != null) {
                result.addAll(results)
            }
        }
        return result
    }

}

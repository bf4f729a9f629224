/*
 * Base view that takes its root from the binding and owns one indeterminate please-wait dialog,
 * shown or hidden through progressDialog.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.app.ProgressDialog

import androidx.viewbinding.ViewBinding

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R

open class ChimeBaseFragmentViewMvxImp<ListenerType : ChimeBaseFragmentViewMvx.Listener>(
    protected val viewBinding: ViewBinding
) : BaseObservableViewMvx<ListenerType>(), ChimeBaseFragmentViewMvx {

    private val progressDialog: ProgressDialog

    init {
        rootView = viewBinding.root
        progressDialog = ProgressDialog(context)
        with(progressDialog) {
            setMessage(getString(R.string.please_wait))
            // Back presses and outside taps cannot close it; only progressDialog(false) does.
            setCancelable(false)
            isIndeterminate = true
        }
    }
    override fun progressDialog(show: Boolean) {
        when {
            show -> {
                // Repeated show calls do not reopen a visible dialog, and hiding a hidden one does
                // nothing.
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
            }
            !show && progressDialog.isShowing -> progressDialog.dismiss()
        }
    }
}

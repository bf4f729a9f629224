/*
 * A callback for a first account request. If that request succeeds, it calls
 * fragment.updateAccount again, passing the stored field changes and callback along with the
 * account version from the response, and uses fragment.updateAccountError as the error handler. If
 * it fails, it shows a save-error toast instead and never invokes the callback.
 */
package cz.dorvezo.softphone.chime.fragment

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo

internal class UpdateAccountRetry(
        private val fragment: ChimeFragment,
        private val accountId: String,
        private val fieldChanges: Array<FieldChange>,
        private val callback: (success: Boolean, account: ChimeAccount) -> Unit
) : (ChimeAccount, StatusInfo) -> Unit {
    override fun invoke(account: ChimeAccount, info: StatusInfo) {
        val success = info.success
        if (success) {
            // The version comes from the newly returned account rather than from anything stored
            // here.
            fragment.updateAccount(accountId, account.version, fieldChanges, callback, fragment.updateAccountError)
        } else {
            if (!success) {
                AndroidUtil.toast(true, R.string.chime_settings_save_error_text)
            }
        }
    }
}

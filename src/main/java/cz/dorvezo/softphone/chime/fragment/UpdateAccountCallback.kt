/*
 * Wraps an account-update callback. On a failed update whose error code is 409 it calls onConflict
 * first. In every case it then calls callback with the success flag and the account.
 */
package cz.dorvezo.softphone.chime.fragment

import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.StatusInfo
import java.net.HttpURLConnection

/**
 * @param onConflict - callback called when update request failed with HTTP code 409 - Conflict.
 */
internal class UpdateAccountCallback(
      private val onConflict: (error: StatusInfo) -> Unit,
      private val callback: (success: Boolean, account: ChimeAccount) -> Unit
) : (ChimeAccount, StatusInfo) -> Unit {
      override fun invoke(chimeAccount: ChimeAccount, info: StatusInfo) {
            if (!info.success) {
                  // errorCode is a string, so "409" becomes 409 and matches, while a non-numeric
                  // code such as "abc" becomes null and never triggers onConflict.
                  if (info.errorCode.toIntOrNull() == HttpURLConnection.HTTP_CONFLICT) {
                        onConflict(info)
                  }
            }
            callback(info.success, chimeAccount)
      }
}

/*
 * Gives read-only access to call history rows by position. Its listener is told when the list
 * changes and, optionally, when loading starts or ends; by default onLoadInProgress does nothing.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.history.data.CallLogInfo

/**
 * Rows of a call history list.
 */
interface CallLogModel {
    fun getCount(): Int
    fun getItem(position: Int): CallLogInfo
    fun getNumber(position: Int): String?
    fun getStreamParty(position: Int): StreamParty?
    fun getLastDialAccount(position: Int): String?
    fun getRemoteUserAtPosition(position: Int): RemoteUser?

    interface Listener {
        fun onEventListChanged(fullReload: Boolean)

        fun onLoadInProgress(inProgress: Boolean) {
        }
    }
}

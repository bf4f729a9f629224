/*
 * Adapts a two-argument account callback to a coroutine continuation, resuming it with the account
 * and its status wrapped in a ChimeMeetingHandler.Result.
 */
package cz.dorvezo.softphone.chime.handler

import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.StatusInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AccountUpdateResumer(
    private val cont: Continuation<ChimeMeetingHandler.Result<ChimeAccount>>,
) : (ChimeAccount, StatusInfo) -> Unit {
    override fun invoke(chimeAccount: ChimeAccount, info: StatusInfo) {
        cont.resume(ChimeMeetingHandler.Result(chimeAccount, info))
    }
}

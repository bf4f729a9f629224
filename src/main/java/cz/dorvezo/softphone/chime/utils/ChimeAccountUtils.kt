/*
 * Stores and reads meeting account settings on the default registration account; saving does
 * nothing and the readers return null when there is no default account.
 */
package cz.dorvezo.softphone.chime.utils

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import cz.dorvezo.softphone.chime.data.ChimeAccount

/**
 * Changes go into a clone of the default account, which is then saved as a whole; the mute flag is
 * stored as "1" or "0".
 */
fun saveChimeAccount(chimeAccount: ChimeAccount) {
    val origAccount = Instance.Registration.getDefaultAccount()
    val reg = origAccount?.clone()
    reg?.mergeValue("chimeDisplayName", chimeAccount.displayName, MergeableNodeAttributes.gui())
    reg?.mergeValue("chimeUserId", chimeAccount.id, MergeableNodeAttributes.gui())
    reg?.mergeValue("chimeJoinAsMuted", if (chimeAccount.joinAsMuted) "1" else "0", MergeableNodeAttributes.gui())
    reg?.let { Instance.Registration.saveAccount(reg) }
}

fun getCloudUserName(): String? {
    val origAccount = Instance.Registration.getDefaultAccount()
    return origAccount?.getString("cloud_username")
}

fun getDisplayName(): String? {
    val origAccount = Instance.Registration.getDefaultAccount()
    return origAccount?.getString("chimeDisplayName")
}

fun getUserId(): String? {
    val origAccount = Instance.Registration.getDefaultAccount()
    return origAccount?.getString("chimeUserId")
}

/**
 * Both the display name and the user id must be present and non-empty.
 */
fun isAccountInitialized() = getDisplayName().isNullOrEmpty().not() && getUserId().isNullOrEmpty().not()

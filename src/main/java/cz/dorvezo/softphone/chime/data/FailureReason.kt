/*
 * Lists the failure reasons a join can report, None among them.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

@JNI
enum class FailureReason {
    None, PasswordRequired, ModeratorPresenceRequired, CidOrNetworkMismatch, MeetingSessionLocked, Blacklist
}

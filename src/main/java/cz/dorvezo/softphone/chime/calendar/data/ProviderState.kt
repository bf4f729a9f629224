/*
 * Calendar provider states shared with native code through JNI.
 */
package cz.dorvezo.softphone.chime.calendar.data

import cz.dorvezo.ali.JNI

@JNI
enum class ProviderState {
    LoggedOut, Sync, Available
}

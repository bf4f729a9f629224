/*
 * Recording states whose display name is just the constant's name.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

@JNI
enum class RecordingState {
    Available, Starting, Started, Processing, Error, Unknown;
    @JNI
    fun displayName(): String = name
}

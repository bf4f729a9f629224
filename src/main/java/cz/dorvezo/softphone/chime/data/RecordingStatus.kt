/*
 * Recording status values; displayName returns the constant's name unchanged.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

@JNI
enum class RecordingStatus {
    NotFound, Starting, Running, Unknown;
    @JNI
    fun displayName(): String = name
}

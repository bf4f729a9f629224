/*
 * Four password-requirement cases, each mapped by displayName to a fixed user-facing label.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

@JNI
enum class PasswordRequiredType {
    All, Guests, NotRequired, Unknown;

    @JNI
    fun displayName(): String = when (this) { All -> "Everyone"; Guests -> "Guests only"; NotRequired -> "Nobody"; Unknown -> "Unknown" }
}

package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

@JNI
enum class PasswordRequiredType {
    All, Guests, NotRequired, Unknown;

    @JNI
    external fun displayName(): String
}

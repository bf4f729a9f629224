// Stand-in for the Amazon Chime SDK media devices (not served).
package com.amazonaws.services.chime.sdk.meetings.device

enum class MediaDeviceType {
    AUDIO_BLUETOOTH, AUDIO_WIRED_HEADSET, AUDIO_BUILTIN_SPEAKER, AUDIO_HANDSET, OTHER
}

data class MediaDevice(val label: String, val type: MediaDeviceType) {
    /** Preference order of the SDK: external devices first, the handset last. */
    val order: Int
        get() = when (type) {
            MediaDeviceType.AUDIO_BLUETOOTH -> 0
            MediaDeviceType.AUDIO_WIRED_HEADSET -> 1
            MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> 2
            MediaDeviceType.AUDIO_HANDSET -> 3
            else -> 99
        }
}

interface DeviceChangeObserver {
    fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>)
}

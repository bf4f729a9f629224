/*
 * Tracks the meeting's audio route and switches between the devices the meeting facade lists,
 * reporting each chosen route type through the callback. All lookups share one list that drops
 * OTHER devices and sorts by order, and a route picked by the user is remembered so
 * reconfiguration can keep it.
 */
package cz.dorvezo.softphone.chime.utils

import android.os.Build
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

class AudioDeviceManager(
    private val audioVideo: AudioVideoFacade,
    private val callback: (MediaDeviceType) -> Unit,
) {

    private var currentActiveAudioDevice: MediaDevice? = null
    private var userSelectedDevice: MediaDevice? = null

    /**
     * From API 24 the facade's own active device wins when it has one; below that, or when it
     * returns null, the device cached by switchAudio is used.
     */
    fun getActiveAudioDevice(): MediaDevice? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            audioVideo.activeAudioDevice?.let { return it }
        }
        return currentActiveAudioDevice
    }

    fun setActiveAudioDevice(mediaDevice: MediaDevice) {
        currentActiveAudioDevice = mediaDevice
    }

    /**
     * Keeps the user's route only if the first device of that type is already active; otherwise
     * the choice is dropped and the lowest-ordered device is switched to, unless it is already
     * active.
     */
    fun reconfigureActiveAudioDevice() {
        val devices = getAudioDevices()

        val matchingDevices = devices.filter { it.type == userSelectedDevice?.type }
        if (matchingDevices.isNotEmpty() && matchingDevices[0] == getActiveAudioDevice()) {
            callback(matchingDevices[0].type)
        } else {
            userSelectedDevice = null
            if (devices.isNotEmpty()) {
                if (devices[0] == getActiveAudioDevice()) {
                    return
                }
                callback(devices[0].type)
                switchAudio(devices[0])
            }
        }
    }

    /**
     * Moves to the first listed device that is not active and records it as the user's choice.
     */
    fun switchAudio() {
        val inactiveDevice = getAudioDevices().filter { it != getActiveAudioDevice() }
        if (inactiveDevice.isEmpty() || inactiveDevice[0] == getActiveAudioDevice()) {
            return
        } else {
            switchAudio(inactiveDevice[0], changedByUser = true)
        }
    }

    fun switchAudio(audioDevice: MediaDevice, changedByUser: Boolean = false) {
        if (changedByUser) {
            userSelectedDevice = audioDevice
        }
        audioVideo.chooseAudioDevice(audioDevice)
        setActiveAudioDevice(audioDevice)
        callback(audioDevice.type)
    }

    /*
    * Returns the inactive audio route.
    * If size of inactive audio devices is more than 1 or 0 return type "OTHER"
    */
    fun getInactiveAudioRoute(): MediaDeviceType {
        val inactiveDevice = getAudioDevices().filter { it != getActiveAudioDevice() }
        return if (inactiveDevice.isNotEmpty() && inactiveDevice.size == 1) {
            inactiveDevice[0].type
        } else {
            MediaDeviceType.OTHER
        }
    }

    fun getAudioRoutes(): List<MediaDeviceType> {
        return getAudioDevices().map { it.type }
    }

    fun getActiveAudioRouteIndex(): Int {
        return getAudioDevices().indexOf(getActiveAudioDevice())
    }

    internal fun getAudioDevices(): List<MediaDevice> {
        return audioVideo.listAudioDevices().filter { it.type != MediaDeviceType.OTHER }.sortedBy { it.order }
    }
}

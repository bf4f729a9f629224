/*
 * Function value that passes each media device type straight to the controller's
 * onMediaDeviceTypeChanged handler.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

internal class MediaDeviceTypeForwarder(private val receiver: MeetingController) : (MediaDeviceType) -> Unit {
    override fun invoke(type: MediaDeviceType) = receiver.onMediaDeviceTypeChanged(type)
}

/*
 * Holds one meeting participant as the roster shows them: ids, name and role, plus volume, signal,
 * mute, self and pin state. By default these describe a silent, strong-signal, unmuted, unpinned
 * other attendee.
 */
package cz.dorvezo.softphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import cz.dorvezo.softphone.chime.role.UserRole

data class RosterAttendee(
    val attendeeId: String,
    val attendeeName: String,
    val userId: String,
    val role: UserRole,
    val volumeLevel: VolumeLevel = VolumeLevel.NotSpeaking,
    val signalStrength: SignalStrength = SignalStrength.High,
    val muted: Boolean = false,
    val isSelf: Boolean = false,
    val isPinned: Boolean = false,
)

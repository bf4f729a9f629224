/*
 * Wraps MeetingController.handleAction as a five-argument function value. Each call passes the
 * message type, attendee, sender, moderator array and body through unchanged, and any of the last
 * four may be null.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.ali.Json
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.utils.MessageType

internal class DataMessageActionForwarder(private val receiver: MeetingController) :
    (MessageType, RosterAttendee?, RosterAttendee?, Json.Array?, Json.Dict?) -> Unit {
    override fun invoke(
        type: MessageType,
        attendee: RosterAttendee?,
        sender: RosterAttendee?,
        moderators: Json.Array?,
        body: Json.Dict?,
    ) {
        receiver.handleAction(type, attendee, sender, moderators, body)
    }
}

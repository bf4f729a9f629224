/*
 * Sends and receives meeting control messages over one realtime data topic of the Chime SDK. Each
 * outgoing action finds the local attendee in the shared roster, builds a JSON payload through the
 * utils helpers with that attendee's userId as sender, and sends it with a fixed 20-second server
 * lifetime. Each incoming message is parsed, its sender and receivers are resolved against the
 * same roster, and it either goes to the registered chat listeners or to the handleAction
 * callback. Messages arrive only between subscribeToDataMessage and unsubscribeFromDataMessage.
 */
package cz.dorvezo.softphone.chime.handler

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessage
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.utils.MessageType
import cz.dorvezo.softphone.chime.utils.convertMeetingLockedToJson
import cz.dorvezo.softphone.chime.utils.convertScreenSharingLockedToJson
import cz.dorvezo.softphone.chime.utils.getInternalMessage
import cz.dorvezo.softphone.chime.utils.getInternalPermissionChangedMessage

/**
 * Handler of data messages used to send actions in the meeting.
 */
class DataMessageHandler(
    private val currentRoaster: Collection<RosterAttendee>,
    private val audioVideo: AudioVideoFacade,
    private val meetingTopic: String,
    private val handleAction: (MessageType, RosterAttendee?, RosterAttendee?, Json.Array?, Json.Dict?) -> Unit) :
    DataMessageObserver {

    companion object {
        // Number of milliseconds data message could persist on the server before expires
        private const val DATA_MESSAGE_LIFETIME_MS = 20000
        val LOG = Log(DataMessageHandler::class.java)
    }

    /**
     * A hash set, so registering the same listener twice keeps one entry and registerListener
     * returns false the second time.
     */
    private val mListeners = hashSetOf<Listener>()

    /**
     * Interface definition for listener for received chat messages.
     */
    interface Listener {
        /**
         * Called when the chat message is received.
         * @param senderUserId sender user id
         * @param body chat message
         */
        fun onMessageReceived(senderUserId: String?, body: Json.Dict?)
    }

    fun registerListener(listener: Listener): Boolean {
        return mListeners.add(listener)
    }

    fun unregisterListener(listener: Listener): Boolean {
        return mListeners.remove(listener)
    }

    /**
     * Without an attendeeId the receiver list is null, which getReceiverIds turns into an empty
     * list, so the payload names no receivers.
     */
    fun sendToggleMicMessage(attendeeId: String? = null) =
        sendInternalMessage(MessageType.DISABLE_MIC, attendeeId?.let { mutableListOf(it) })

    fun sendToggleVideoMessage(attendeeId: String) =
        sendInternalMessage(MessageType.DISABLE_CAMERA, mutableListOf(attendeeId))

    fun sendKickAttendeeMessage(attendeeId: String) =
        sendInternalMessage(MessageType.KICK_OUT, mutableListOf(attendeeId))

    fun sendPermissionChangedMessage(moderators: Json.Array) =
        sendPermissionChangedMessage(MessageType.MEETING_PERMISSIONS_CHANGED, moderators)

    fun sendChatMessage(chatMessage: Json.Dict) = sendChatMessage(MessageType.NEW_CHAT_MESSAGE, chatMessage)

    fun sendTerminateMeetingMessage() = sendInternalMessage(MessageType.TERMINATE_MEETING)

    fun sendPlayRecordingStarted(attendeeId: String) =
        sendInternalMessage(MessageType.PLAY_RECORDING_STARTED, mutableListOf(attendeeId))

    fun sendPlayRecordingStartedLocally() = sendInternalMessage(MessageType.PLAY_RECORDING_STARTED_LOCALLY)

    fun sendStartRecordingMessage() = sendInternalMessage(MessageType.START_REC)

    fun sendStopRecordingMessage() = sendInternalMessage(MessageType.STOP_REC)

    fun sendMeetingLockedMessage(locked: Boolean) =
        sendMeetingLockedMessage(MessageType.LOCK_MEETING, convertMeetingLockedToJson(locked))

    fun sendScreenSharingLockedMessage(locked: Boolean) =
        sendScreenSharingSessionLockedMessage(
            MessageType.LOCK_SCREEN_SHARING_SESSION,
            convertScreenSharingLockedToJson(locked)
        )

    fun subscribeToDataMessage() {
        audioVideo.addRealtimeDataMessageObserver(meetingTopic, this)
    }

    fun unsubscribeFromDataMessage() {
        // Removal is by topic, not by this observer instance.
        audioVideo.removeRealtimeDataMessageObserverFromTopic(meetingTopic)
    }

    private fun sendInternalMessage(
        messageType: MessageType,
        attendeeIds: List<String>? = null
    ) {
        // If the roster has no self entry yet, nothing is sent and no error is raised; every
        // sender below follows the same rule.
        currentRoaster.find(RosterAttendee::isSelf)?.also { attendee ->
            val message =
                getInternalMessage(messageType, attendee.userId, getReceiverIds(attendeeIds)).toString(false)
            sendInternalMessage(message)
        }
    }

    private fun sendInternalMessage(message: String) {
        when {
            // Blank payloads are dropped before reaching the SDK.
            message.isBlank() -> return
            else -> audioVideo.realtimeSendDataMessage(meetingTopic, message, DATA_MESSAGE_LIFETIME_MS)
        }
    }

    /**
     * Converts attendee ids to the user ids used on the wire. Ids missing from the roster or with
     * a null userId are skipped, so ["a1","x9"] with only a1 known yields just a1's userId; null
     * input yields an empty list.
     */
    private fun getReceiverIds(attendeeIds: List<String>? = null): List<String> = ArrayList<String>().also { receivers ->
        attendeeIds?.forEach { id ->
            val attendee = currentRoaster.find { it.attendeeId == id }
            attendee?.userId?.also { receivers.add(it) }
        }
    }

    private fun sendPermissionChangedMessage(
        messageType: MessageType,
        moderators: Json.Array? = null
    ) {
        // Permission changes carry no receivers; the moderators array travels in the payload
        // instead.
        currentRoaster.find(RosterAttendee::isSelf)?.also { attendee ->
            sendInternalMessage(getInternalPermissionChangedMessage(messageType, attendee.userId, arrayListOf(), moderators))
        }
    }

    private fun sendMeetingLockedMessage(
        messageType: MessageType,
        lockedMeeting: Json.Dict?
    ) = sendLockedSessionMessage(messageType, lockedMeeting)

    private fun sendScreenSharingSessionLockedMessage(
        messageType: MessageType,
        lockedScreenSharingSession: Json.Dict?
    ) = sendLockedSessionMessage(messageType, lockedScreenSharingSession)

    private fun sendLockedSessionMessage(
        messageType: MessageType,
        lockedSession: Json.Dict?
    ) {
        currentRoaster.find { it.isSelf }?.also { attendee ->
            sendInternalMessage(getInternalMessage(messageType, attendee.userId, arrayListOf(), lockedSession))
        }
    }

    private fun sendChatMessage(
        messageType: MessageType,
        chatMessage: Json.Dict? = null
    ) {
        currentRoaster.find(RosterAttendee::isSelf)?.also { attendee ->
            sendInternalMessage(getInternalMessage(messageType, attendee.userId, arrayListOf(), chatMessage))
        }
    }

    private fun handleMessage(
        messageType: MessageType,
        attendee: RosterAttendee?,
        senderAttendee: RosterAttendee?,
        body: Json.Dict?,
        moderators: Json.Array?,
    ) {
        when (messageType) {
            // Chat bypasses handleAction; listeners get the sender's userId, or null when the
            // sender is not in the roster. Note that handleAction takes moderators before body,
            // the reverse of this method's parameter order.
            MessageType.NEW_CHAT_MESSAGE -> mListeners.forEach { it.onMessageReceived(senderAttendee?.userId, body) }
            else -> handleAction(messageType, attendee, senderAttendee, moderators, body)
        }
    }

    override fun onDataMessageReceived(dataMessage: DataMessage) {
        // The local attendee is looked up once per message and compared against every receiver
        // below.
        val attendee = currentRoaster.find(RosterAttendee::isSelf)
        Json.parse(dataMessage.text())?.asDict().also { json ->
            val messageType = MessageType.from(json?.get("messageType")?.asString()!!)
            // Unrecognised types mapped to NONE are ignored.
            if (messageType == MessageType.NONE) {
                return@also
            }

            // The sender is matched by comparing senderAccountId with roster userIds, not attendee
            // ids.
            val senderAttendee = currentRoaster.find { it.userId == json["senderAccountId"]?.asString()!! }
            val body = json["body"]?.asDict()
            val receivers = json["receivers"]?.asArray()
            val moderators = json["moderators"]?.asArray()
            // A missing or empty receivers array means a broadcast: it is handled once, with the
            // local attendee as target.
            if (receivers == null || receivers.size() <= 0) {
                handleMessage(messageType, attendee, senderAttendee, body, moderators)
                return@also
            }

            // Each receiver userId is resolved in the roster. Normally only the entry matching the
            // local attendee is handled, but MEETING_PERMISSIONS_CHANGED is handled for every
            // known receiver. For example, with receivers [u1, u2] and self u1, a KICK_OUT is
            // handled once for u1, while a permission change is handled twice, once per target.
            receivers.forEach { jsonValue ->
                val targetAttendee = currentRoaster.find { it.userId == jsonValue.asString() }
                if (targetAttendee != null && (targetAttendee.attendeeId == attendee?.attendeeId ||
                    messageType == MessageType.MEETING_PERMISSIONS_CHANGED)) {
                    handleMessage(messageType, targetAttendee, senderAttendee, body, moderators)
                }
            }
        }
    }
}

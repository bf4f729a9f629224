// Stand-in for the meetings web service (reached through the softphone SDK; not available here): rooms, accounts,
// meeting history, chat messages and recordings kept in memory of this process. Answers carry the HTTP status
// and the failure reasons the app handles (password required, moderator presence required, 409 conflict, ...).
package cz.dorvezo.softphone.chime.service

import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.ChimeAttendeeInfo
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMediaPlacementInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.softphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimePstnPhoneNumberInfo
import cz.dorvezo.softphone.chime.data.ChimeRecording
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.PasswordRequiredType
import cz.dorvezo.softphone.chime.data.RecordingState
import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.role.UserRole
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_PRECON_FAILED
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random

object MeetingsWebService {
    const val PAGE_SIZE = 20
    private const val RECORDING_START_MS = 1500L
    private const val RECORDING_LIFETIME_DAYS = 30L

    /** An answer: [code] is the HTTP status, [reason] names a FailureReason when the request was refused. */
    class Response<T>(val code: Int, val data: T? = null, val reason: String = "None", val message: String = "") {
        val success get() = code == HTTP_OK
    }

    class Page<T>(val items: List<T>, val number: Long, val totalPages: Long, val totalElements: Long)

    private class Account(
        val id: String, val cloudUsername: String, var displayName: String, var email: String,
        var joinAsMuted: Boolean, var version: Long, var personalMeetingId: Long,
    )

    private class Room(
        val id: Long, val ownerId: String, val personal: Boolean, var name: String, var version: Long = 1,
        var password: String = "", var passwordRequired: PasswordRequiredType = PasswordRequiredType.NotRequired,
        var moderatorPresenceRequired: Boolean = false, var pstnPin: Long = 0, var pstnPassword: String = "",
        var lockedMeetingSession: Boolean = false, var lockedScreenSharing: Boolean = false,
        var region: String = "", val moderators: MutableList<ChimeMeetingModerator> = mutableListOf(),
    ) {
        var session: Session? = null
        val messages = mutableListOf<ChimeChatMessage>()
        /** The password each account gave and the room accepted: a later join with none is let in on it. */
        val acceptedPasswords = HashMap<String, String>()
    }

    private class Session(val chimeMeetingId: String) {
        val attendees = LinkedHashMap<String, Present>()
        var recordingBy: String? = null
        var recordingStarted = 0L
    }

    private class Present(val attendeeId: String, val externalUserId: String, val accountId: String, val role: UserRole)

    private class Recording(val info: ChimeRecording, val durationMs: Long)

    private val accounts = HashMap<String, Account>()
    private val rooms = LinkedHashMap<Long, Room>()
    private val history = HashMap<String, MutableList<ChimeMeetingAttempt>>()
    private val recordings = mutableListOf<Recording>()
    private val dialInNumbers = listOf(ChimePstnPhoneNumberInfo("+1 555 0100", "Dial-in"))

    @Synchronized
    fun getAccount(user: String): Response<ChimeAccount> = Response(HTTP_OK, account(user).toData())

    @Synchronized
    fun updateAccount(user: String, accountId: String, changes: Array<FieldChange>, version: Long): Response<ChimeAccount> {
        val account = account(user)
        if (account.id != accountId) return Response(HTTP_FORBIDDEN, account.toData(), message = "Not your account")
        if (account.version != version) return Response(HTTP_CONFLICT, account.toData(), message = "Account changed meanwhile")
        for (change in changes) {
            when (change.name) {
                "displayName" -> account.displayName = change.value.asString() ?: ""
                "email" -> account.email = change.value.asString() ?: ""
                "micDisabledWhenJoining" -> account.joinAsMuted = change.value.asBool()
                else -> return Response(HTTP_BAD_REQUEST, account.toData(), message = "Unknown field ${change.name}")
            }
        }
        account.version++
        return Response(HTTP_OK, account.toData())
    }

    @Synchronized
    fun getPersonalMeeting(user: String): Response<ChimeMeetingRoom> {
        val account = account(user)
        return Response(HTTP_OK, rooms[account.personalMeetingId]!!.toData(account))
    }

    @Synchronized
    fun createMeeting(user: String, template: ChimeMeetingRoom): Response<ChimeMeetingRoom> {
        val account = account(user)
        val room = Room(newMeetingId(), account.id, false, template.name, region = template.conferencingRegion,
            password = template.password.ifEmpty { newPassword() }, passwordRequired = template.passwordRequired)
        rooms[room.id] = room
        return Response(HTTP_OK, room.toData(account))
    }

    @Synchronized
    fun getMeeting(user: String, meetingId: Long): Response<ChimeMeetingRoom> {
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        return Response(HTTP_OK, room.toData(account(user)))
    }

    /** Rooms the user owns or moderates, the personal one apart; newest first. */
    @Synchronized
    fun getMeetings(user: String, page: Long): Response<Pair<Page<ChimeMeetingRoom>, ChimeMeetingRoom>> {
        val account = account(user)
        val mine = rooms.values.filter { !it.personal && (it.ownerId == account.id || it.moderators.any { m -> m.id == account.id }) }
            .sortedByDescending { it.id }.map { it.toData(account) }
        return Response(HTTP_OK, page(mine, page) to rooms[account.personalMeetingId]!!.toData(account))
    }

    @Synchronized
    fun updateMeeting(user: String, meetingId: Long, changes: Array<FieldChange>, version: Long): Response<ChimeMeetingRoom> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        if (!room.isModerator(account)) return Response(HTTP_FORBIDDEN, room.toData(account), message = "Only a moderator may change the room")
        if (room.version != version) return Response(HTTP_CONFLICT, room.toData(account), message = "Room changed meanwhile")
        for (change in changes) {
            val value = change.value
            when (change.name) {
                "name" -> room.name = value.asString() ?: ""
                "password" -> room.password = value.asString() ?: ""
                "passwordRequired" -> room.passwordRequired = PasswordRequiredType.valueOf(value.asString()!!)
                "moderatorPresenceRequired" -> room.moderatorPresenceRequired = value.asBool()
                "lockedMeetingSession" -> room.lockedMeetingSession = value.asBool()
                "lockedScreenSharingSession" -> room.lockedScreenSharing = value.asBool()
                "conferencingRegion" -> room.region = value.asString() ?: ""
                "moderators" -> {
                    room.moderators.clear()
                    for (item in value.asArray()!!) {
                        val dict = item.asDict()!!
                        val id = dict["id"]!!.asString()!!
                        val known = accounts.values.firstOrNull { it.id == id }
                        room.moderators.add(ChimeMeetingModerator(id, dict["displayName"]?.asString() ?: "", known?.cloudUsername ?: ""))
                    }
                }
                else -> return Response(HTTP_BAD_REQUEST, room.toData(account), message = "Unknown field ${change.name}")
            }
        }
        room.version++
        return Response(HTTP_OK, room.toData(account))
    }

    @Synchronized
    fun deleteMeeting(user: String, meetingId: Long): Response<Unit> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        if (room.personal || room.ownerId != account.id) return Response(HTTP_FORBIDDEN, message = "This room can't be deleted")
        rooms.remove(meetingId)
        return Response(HTTP_OK)
    }

    @Synchronized
    fun assignPstnPin(user: String, meetingId: Long, assign: Boolean): Response<ChimeMeetingRoom> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        if (!room.isModerator(account)) return Response(HTTP_FORBIDDEN, room.toData(account))
        room.pstnPin = if (assign) Random.nextLong(100000, 1000000) else 0
        room.pstnPassword = if (assign) Random.nextInt(100000, 1000000).toString() else ""
        room.version++
        return Response(HTTP_OK, room.toData(account))
    }

    @Synchronized
    fun assignModerator(user: String, meetingId: Long, cloudUsername: String): Response<ChimeMeetingRoom> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        if (room.ownerId != account.id) return Response(HTTP_FORBIDDEN, room.toData(account), message = "Only the owner adds moderators")
        val moderator = accounts[cloudUsername] ?: return Response(HTTP_NOT_FOUND, room.toData(account), message = "No user $cloudUsername")
        if (room.moderators.none { it.id == moderator.id }) {
            room.moderators.add(ChimeMeetingModerator(moderator.id, moderator.displayName, moderator.cloudUsername))
            room.version++
        }
        return Response(HTTP_OK, room.toData(account))
    }

    class Joined(val info: ChimeJoinMeetingInfo, val room: ChimeMeetingRoom, val attendees: List<ChimeMeetingAttendee>)

    @Synchronized
    fun joinMeeting(user: String, meetingId: Long, password: String): Response<Joined> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        val role = room.roleOf(account)
        val moderator = UserRole.isOwnerOrModerator(role)
        val passwordNeeded = when (room.passwordRequired) {
            PasswordRequiredType.All -> true
            PasswordRequiredType.Guests -> !moderator
            else -> false
        }
        val given = password.ifEmpty { room.acceptedPasswords[account.id] ?: "" }
        if (passwordNeeded && given != room.password) {
            return Response(HTTP_UNAUTHORIZED, reason = "PasswordRequired",
                message = if (password.isEmpty()) "" else "Wrong meeting password")
        }
        if (passwordNeeded) room.acceptedPasswords[account.id] = given
        val session = room.session
        if (!moderator && room.lockedMeetingSession && session != null) return Response(HTTP_FORBIDDEN, reason = "MeetingSessionLocked")
        if (!moderator && room.moderatorPresenceRequired &&
            session?.attendees?.values?.none { UserRole.isOwnerOrModerator(it.role) } != false) {
            return Response(HTTP_PRECON_FAILED, reason = "ModeratorPresenceRequired")
        }
        val live = session ?: Session(UUID.randomUUID().toString()).also { room.session = it }
        val attendeeId = UUID.randomUUID().toString()
        val externalUserId = "${account.id};${account.displayName.replace(";", ",")};${roleCode(role)}"
        val present = live.attendees.values.map { ChimeMeetingAttendee(it.attendeeId, it.externalUserId) }
        live.attendees[attendeeId] = Present(attendeeId, externalUserId, account.id, role)
        history.getOrPut(account.id) { mutableListOf() }.add(0, ChimeMeetingAttempt(room.id, room.name, Timestamp.fromDate(Date())))
        val host = "${room.region.ifEmpty { "local" }}.meetings.invalid"
        val placement = ChimeMediaPlacementInfo(
            "wss://audio.$host", "wss://audio-fallback.$host", "wss://screen-data.$host", "wss://screen-share.$host",
            "wss://screen-view.$host", "wss://signal.$host", "https://turn.$host"
        )
        val info = ChimeJoinMeetingInfo(live.chimeMeetingId, room.id, room.region, placement,
            ChimeAttendeeInfo(attendeeId, externalUserId, UUID.randomUUID().toString()))
        return Response(HTTP_OK, Joined(info, room.toData(account), present))
    }

    @Synchronized
    fun leaveMeeting(meetingId: Long, attendeeId: String): Response<Unit> {
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND)
        val session = room.session ?: return Response(HTTP_OK)
        session.attendees.remove(attendeeId)
        if (session.attendees.isEmpty()) {
            finishRecording(room, session)
            room.session = null
        }
        return Response(HTTP_OK)
    }

    @Synchronized
    fun terminateMeeting(user: String, meetingId: Long): Response<Unit> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        if (!room.isModerator(account)) return Response(HTTP_FORBIDDEN, message = "Only a moderator ends the meeting for all")
        room.session?.let { finishRecording(room, it) }
        room.session = null
        return Response(HTTP_OK)
    }

    @Synchronized
    fun postMessage(meetingId: Long, message: ChimeChatMessage): Response<ChimeChatMessage> {
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND)
        if (room.messages.none { it.id == message.id }) room.messages.add(message.copy(status = 3))
        return Response(HTTP_OK, message.copy(status = 3))
    }

    /** A page of the messages older than [before] (milliseconds; 0 for the newest), oldest first, and whether more exist. */
    @Synchronized
    fun getMessages(meetingId: Long, before: Long): Response<Pair<List<ChimeChatMessage>, Boolean>> {
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND, message = "Meeting $meetingId not found")
        val older = room.messages.filter { before <= 0 || it.createdAt.toMilliseconds() < before }
            .sortedBy { it.createdAt.toMilliseconds() }
        return Response(HTTP_OK, older.takeLast(PAGE_SIZE) to (older.size > PAGE_SIZE))
    }

    @Synchronized
    fun getHistory(user: String, page: Long): Response<Page<ChimeMeetingAttempt>> =
        Response(HTTP_OK, page(history[account(user).id] ?: emptyList(), page))

    @Synchronized
    fun startRecording(user: String, meetingId: Long): Response<String> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND)
        val session = room.session ?: return Response(HTTP_PRECON_FAILED, message = "The meeting is not running")
        if (!room.isModerator(account)) return Response(HTTP_FORBIDDEN, message = "Only a moderator records")
        if (session.recordingBy != null) return Response(HTTP_CONFLICT, session.recordingBy, message = "Already recording")
        session.recordingBy = account.id
        session.recordingStarted = System.currentTimeMillis()
        return Response(HTTP_OK, account.id)
    }

    @Synchronized
    fun stopRecording(user: String, meetingId: Long): Response<Unit> {
        val account = account(user)
        val room = rooms[meetingId] ?: return Response(HTTP_NOT_FOUND)
        val session = room.session ?: return Response(HTTP_NOT_FOUND)
        if (session.recordingBy == null) return Response(HTTP_NOT_FOUND, message = "Not recording")
        if (!room.isModerator(account)) return Response(HTTP_FORBIDDEN)
        finishRecording(room, session)
        return Response(HTTP_OK)
    }

    /** Status and the recording user's id: Starting until the recorder has joined, then Running. */
    @Synchronized
    fun getRecordingStatus(meetingId: Long): Response<Pair<RecordingStatus, String>> {
        val session = rooms[meetingId]?.session
        val by = session?.recordingBy ?: return Response(HTTP_OK, RecordingStatus.NotFound to "")
        val running = System.currentTimeMillis() - session.recordingStarted >= RECORDING_START_MS
        return Response(HTTP_OK, (if (running) RecordingStatus.Running else RecordingStatus.Starting) to by)
    }

    @Synchronized
    fun getRecordings(user: String, page: Long): Response<Page<ChimeRecording>> {
        val account = account(user)
        val now = System.currentTimeMillis()
        recordings.removeAll { it.info.expiresAt.toMilliseconds() < now }
        val mine = recordings.filter { rooms[it.info.meetingId]?.isModerator(account) == true }.map { it.info }.reversed()
        return Response(HTTP_OK, page(mine, page))
    }

    /** The recording's file: a WAV of silence as long as the recording (there is no media here). */
    @Synchronized
    fun downloadRecording(url: String): Response<ByteArray> {
        val recording = recordings.firstOrNull { it.info.url == url } ?: return Response(HTTP_NOT_FOUND, message = "Recording expired")
        return Response(HTTP_OK, silentWav(recording.durationMs))
    }

    private fun finishRecording(room: Room, session: Session) {
        session.recordingBy ?: return
        val end = Date()
        val duration = end.time - session.recordingStarted
        session.recordingBy = null
        val id = recordings.size + 1
        val file = "meeting-${room.id}-$id.wav"
        recordings.add(Recording(ChimeRecording(
            room.id, room.name, file, RecordingState.Available, Timestamp.fromDate(Date(session.recordingStarted)),
            Timestamp.fromDate(Date(end.time + TimeUnit.DAYS.toMillis(RECORDING_LIFETIME_DAYS))), Timestamp.fromDate(end),
            "memory://recordings/$id/$file"
        ), duration))
    }

    private fun silentWav(durationMs: Long): ByteArray {
        val rate = 8000
        val samples = (rate * durationMs.coerceIn(1000, 600000) / 1000).toInt()
        val out = ByteArrayOutputStream()
        fun int(v: Int, n: Int) = repeat(n) { out.write((v shr (8 * it)) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + samples * 2, 4); out.write("WAVEfmt ".toByteArray())
        int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate * 2, 4); int(2, 2); int(16, 2)
        out.write("data".toByteArray()); int(samples * 2, 4)
        out.write(ByteArray(samples * 2))
        return out.toByteArray()
    }

    private fun <T> page(all: List<T>, number: Long): Page<T> {
        val from = (number * PAGE_SIZE).toInt().coerceIn(0, all.size)
        val total = ((all.size + PAGE_SIZE - 1) / PAGE_SIZE).toLong()
        return Page(all.subList(from, (from + PAGE_SIZE).coerceAtMost(all.size)), number, total, all.size.toLong())
    }

    private fun account(user: String): Account = accounts.getOrPut(user) {
        val id = UUID.randomUUID().toString()
        val personal = Room(newMeetingId(), id, true, "", password = newPassword())
        rooms[personal.id] = personal
        Account(id, user, "", "", false, 1, personal.id)
    }

    private fun Account.toData() = ChimeAccount(id, personalMeetingId, displayName, email, cloudUsername, joinAsMuted, version)

    private fun Room.isModerator(account: Account) = UserRole.isOwnerOrModerator(roleOf(account))

    private fun Room.roleOf(account: Account) = when {
        ownerId == account.id -> UserRole.OWNER
        moderators.any { it.id == account.id } -> UserRole.MODERATOR
        else -> UserRole.AUTHORIZED_USER
    }

    private fun roleCode(role: UserRole) = when (role) {
        UserRole.OWNER -> 1
        UserRole.MODERATOR -> 2
        UserRole.AUTHORIZED_USER -> 3
        else -> 4
    }

    private fun Room.toData(account: Account) = ChimeMeetingRoom(
        id = id, name = name, personal = personal, myRole = roleOf(account), version = version,
        password = if (isModerator(account)) password else "", passwordRequired = passwordRequired,
        moderatorPresenceRequired = moderatorPresenceRequired, pstnPin = pstnPin, pstnPassword = pstnPassword,
        pstnPhoneNumbers = if (pstnPin > 0) dialInNumbers else emptyList(),
        invitationLink = "https://meet-conference.example/$id", lockedMeetingSession = lockedMeetingSession,
        lockedScreenSharing = lockedScreenSharing, recordingCreatedBy = session?.recordingBy,
        conferencingRegion = region, moderators = moderators.toList(),
    )

    private fun newMeetingId(): Long {
        var id: Long
        do id = Random.nextLong(1_000_000_000L, 10_000_000_000L) while (rooms.containsKey(id))
        return id
    }

    private fun newPassword() = (1..8).map { "abcdefghijkmnpqrstuvwxyz23456789"[Random.nextInt(32)] }.joinToString("")
}

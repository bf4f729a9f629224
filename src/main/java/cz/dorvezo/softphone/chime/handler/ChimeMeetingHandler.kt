/*
 * Runs each meetings web service call as a numbered request on one shared single-thread executor,
 * so service calls happen one at a time in submission order. Each answer is posted to
 * AndroidUtil.handler. A request id stays in the pending set until its answer is delivered or
 * cancelRequest removes it; answers for removed ids go to the optional cancelled hook instead of
 * the caller. Room and account answers are kept in the rooms map and the account field, which
 * getMeeting and getAccount can serve without a network call. Callers reach the handler through
 * the lazily created companion instance.
 */
package cz.dorvezo.softphone.chime.handler

import androidx.annotation.StringRes
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeRecording
import cz.dorvezo.softphone.chime.data.FailureReason
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.PageInfo
import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.callback.MeetingHandlerCallback
import cz.dorvezo.softphone.chime.service.MeetingsWebService
import cz.dorvezo.softphone.chime.utils.getCloudUserName
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Requests to the meetings web service. Each request runs off the main thread, gets a number that
 * [cancelRequest] takes, and answers on the main thread unless it was cancelled.
 */
class ChimeMeetingHandler private constructor() {

    class Result<T>(val data: T?, val info: StatusInfo)

    internal lateinit var updateMeetingError: (StatusInfo) -> Unit

    private val service = MeetingsWebService
    /**
     * One thread serves every request, so a long download delays all requests queued behind it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Ids start at 1, so the -1 returned by the cached paths of getMeeting and getAccount never
     * matches a live request, and cancelRequest(-1) removes nothing.
     */
    private val requestIds = AtomicInteger(0)
    /**
     * A concurrent set is used because ids are added on the caller's thread and removed on the
     * handler's thread or by cancelRequest.
     */
    private val pending = ConcurrentHashMap.newKeySet<Int>()

    /**
     * The user name is read anew on each use, and a missing cloud user name is sent as an empty
     * string.
     */
    private val user: String get() = getCloudUserName() ?: ""

    /**
     * Returns the request id at once, before the call runs; that id is what cancelRequest takes.
     */
    private fun <T> request(
        call: () -> MeetingsWebService.Response<T>,
        cancelled: (MeetingsWebService.Response<T>) -> Unit = {},
        answer: (MeetingsWebService.Response<T>, StatusInfo) -> Unit
    ): Int {
        val id = requestIds.incrementAndGet()
        pending.add(id)
        executor.execute {
            // Any exception thrown by the call becomes a response with code HTTP_INTERNAL_ERROR
            // and the exception message, so an answer or cancel hook still runs with that response
            // instead of the error staying on the executor thread.
            val response = try {
                call()
            } catch (e: Exception) {
                LOG.error("Meetings request $id failed: $e")
                MeetingsWebService.Response(HttpURLConnection.HTTP_INTERNAL_ERROR, message = e.message ?: "")
            }
            AndroidUtil.handler.post {
                // remove returns true only for the first removal, so between cancelRequest and
                // this delivery, whichever removes the id first decides. A cancel that comes after
                // this point has no effect.
                if (pending.remove(id)) answer(response, response.status()) else cancelled(response)
            }
        }
        return id
    }

    /**
     * The reason text must equal a FailureReason name exactly; a null reason or an unknown name
     * gives FailureReason.None. The numeric code becomes text, so 500 becomes "500".
     */
    private fun MeetingsWebService.Response<*>.status() = StatusInfo(
        success, code.toString(), message,
        FailureReason.values().firstOrNull { it.name == reason } ?: FailureReason.None
    )

    fun cancelRequest(requestId: Int) {
        pending.remove(requestId)
    }

    fun joinMeeting(
        meetingId: Long,
        password: String,
        callback: (ChimeJoinMeetingInfo?, ChimeMeetingRoom, Array<out ChimeMeetingAttendee>, StatusInfo) -> Unit
    ): Int = request({ service.joinMeeting(user, meetingId, password) }, { response ->
        // A join nobody waits for any more must not leave its attendee in the meeting.
        response.data?.let { leaveMeeting(meetingId, it.info.attendeeInfo.attendeeId) }
    }) { response, status ->
        val joined = response.data
        // On failure the caller still gets a room holding only the requested id, no join info and
        // an empty attendee array.
        callback(joined?.info, joined?.room ?: ChimeMeetingRoom(id = meetingId), joined?.attendees?.toTypedArray() ?: emptyArray(), status)
    }

    /**
     * The outcome of leaving is ignored; no caller sees it.
     */
    fun leaveMeeting(meetingId: Long, attendeeId: String) = request({ service.leaveMeeting(meetingId, attendeeId) }) { _, _ -> }

    fun terminateMeeting(meetingId: Long, function: (StatusInfo) -> Unit): Int {
        val callback: MeetingHandlerCallback = TerminateMeetingCallback(function)
        return request({ service.terminateMeeting(user, meetingId) }) { _, status -> callback.onTerminateMeeting(status) }
    }

    fun getMeeting(meetingId: Long, refresh: Boolean = true, callback: (ChimeMeetingRoom, StatusInfo) -> Unit): Int {
        // With refresh false and the room cached, the cached room is posted with a default
        // StatusInfo and -1 is returned, since no request exists to cancel. A cache miss falls
        // through to the service.
        if (!refresh) rooms[meetingId]?.let { room ->
            AndroidUtil.handler.post { callback(room, StatusInfo()) }
            return -1
        }
        return request({ service.getMeeting(user, meetingId) }) { response, status ->
            response.data?.let { rooms[meetingId] = it }
            callback(response.data ?: ChimeMeetingRoom(id = meetingId), status)
        }
    }

    fun getPersonalMeeting(callback: (ChimeMeetingRoom, StatusInfo) -> Unit) = roomRequest({ service.getPersonalMeeting(user) }, callback)

    fun createMeeting(room: ChimeMeetingRoom, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) =
        roomRequest({ service.createMeeting(user, room) }, callback)

    fun updateMeeting(
        meetingId: Long,
        fieldChanges: Array<FieldChange>,
        version: Long,
        @StringRes errorResId: Int,
        error: ((StatusInfo) -> Unit)?,
        function: (ChimeMeetingRoom) -> Unit
    ): Int {
        val callback: MeetingHandlerCallback = UpdateMeetingCallback(function, this, meetingId, error, fieldChanges, errorResId)
        return roomRequest({ service.updateMeeting(user, meetingId, fieldChanges, version) }, callback::onUpdateMeeting)
    }

    fun deleteMeeting(meetingId: Long, callback: (StatusInfo) -> Unit) =
        request({ service.deleteMeeting(user, meetingId) }) { _, status ->
            if (status.success) rooms.remove(meetingId)
            callback(status)
        }

    fun assignPstnPin(meetingId: Long, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) =
        roomRequest({ service.assignPstnPin(user, meetingId, true) }, callback)

    fun deletePstnPin(meetingId: Long, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) =
        roomRequest({ service.assignPstnPin(user, meetingId, false) }, callback)

    fun assignModerator(meetingId: Long, cloudUsername: String, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) =
        roomRequest({ service.assignModerator(user, meetingId, cloudUsername) }, callback)

    fun loadMeetingsNextPage(page: Long, callback: (Array<ChimeMeetingRoom>, ChimeMeetingRoom?, PageInfo, StatusInfo) -> Unit) =
        request({ service.getMeetings(user, page.coerceAtLeast(0)) }) { response, status ->
            val (rooms, personal) = response.data ?: (null to null)
            // this.rooms is the cache, and the local rooms destructured above shadows it.
            rooms?.items?.forEach { this.rooms[it.id] = it }
            callback(rooms?.items?.toTypedArray() ?: emptyArray(), personal, pageInfo(rooms, page), status)
        }

    fun getHistory(page: Long = 0, callback: (Array<ChimeMeetingAttempt>, PageInfo?, StatusInfo) -> Unit) =
        request({ service.getHistory(user, page) }) { response, status ->
            callback(response.data?.items?.toTypedArray() ?: emptyArray(), response.data?.let { pageInfo(it, page) }, status)
        }

    /**
     * Same request as getHistory with an explicit page.
     */
    fun loadHistoryNextPage(page: Long, callback: (Array<ChimeMeetingAttempt>, PageInfo?, StatusInfo) -> Unit) = getHistory(page, callback)

    fun getAccount(refresh: Boolean = false, callback: (ChimeAccount, StatusInfo) -> Unit): Int {
        // The cached account is reused only when its cloudUsername equals the current user, so
        // after a change of user it is fetched again.
        if (!refresh) account?.takeIf { it.cloudUsername == user }?.let { cached ->
            AndroidUtil.handler.post { callback(cached, StatusInfo()) }
            return -1
        }
        return request({ service.getAccount(user) }) { response, status ->
            response.data?.let { account = it }
            callback(response.data ?: emptyAccount(), status)
        }
    }

    fun updateAccount(accountId: String, fieldChanges: Array<FieldChange>, version: Long, callback: (ChimeAccount, StatusInfo) -> Unit) =
        request({ service.updateAccount(user, accountId, fieldChanges, version) }) { response, status ->
            if (status.success) account = response.data
            callback(response.data ?: emptyAccount(), status)
        }

    fun postMessage(meetingId: Long, message: ChimeChatMessage, callback: (ChimeChatMessage, StatusInfo) -> Unit) =
        request({ service.postMessage(meetingId, message) }) { response, status -> callback(response.data ?: message, status) }

    /** Fetches the page of chat messages older than [start] (milliseconds, 0 for the newest). */
    fun getMessages(
        meetingId: Long,
        start: Long,
        callback: (Array<ChimeChatMessage>, Boolean, StatusInfo) -> Unit,
        error: (StatusInfo) -> Unit
    ) = request({ service.getMessages(meetingId, start) }) { response, status ->
        val data = response.data
        // Unlike the other calls, a failure goes to error instead of callback, and a success that
        // carries no data counts as a failure too.
        if (status.success && data != null) callback(data.first.toTypedArray(), data.second, status) else error(status)
    }

    fun startRecording(meetingId: Long, callback: (StatusInfo, RecordingStatus, String) -> Unit) =
        request({ service.startRecording(user, meetingId) }) { response, status ->
            callback(status, if (status.success) RecordingStatus.Starting else RecordingStatus.NotFound, response.data ?: "")
        }

    fun stopRecording(meetingId: Long, callback: (StatusInfo) -> Unit) =
        request({ service.stopRecording(user, meetingId) }) { _, status -> callback(status) }

    fun getRecordingStatus(meetingId: Long, callback: (RecordingStatus, String, StatusInfo) -> Unit) =
        request({ service.getRecordingStatus(meetingId) }) { response, status ->
            callback(response.data?.first ?: RecordingStatus.Unknown, response.data?.second ?: "", status)
        }

    fun getRecordings(page: Long, callback: (Array<ChimeRecording>, PageInfo, StatusInfo) -> Unit) =
        request({ service.getRecordings(user, page) }) { response, status ->
            callback(response.data?.items?.toTypedArray() ?: emptyArray(), pageInfo(response.data, page), status)
        }

    /** Downloads a recording into [file], reporting progress in bytes; [done] gets the outcome. */
    fun downloadRecording(url: String, file: File, done: (StatusInfo) -> Unit, progress: (Long, Long) -> Unit): Int =
        request({
            // The whole recording is already in memory when this returns; it is written to the
            // file in slices of 64 * 1024 bytes, with a progress post after each slice. Example:
            // 150,000 bytes are written as 65,536, 65,536 and 18,928 bytes.
            val response = service.downloadRecording(url)
            // With no data, no file is opened or written, and done still gets the service status.
            response.data?.let { bytes ->
                file.outputStream().use { out ->
                    var written = 0
                    while (written < bytes.size) {
                        val n = minOf(64 * 1024, bytes.size - written)
                        // An IO failure while writing is thrown out of the call and handled by
                        // request like any other exception.
                        out.write(bytes, written, n)
                        written += n
                        val total = bytes.size.toLong()
                        AndroidUtil.handler.post { progress(written.toLong(), total) }
                    }
                }
            }
            // The response is returned as it came, so done sees the service's status rather than
            // the outcome of the file write.
            response
        }) { _, status -> done(status) }

    /**
     * Last fetched or updated account; getAccount serves it only while it belongs to the current
     * user.
     */
    private var account: ChimeAccount? = null
    /**
     * Rooms by id, filled from room answers and page loads; an entry is removed only by a
     * successful deleteMeeting.
     */
    private val rooms = ConcurrentHashMap<Long, ChimeMeetingRoom>()

    /**
     * Caches the room only when the answer succeeded and carried one. Without a room the caller
     * gets an empty ChimeMeetingRoom().
     */
    private fun roomRequest(call: () -> MeetingsWebService.Response<ChimeMeetingRoom>, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) =
        request(call) { response, status ->
            val room = response.data
            if (status.success && room != null) rooms[room.id] = room
            callback(room ?: ChimeMeetingRoom(), status)
        }

    /**
     * Without a page, reports the requested number with zero size and totals. Otherwise it uses
     * the page's own number, the fixed PAGE_SIZE and the page's totals.
     */
    private fun pageInfo(page: MeetingsWebService.Page<*>?, number: Long) =
        if (page == null) PageInfo(number, 0, 0, 0)
        else PageInfo(page.number, MeetingsWebService.PAGE_SIZE.toLong(), page.totalPages, page.totalElements)

    private fun emptyAccount() = ChimeAccount("", 0, "", "", user, false, 0)

    companion object {
        private val LOG = Log(ChimeMeetingHandler::class.java)

        // instance and getInstance return the same object, and JvmName makes the property getter
        // appear as instance() to Java. lazy synchronizes by default, so concurrent first use
        // still creates one handler.
        @get:JvmName("instance")
        val instance: ChimeMeetingHandler by lazy { ChimeMeetingHandler() }

        fun getInstance(): ChimeMeetingHandler = instance
    }
}

/*
 * Shared helpers for the meeting feature. They draw random message IDs and passwords from
 * SecureRandom and build or read JSON for moderators, chat messages and internal signalling
 * messages. They also convert dates between UTC service strings and local display strings, and
 * compose a meeting invitation text from a room's dial-in data. Internal messages start as a
 * Json.Dict from the three-argument getInternalMessage; the String-returning variants then add an
 * optional body or moderator list and serialize it. getAggregatedMeetingInfo formats the room ID
 * through getFormattedMeetingId and fills one string resource with every section, using empty
 * strings for sections that do not apply.
 */
package cz.dorvezo.softphone.chime.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.data.PasswordRequiredType
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.random.asKotlinRandom

/**
 * Service timestamps are UTC with a quoted literal 'Z'; this millisecond variant is the second
 * pattern getParsedDate tries.
 */
const val DATE_FORMAT_MILLI_SERVICE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
const val DATE_FORMAT_SERVICE = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val DATE_FORMAT_USER = "MMMM dd, yyyy"
const val DATE_TIME_FORMAT_USER = "MMMM dd, yyyy / HH:mm"
/**
 * Each dial-in line starts with a blank line followed by a three-space indent.
 */
const val NUMBER_NEW_LINE_FORMAT = "\n\n   "
const val POND_SIGN = '#'
const val SPACE_CHAR = ' '

fun getColor(active: Boolean, activeColor: Int, inactiveColor: Int): Int {
    return AndroidUtil.getColor(if (active) activeColor else inactiveColor)
}

/**
 * True only for the first item when the count is odd: count 3 at position 0 gives true, while
 * count 4 gives false at every position.
 */
fun showLargeViewAtPosition(count: Int, position: Int): Boolean {
    return count % 2 == 1 && position == 0
}

fun getLayoutManager(context: Context, @RecyclerView.Orientation orientation: Int): LinearLayoutManager {
    return LinearLayoutManager(context, orientation, false)
}

fun copyText(text: String) {
    val clipboard = AndroidUtil.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text serves as both the clip label and the clip content.
    val clip = ClipData.newPlainText(text, text)
    clipboard.setPrimaryClip(clip)
}


/**
 * Draws from 62 letters and digits, 23 characters by default; every internal message uses this for
 * its messageId.
 */
fun getMessageId(length: Int = 23): String {
    return generateAlphaNumericText(
        allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9'),
        length = length
    )

}

/**
 * Uses only lowercase letters and digits, so 36 symbols.
 */
fun getAlphaNumericPassword(length: Int = 8): String {
    return generateAlphaNumericText(
        allowedChars = ('a'..'z') + ('0'..'9'),
        length = length
    )
}

fun generateAlphaNumericText(allowedChars: List<Char>, length: Int): String {
    // SecureRandom is wrapped as a Kotlin Random so each character comes from a cryptographic
    // source. A length of 0 or less gives an empty string because the range is empty. An empty
    // allowedChars list throws once length is at least 1.
    val random = SecureRandom().asKotlinRandom()
    return (1..length)
        .map { allowedChars.random(random) }
        .joinToString("")
}

fun getModeratorsFromJson(moderators: Json.Array): Array<ChimeMeetingModerator> {
    val moderatorList = mutableListOf<ChimeMeetingModerator>()
    for (rawModerator in moderators) {
        // Each entry must be an object with string id and displayName fields, or the !! throws a
        // NullPointerException.
        val moderator = rawModerator.asDict()!!
        val id = moderator["id"]!!.asString()!!
        val displayName = moderator["displayName"]!!.asString()!!
        // Every moderator gets the local cloud user name rather than a value from the JSON, or an
        // empty string when none is returned.
        val userName = getCloudUserName() ?: ""
        moderatorList.add(
            ChimeMeetingModerator(
                id = id,
                displayName = displayName,
                cloudUsername = userName
            )
        )
    }
    return moderatorList.toTypedArray()
}

/**
 * Only id and displayName are written, so after a round trip through getModeratorsFromJson the
 * cloudUsername is refilled with the local user name.
 */
fun convertModeratorsToJson(moderators: Array<ChimeMeetingModerator>): Json.Array {
    val array = Json.Array()
    for (moderator in moderators) {
        val moderatorDict = Json.Dict()
        moderatorDict.put("id", moderator.id)
        moderatorDict.put("displayName", moderator.displayName)
        array.add(moderatorDict)
    }
    return array
}

fun convertChatMessageToJson(chatMessage: ChimeChatMessage): Json.Dict {
    val message = Json.Dict()
    message.put("displayName", chatMessage.displayName)
    // createdAt is written at second precision in UTC, so any milliseconds are dropped.
    message.put("createdAt", getStringDateServer(chatMessage.createdAt.toDate()))
    message.put("chatMessageId", chatMessage.id)
    message.put("content", chatMessage.content)
    return message
}

fun convertMeetingLockedToJson(locked: Boolean): Json.Dict {
    return getJson("meetingLocked", locked)
}

fun convertScreenSharingLockedToJson(locked: Boolean): Json.Dict {
    return getJson("lockedScreenSharingSession", locked)
}

fun getJson(key: String, value: Boolean): Json.Dict {
    val json = Json.Dict()
    json.put(key, value)
    return json
}

fun getInternalMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>,
    subMessage: Json.Dict? = null
): String {
    // This resolves to the three-argument overload below, which returns the mutable Json.Dict.
    val template = getInternalMessage(
        messageType = messageType,
        senderUserId = senderUserId,
        receivers = receivers
    )
    if (subMessage != null) {
        template.put("body", subMessage)
    }
    return template.toString(false)
}

fun getInternalPermissionChangedMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>,
    moderators: Json.Array? = null
): String {
    val template = getInternalMessage(
        messageType = messageType,
        senderUserId = senderUserId,
        receivers = receivers
    )
    if (moderators != null) {
        // The moderator list sits at the top level beside messageId, not inside a body.
        template.put("moderators", moderators)
    }
    return template.toString(false)
}

fun getInternalMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>
): Json.Dict {
    val template = Json.Dict()
    template.put("messageId", getMessageId())
    template.put("messageType", messageType.type)
    template.put("senderAccountId", senderUserId)
    val receiversArray = Json.Array()
    for (receiver in receivers) {
        receiversArray.add(receiver)
    }
    // An empty receiver list leaves the receivers key out entirely instead of writing an empty
    // array.
    if (receiversArray.size() > 0) {
        template.put("receivers", receiversArray)
    }
    return template
}

fun getParsedDate(stringDate: String): Date {
    // Empty input yields the current time. Otherwise the second-precision pattern is tried first;
    // a millisecond string such as one ending ".123Z" fails it at the '.', so the millisecond
    // pattern is used, and a ParseException from that second attempt propagates.
    return if (stringDate.isEmpty()) Date()
    else try {
        getParsedDateServer(stringDate, DATE_FORMAT_SERVICE)
    } catch (e: ParseException) {
        getParsedDateServer(stringDate, DATE_FORMAT_MILLI_SERVICE)
    }
}

fun getParsedDateServer(stringDate: String, pattern: String): Date {
    val dateFormat = SimpleDateFormat(pattern)
    // The zone is set to GMT because the quoted 'Z' is only a literal and carries no zone of its
    // own.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))
    return dateFormat.parse(stringDate)
}

fun getParsedDateClient(stringDate: String, pattern: String): Date {
    // The device's default time zone and locale apply here, unlike in the server variants.
    val dateFormat = SimpleDateFormat(pattern)
    return dateFormat.parse(stringDate)
}

fun getStringDateClient(date: Date, pattern: String): String {
    val dateFormat = SimpleDateFormat(pattern)
    return dateFormat.format(date)
}

fun getStringDateServer(date: Date): String {
    val dateFormat = SimpleDateFormat(DATE_FORMAT_SERVICE)
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))
    return dateFormat.format(date)
}

fun isDialogFragmentShowing(fragment: DialogFragment?): Boolean {
    // False for a null fragment, for a missing or hidden dialog, and while the fragment is being
    // removed.
    return fragment?.dialog?.isShowing == true && fragment.isRemoving == false
}

fun hideSoftKeyboard(activity: Activity?) {
    // With no focused view there is no window token to pass, so the method returns.
    if (activity == null || activity.currentFocus == null) {
        return
    }
    val inputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
}

fun showMeetingTerminateReason(
    name: String?,
    role: String?,
    terminatedByModerator: Boolean,
    messageResId: Int = -1
) {
    // Name and role together select the moderator text. Otherwise the fallback resource is shown
    // only when it is positive, so the default of -1 shows nothing.
    if (name != null && role != null) {
        val msgResId =
            if (terminatedByModerator) R.string.chime_meeting_moderator_terminated else R.string.chime_meeting_moderator_dropped_attendee
        val formattedRole =
            AndroidUtil.getString(R.string.chime_meeting_participant_role_placeholder, role)
        AndroidUtil.toast(true, AndroidUtil.getString(msgResId, name, formattedRole))
    } else if (messageResId > 0) {
        AndroidUtil.toast(true, messageResId)
    }
}

@Throws(IllegalArgumentException::class)
fun getMeetingEventDescription(data: ChimeScheduleMeetingData): String {
    // Data that fails isValid is rejected before room is read with !!.
    if (data.isValid().not()) {
        throw IllegalArgumentException("Can\'t generate description as provided uncompleted data.")
    }
    val room = data.room!!
    val description = data.userDescription
    // A non-empty user description is placed ahead of the room info through the pattern resource;
    // without one, the room info is returned alone.
    return if (description.isNotEmpty()) {
        AndroidUtil.getString(
            R.string.chime_meeting_calendar_event_description_pattern,
            description,
            getAggregatedMeetingInfo(room)
        )
    } else {
        getAggregatedMeetingInfo(room)
    }
}

fun getAggregatedMeetingInfo(room: ChimeMeetingRoom): String {
    val dialInNumbers: String
    val oneClickDialInUrl: String
    // Both lists are built in one pass with one entry per PSTN number; with no numbers, both
    // sections become empty strings.
    if (room.pstnPhoneNumbers.isNotEmpty()) {
        val dialInNumbersSb = StringBuilder()
        val oneClickUrlsSb = StringBuilder()
        for (phoneNumberInfo in room.pstnPhoneNumbers) {
            dialInNumbersSb.append(NUMBER_NEW_LINE_FORMAT)
                .append(phoneNumberInfo.phoneNumber)
                .append(SPACE_CHAR)
                .append(
                    AndroidUtil.getString(
                        R.string.chime_meeting_participant_role_placeholder,
                        phoneNumberInfo.description
                    )
                )
            // A one-click entry holds the number, the room ID through the dial-in pattern, a '#',
            // and then the PSTN password through the same pattern when a password is required,
            // followed by the description.
            oneClickUrlsSb.append(NUMBER_NEW_LINE_FORMAT)
                .append(phoneNumberInfo.phoneNumber)
                .append(
                    AndroidUtil.getString(
                        R.string.chime_meeting_room_dial_in_url_pattern,
                        room.id.toString()
                    )
                )
                .append(POND_SIGN)
            if (room.passwordRequired != PasswordRequiredType.NotRequired) {
                oneClickUrlsSb.append(
                    AndroidUtil.getString(
                        R.string.chime_meeting_room_dial_in_url_pattern,
                        room.pstnPassword
                    )
                )
            }
            oneClickUrlsSb
                .append(SPACE_CHAR)
                .append(
                    AndroidUtil.getString(
                        R.string.chime_meeting_participant_role_placeholder,
                        phoneNumberInfo.description
                    )
                )
        }
        dialInNumbers = AndroidUtil.getString(
            R.string.chime_meeting_dial_in_numbers_info,
            dialInNumbersSb
        )
        oneClickDialInUrl = AndroidUtil.getString(
            R.string.chime_meeting_room_one_click_dial_in_url_info,
            oneClickUrlsSb
        )
    } else {
        dialInNumbers = ""
        oneClickDialInUrl = ""
    }
    val dialInPassword: String
    val roomPassword: String
    if (room.passwordRequired != PasswordRequiredType.NotRequired) {
        roomPassword =
            AndroidUtil.getString(R.string.chime_meeting_room_password_info, room.password)
        dialInPassword = AndroidUtil.getString(
            R.string.chime_meeting_room_dial_in_password_info,
            room.pstnPassword
        )
    } else {
        roomPassword = ""
        dialInPassword = ""
    }
    // A PIN of 0 or less leaves the PIN section out.
    val dialInPin = if (room.pstnPin > 0) {
        AndroidUtil.getString(R.string.chime_meeting_room_dial_in_pin_info, room.pstnPin)
    } else {
        ""
    }
    // Sections that do not apply are passed as empty strings, so every slot of the resource still
    // receives an argument.
    return AndroidUtil.getString(
        R.string.chime_meeting_aggregated_meeting_room_info,
        getFormattedMeetingId(room.id.toString()),
        room.name,
        room.invitationLink,
        roomPassword,
        dialInNumbers,
        dialInPin,
        dialInPassword,
        oneClickDialInUrl
    )
}

fun getFormattedMeetingId(meetingId: String): String {
    // Empty or non-numeric IDs are returned unchanged; a leading sign accepted by toLongOrNull
    // passes this check and is then placed like a digit.
    if (meetingId.isEmpty() || meetingId.toLongOrNull() == null) {
        return meetingId
    } else {
        // Digits fill the '#' slots of the pattern; digits beyond it are appended unchanged.
        val idPattern = "### ### ####"
        val destBuilder = StringBuilder()
        var charIdx = 0
        // Digits fill the '#' slots in order, so "1234567890" becomes "123 456 7890" and "12345"
        // becomes "123 45". The break stops the loop once the digits run out, so "123" stays "123"
        // with no trailing space.
        for (i in 0 until idPattern.length) {
            if (charIdx >= meetingId.length) {
                break
            }
            val formatChar: Char = idPattern.get(i)
            val idChar: Char = meetingId.get(charIdx)
            if (formatChar == POND_SIGN) {
                destBuilder.append(idChar)
                charIdx++
            } else {
                destBuilder.append(formatChar)
            }
        }
        // Digits beyond the ten pattern slots follow directly, so "123456789012" becomes "123 456
        // 789012".
        while (charIdx < meetingId.length) {
            destBuilder.append(meetingId.get(charIdx))
            charIdx++
        }
        return destBuilder.toString()
    }
}

/**
 * Any device type other than the four listed gives an empty string.
 */
fun getAudioDeviceName(mediaDeviceType: MediaDeviceType): String {
    return when (mediaDeviceType) {
        MediaDeviceType.AUDIO_BLUETOOTH -> AndroidUtil.getString(R.string.bluetooth)
        MediaDeviceType.AUDIO_WIRED_HEADSET -> AndroidUtil.getString(R.string.headset)
        MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> AndroidUtil.getString(R.string.speaker)
        MediaDeviceType.AUDIO_HANDSET -> AndroidUtil.getString(R.string.chime_meeting_audio_route_earphone)
        else -> ""
    }
}

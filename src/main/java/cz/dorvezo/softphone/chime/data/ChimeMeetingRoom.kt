package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.chime.role.UserRole

data class ChimeMeetingRoom @JNI constructor(
    val id: Long = 0,
    val name: String = "",
    val personal: Boolean = false,
    val myRole: UserRole = UserRole.NONE,
    val version: Long = 0,
    val password: String = "",
    val passwordRequired: PasswordRequiredType = PasswordRequiredType.NotRequired,
    val moderatorPresenceRequired: Boolean = false,
    val pstnPin: Long = 0,
    val pstnPassword: String = "",
    val pstnPhoneNumbers: List<ChimePstnPhoneNumberInfo> = emptyList(),
    val invitationLink: String = "",
    val lockedMeetingSession: Boolean = false,
    val lockedScreenSharing: Boolean = false,
    val recordingCreatedBy: String? = null,
    val conferencingRegion: String = "",
    val moderators: List<ChimeMeetingModerator> = emptyList(),
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(id)
        writeString(name)
        writeInt(if (personal) 1 else 0)
        writeString(myRole.name)
        writeLong(version)
        writeString(password)
        writeString(passwordRequired.name)
        writeInt(if (moderatorPresenceRequired) 1 else 0)
        writeLong(pstnPin)
        writeString(pstnPassword)
        writeTypedList(pstnPhoneNumbers)
        writeString(invitationLink)
        writeInt(if (lockedMeetingSession) 1 else 0)
        writeInt(if (lockedScreenSharing) 1 else 0)
        writeString(recordingCreatedBy)
        writeString(conferencingRegion)
        writeTypedList(moderators)
    }

    companion object CREATOR : Parcelable.Creator<ChimeMeetingRoom> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            ChimeMeetingRoom(
                id = readLong(),
                name = readString()!!,
                personal = readInt() == 1,
                myRole = UserRole.valueOf(readString()!!),
                version = readLong(),
                password = readString()!!,
                passwordRequired = PasswordRequiredType.valueOf(readString()!!),
                moderatorPresenceRequired = readInt() == 1,
                pstnPin = readLong(),
                pstnPassword = readString()!!,
                pstnPhoneNumbers = createTypedArrayList(ChimePstnPhoneNumberInfo.CREATOR)!!,
                invitationLink = readString()!!,
                lockedMeetingSession = readInt() == 1,
                lockedScreenSharing = readInt() == 1,
                recordingCreatedBy = readString(),
                conferencingRegion = readString()!!,
                moderators = createTypedArrayList(ChimeMeetingModerator.CREATOR)!!,
            )
        }

        override fun newArray(size: Int): Array<ChimeMeetingRoom?> = arrayOfNulls(size)
    }
}

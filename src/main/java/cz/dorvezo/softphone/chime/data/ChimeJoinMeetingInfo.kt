/*
 * Bundles what is needed to join a meeting and parcels it as one flat sequence: three scalar
 * fields, then the media placement fields, then the attendee fields. Nested objects are written
 * through their own writeToParcel and read through their CREATOR directly, so no type marker or
 * length separates them.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeJoinMeetingInfo @JNI constructor (
    val chimeMeetingId: String,
    val externalMeetingId: Long,
    val mediaRegion: String,
    val mediaPlacementInfo: ChimeMediaPlacementInfo,
    val attendeeInfo: ChimeAttendeeInfo
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chimeMeetingId)
        parcel.writeLong(externalMeetingId)
        parcel.writeString(mediaRegion)
        // Written inline rather than with writeParcelable, so it must be read back with
        // ChimeMediaPlacementInfo.CREATOR at exactly this position.
        mediaPlacementInfo.writeToParcel(parcel, flags)
        attendeeInfo.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeJoinMeetingInfo> = object : Parcelable.Creator<ChimeJoinMeetingInfo> {
            override fun createFromParcel(parcel: Parcel): ChimeJoinMeetingInfo {
                // Reads mirror writeToParcel: string, long, string, then seven placement strings
                // and three attendee strings.
                return ChimeJoinMeetingInfo(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    ChimeMediaPlacementInfo.CREATOR.createFromParcel(parcel),
                    ChimeAttendeeInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ChimeJoinMeetingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

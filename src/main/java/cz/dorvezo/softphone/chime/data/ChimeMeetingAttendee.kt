/*
 * Parcels a meeting attendee as two strings, attendee id then external user id, and rebuilds it
 * from a Parcel in that same order.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMeetingAttendee @JNI constructor(
    val attendeeId: String,
    val externalUserId: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attendeeId)
        parcel.writeString(externalUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeMeetingAttendee> = object : Parcelable.Creator<ChimeMeetingAttendee> {
            override fun createFromParcel(parcel: Parcel): ChimeMeetingAttendee {
                // Both reads use !!, so a null string in either slot throws NullPointerException
                // instead of yielding an attendee.
                return ChimeMeetingAttendee(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChimeMeetingAttendee?> {
                return arrayOfNulls(size)
            }
        }
    }
}

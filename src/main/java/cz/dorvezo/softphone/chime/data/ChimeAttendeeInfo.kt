/*
 * Carries an attendee's id, external user id and join token across Android Parcels. writeToParcel
 * writes the three strings in order, and CREATOR reads them back in that same order, so the two
 * must change together.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeAttendeeInfo @JNI constructor(
    val attendeeId: String,
    val externalUserId: String,
    val joinToken: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attendeeId)
        parcel.writeString(externalUserId)
        parcel.writeString(joinToken)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeAttendeeInfo> = object : Parcelable.Creator<ChimeAttendeeInfo> {
            override fun createFromParcel(parcel: Parcel): ChimeAttendeeInfo {
                // Each readString() is asserted with !!, so a null string slot throws
                // NullPointerException here.
                return ChimeAttendeeInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChimeAttendeeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

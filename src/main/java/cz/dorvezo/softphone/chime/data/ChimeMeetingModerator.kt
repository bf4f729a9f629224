/*
 * Parcels a meeting moderator's id, display name and cloud username as three strings, and rebuilds
 * the moderator from a Parcel in the same order.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMeetingModerator @JNI constructor(
    @field:JNI val id: String,
    @field:JNI val displayName: String,
    @field:JNI val cloudUsername: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(displayName)
        parcel.writeString(cloudUsername)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeMeetingModerator> = object : Parcelable.Creator<ChimeMeetingModerator> {
            override fun createFromParcel(parcel: Parcel): ChimeMeetingModerator {
                // Reads follow writeToParcel's order; a null in any slot fails on !!.
                return ChimeMeetingModerator(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChimeMeetingModerator?> {
                return arrayOfNulls(size)
            }
        }
    }
}

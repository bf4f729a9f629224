/*
 * Holds the seven endpoint URLs for a meeting's media and parcels them as seven strings in a fixed
 * order. ChimeJoinMeetingInfo embeds this parcel inline, so changing the field order or count here
 * also shifts everything that class reads after it.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMediaPlacementInfo @JNI constructor(
    val audioHostUrl: String,
    val audioFallbackUrl: String,
    val screenDataUrl: String,
    val screenSharingUrl: String,
    val screenViewingUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String
) : Parcelable {
    /**
     * This order is the contract with createFromParcel: audio host, audio fallback, screen data,
     * screen sharing, screen viewing, signaling, then turn control.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioHostUrl)
        parcel.writeString(audioFallbackUrl)
        parcel.writeString(screenDataUrl)
        parcel.writeString(screenSharingUrl)
        parcel.writeString(screenViewingUrl)
        parcel.writeString(signalingUrl)
        parcel.writeString(turnControlUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeMediaPlacementInfo> = object : Parcelable.Creator<ChimeMediaPlacementInfo> {
            override fun createFromParcel(parcel: Parcel): ChimeMediaPlacementInfo {
                // Reads are positional, and all seven fields are strings, so swapping two writes
                // would silently swap two URLs. A null slot fails on !!.
                return ChimeMediaPlacementInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChimeMediaPlacementInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

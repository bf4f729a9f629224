/*
 * Holds a phone number with its description and carries both across Android Parcels, where
 * writeToParcel and the CREATOR write and read the two strings in the same order.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimePstnPhoneNumberInfo @JNI
constructor(@JNI val phoneNumber: String, @JNI val description: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChimePstnPhoneNumberInfo> {
            // Reads the strings back in the order writeToParcel wrote them; a null string in the
            // parcel throws at the non-null assertion.
            override fun createFromParcel(parcel: Parcel) = ChimePstnPhoneNumberInfo(
                phoneNumber = parcel.readString()!!,
                description = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ChimePstnPhoneNumberInfo>(size)
        }
    }
}

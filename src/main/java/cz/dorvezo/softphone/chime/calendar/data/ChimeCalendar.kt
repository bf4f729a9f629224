/*
 * Calendar record passed through JNI and Android parcels. The calendar type is kept outside the
 * constructor and is set after construction when read back from a parcel.
 */
package cz.dorvezo.softphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI

data class ChimeCalendar @JNI constructor (
        @JNI var id: String = "",
        @JNI var name: String?,
        @JNI var ownerAccount: String?
) : Parcelable {
    /**
     * Declared in the body, so it is not part of equals, hashCode, toString or copy, and a copy
     * starts again at NONE.
     */
    var calendarType: CalendarType = CalendarType.NONE

    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel; the type is written by enum name and read
     * back with valueOf.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
        writeString(ownerAccount)
        writeString(calendarType.name)
    }

    companion object CREATOR : Parcelable.Creator<ChimeCalendar> {
        override fun createFromParcel(parcel: Parcel): ChimeCalendar {
            return ChimeCalendar(parcel.readString()!!, parcel.readString(), parcel.readString()).apply {
                calendarType = CalendarType.valueOf(parcel.readString()!!)
            }
        }

        override fun newArray(size: Int): Array<ChimeCalendar?> {
            return arrayOfNulls(size)
        }
    }
}

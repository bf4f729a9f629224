/*
 * Collects the fields of a meeting being scheduled, checks them with isValid and passes them
 * through Parcels. In the parcel, the room goes behind a 0 or 1 presence flag, and both dates are
 * written as Serializable.
 */
package cz.dorvezo.softphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ChimeScheduleMeetingData(
    var room: ChimeMeetingRoom? = null,
    var eventTitle: String = "",
    var userDescription: String = "",
    var eventStartDate: Date? = null,
    var eventEndDate: Date? = null
) : Parcelable {

    /**
     * True only with a room, a non-empty title and both dates set, the start strictly before the
     * end, so equal dates fail.
     */
    fun isValid() = room != null &&
            eventTitle.isNotEmpty() &&
            eventStartDate != null &&
            eventEndDate != null &&
            eventStartDate!!.before(eventEndDate)

    /**
     * Must read in exactly the order writeToParcel writes: the flag and the room, then the title,
     * the description, the start and the end.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { ChimeMeetingRoom.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A zero flag tells the reader that no room follows.
        when (room) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                room?.writeToParcel(parcel, flags)
            }
        }
        writeString(eventTitle)
        writeString(userDescription)
        writeSerializable(eventStartDate)
        writeSerializable(eventEndDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChimeScheduleMeetingData> {
        override fun createFromParcel(parcel: Parcel): ChimeScheduleMeetingData {
            return ChimeScheduleMeetingData(parcel)
        }

        override fun newArray(size: Int): Array<ChimeScheduleMeetingData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Comparator that ranks media devices by their order property, from lowest to highest.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice

class MediaDeviceOrderComparator : java.util.Comparator<MediaDevice> {

    override fun compare(o1: MediaDevice, o2: MediaDevice): Int = o1.order.compareTo(o2.order)

}

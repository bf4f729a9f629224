package cz.dorvezo.softphone.notification.channel

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Every property feeds describeContents, and so the channel ID; changing any value yields a
 * different channel on the next sync.
 */
data class ChannelInfo(
    var name: String? = null,
    @Importance
    var importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    @Visibility
    var lockScreenVisibility: Int = Notification.VISIBILITY_PUBLIC,
    var useLights: Boolean = false,
    var useVibration: Boolean = false,
    var showBadge: Boolean = false,
    var sound: Uri? = null
) {
    /**
     * Source-only markers for the allowed constants; nothing checks them at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Importance

    @Retention(AnnotationRetention.SOURCE)
    annotation class Visibility

    /*
     This method is used only to calculate the ID of the channel make sure the new properties
     are added after the already existing ones!
     */
    fun describeContents() = "$name$importance$lockScreenVisibility$sound$useLights" +
        "$useVibration$showBadge"
}

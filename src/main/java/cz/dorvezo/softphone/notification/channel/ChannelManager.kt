/*
 * Keeps an in-memory map from channel intent keys to ChannelInfo and brings the system's
 * notification channels into line with it on Android O and later. Each channel ID is a hash of
 * ChannelInfo.describeContents, so changing any described property yields a new ID. Calls to
 * updateChannel and removeChannel only change the map, and nothing reaches the system until sync
 * runs.
 */
package cz.dorvezo.softphone.notification.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import cz.dorvezo.softphone.util.Utils
import java.nio.charset.StandardCharsets

class ChannelManager(mContext: Context) {
    private val mNotificationManager: NotificationManager = mContext.getSystemService(NotificationManager::class.java)!!
    private val mChannelStates: MutableMap<ChannelIntent?, ChannelInfo> = mutableMapOf()
    private val mPersistentChannels: MutableSet<String> = mutableSetOf()

    fun getChannelFor(intent: ChannelIntent?): ChannelInfo? = mChannelStates[intent]

    fun getChannelIdFor(intent: ChannelIntent?): String {
        // Before Android O the system has no notification channels, so the empty string is
        // returned, as it is for an intent with no entry.
        if (Build.VERSION.SDK_INT < SDK_MIN)
            return ""
        val info = mChannelStates[intent]
        return if (info != null) getChannelId(info) else ""
    }

    fun sync() {
        if (Build.VERSION.SDK_INT < SDK_MIN)
            return
        val currentChannels = mNotificationManager.notificationChannels.map { it.id }.toMutableSet()
        val toCreate = mutableListOf<ChannelInfo>()

        mChannelStates.values.forEach { // it: ChannelInfo
            // A false result means the ID is not on the system yet, so that info is queued for
            // creation. Whatever stays in currentChannels afterwards is a system channel with no
            // matching entry.
            if (!currentChannels.remove(getChannelId(it)))
                toCreate.add(it)
        }

        // Channels marked persistent and the platform default channel survive even when unmatched.
        val toDelete = currentChannels
            .filter { !mPersistentChannels.contains(it) }
            .filter {
                it != NotificationChannel.DEFAULT_CHANNEL_ID
            }
        toDelete.forEach {
            mNotificationManager.deleteNotificationChannel(it)
        }

        mNotificationManager.createNotificationChannels(
            toCreate.map { buildNotificationChannel(it) }
        )
    }

    /**
     * Returns the previous info or null. A changed info gets a new ID, so the next sync deletes
     * the old channel unless it is persistent.
     */
    fun updateChannel(intent: ChannelIntent?, info: ChannelInfo): ChannelInfo? = // nullable
        mChannelStates.put(intent, info)

    fun removeChannel(intent: ChannelIntent?): ChannelInfo? = mChannelStates.remove(intent)

    /** @return true if channel was not already marked as persistent. */
    fun addPersistentChannel(channelId: String) = mPersistentChannels.add(channelId)

    /** @return true if channel was previously marked as persistent. */
    fun removePersistentChannel(channelId: String) = mPersistentChannels.remove(channelId)

    private fun buildNotificationChannel(info: ChannelInfo): NotificationChannel =
        NotificationChannel(getChannelId(info), info.name, info.importance).apply {
            this.enableLights(info.useLights)
            this.enableVibration(info.useVibration)
            this.setShowBadge(info.showBadge)
            this.lockscreenVisibility = info.lockScreenVisibility
            // Passing null makes the channel silent instead of falling back to the default sound.
            if (info.sound == null) {
                // No sound
                this.setSound(null, null)
            } else {
                this.setSound(info.sound, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                )
            }
        }

    /**
     * @return the SHA-1 hash of the channel's description, used as the channel ID.
     */
    private fun getChannelId(info: ChannelInfo): String {
        return Utils.getSHA1(info.describeContents().toByteArray(StandardCharsets.UTF_8))
    }

    companion object {
        /**
         * API 26 is where NotificationChannel first exists.
         */
        const val SDK_MIN = Build.VERSION_CODES.O
    }
}

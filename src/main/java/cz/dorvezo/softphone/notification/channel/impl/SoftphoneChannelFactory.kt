/*
 * Builds ChannelInfo descriptions for each kind of softphone notification channel. Each builder
 * creates a fresh ChannelInfo, sets a localized name from AndroidUtil.getString and an importance
 * level, and most then pass it to addBadgeLightsVibration to switch on lights, badge and
 * vibration. Only message sets a sound. silentMessage reuses the message channel name at low
 * importance.
 */
package cz.dorvezo.softphone.notification.channel.impl

import android.app.NotificationManager
import android.net.Uri

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.notification.channel.ChannelInfo

/**
 * Factory for standard notification channels.
 */
open class SoftphoneChannelFactory {

    companion object {

        @JvmStatic
        fun message(soundUri: Uri?): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_messages)
            info.importance = NotificationManager.IMPORTANCE_DEFAULT
            // A null soundUri is stored as is.
            info.sound = soundUri
            addBadgeLightsVibration(info)
            return info
        }

        @JvmStatic
        fun silentMessage(): ChannelInfo {
            val info = ChannelInfo()
            // Shares the localized name of message() but uses IMPORTANCE_LOW and sets no sound.
            info.name = AndroidUtil.getString(R.string.channel_messages)
            info.importance = NotificationManager.IMPORTANCE_LOW
            addBadgeLightsVibration(info)
            return info
        }

        @JvmStatic
        fun info(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_info)
            info.importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(info)
            return info
        }

        @JvmStatic
        fun callIncoming(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_calls_incoming)
            // Incoming calls get the highest importance here but, unlike call push, skip
            // addBadgeLightsVibration, so lights, badge and vibration keep ChannelInfo's defaults.
            info.importance = NotificationManager.IMPORTANCE_HIGH
            return info
        }

        @JvmStatic
        fun callInProgress(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_call_in_progress)
            // In-progress calls also skip addBadgeLightsVibration, so they get no badge, lights or
            // vibration flags from this factory.
            info.importance = NotificationManager.IMPORTANCE_DEFAULT
            return info
        }

        @JvmStatic
        fun callMissed(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_missed_calls)
            info.importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(info)
            return info
        }

        @JvmStatic
        fun callPush(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_push)
            info.importance = NotificationManager.IMPORTANCE_HIGH
            addBadgeLightsVibration(info)
            return info
        }

        @JvmStatic
        fun voiceMail(): ChannelInfo {
            val info = ChannelInfo()
            info.name = AndroidUtil.getString(R.string.channel_voicemails)
            info.importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(info)
            return info
        }

        /**
         * Changes the given ChannelInfo in place and returns nothing. It is public, so callers can
         * apply the same three flags to channels they build themselves.
         */
        @JvmStatic
        fun addBadgeLightsVibration(info: ChannelInfo) {
            info.useLights = true
            info.showBadge = true
            info.useVibration = true
        }
    }
}

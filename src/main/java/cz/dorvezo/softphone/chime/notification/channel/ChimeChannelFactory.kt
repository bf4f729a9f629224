/*
 * Builds the notification channel description for chat messages, with a localized name, importance
 * level 3 and the badge, lights and vibration settings the base factory adds.
 */
package cz.dorvezo.softphone.chime.notification.channel

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory

class ChimeChannelFactory : SoftphoneChannelFactory() {

    companion object {
        @JvmStatic
        fun chimeMessage() = ChannelInfo().apply {
            name = AndroidUtil.getString(R.string.channel_messages)
            importance = 3
            addBadgeLightsVibration(this)
        }
    }

}

/*
 * Names the message purpose a notification channel can be requested for.
 */
package cz.dorvezo.softphone.chime.notification.channel

import cz.dorvezo.softphone.notification.channel.ChannelIntent

enum class ChimeChannelIntent : ChannelIntent {
    Message
}

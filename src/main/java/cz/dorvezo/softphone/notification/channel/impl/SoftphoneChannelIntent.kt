/*
 * Names the softphone's notification channel kinds as ChannelIntent values, each matching a
 * SoftphoneChannelFactory builder by name.
 */
package cz.dorvezo.softphone.notification.channel.impl

import cz.dorvezo.softphone.notification.channel.ChannelIntent

enum class SoftphoneChannelIntent : ChannelIntent {
    Message,
    Info,
    CallIncoming,
    CallInProgress,
    CallMissed,
    CallPush,
    VoiceMail
}

package cz.dorvezo.softphone.notification.channel

/**
 * Empty interface for keys (values) used by notification channel manager.
 */
interface ChannelIntent

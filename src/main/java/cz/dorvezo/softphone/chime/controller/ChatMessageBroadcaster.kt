/*
 * Callable that converts a chat message to JSON and passes the text to the controller's data
 * message handler for sending.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.utils.convertChatMessageToJson

internal class ChatMessageBroadcaster(
    private val controller: MeetingController
) : (ChimeChatMessage) -> Unit {
    override fun invoke(message: ChimeChatMessage) {
        controller.dataMessageHandler.sendChatMessage(convertChatMessageToJson(message))
    }
}

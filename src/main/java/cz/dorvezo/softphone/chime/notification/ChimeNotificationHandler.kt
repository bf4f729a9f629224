package cz.dorvezo.softphone.chime.notification

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.internal.ServiceManager
import cz.dorvezo.softphone.chime.data.ChimeChatMessage

interface ChimeNotificationHandler : ServiceManager.Service {

    /**
     * @param messages Chat messages
     * @param meetingId Id of meeting in which the message was received
     * @param notificationId Id to be used for notification display
     */
    fun doNotification(messages: List<ChimeChatMessage>, meetingId: String, notificationId: Int)

    fun cancelAllChimeMessageNotifications()

    companion object {
        // Built from the application id when the companion is first loaded, so the group key is
        // distinct for each application id.
        val CHIME_MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_CHIME_MESSAGE_GROUP"
        const val ID_MESSAGE_CHIME = 102
    }

}

/*
 * Bottom-sheet chat for one meeting. onCreate reads the meeting id from the arguments, locks the
 * host activity to portrait and builds a presenter over the MeetingController's chat storage.
 * onCreateView creates the view and starts loading messages. It observes the presenter's chat
 * LiveData and passes each update, together with the presenter's paging state, to the view; it
 * also clears unread messages and cancels message notifications. Sending goes straight to the
 * MeetingController and paging goes to the presenter. Collapsing the sheet dismisses it, and
 * onDestroyView then notifies the parent OnDismissListener.
 */
package cz.dorvezo.softphone.chime.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Application
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.controller.ChatMessages
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.OnDismissListener
import cz.dorvezo.softphone.chime.mvxview.ChimeConversationFragmentPresenter
import cz.dorvezo.softphone.chime.mvxview.ChimeConversationFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeConversationFragmentViewMvxImpl
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler

class ChimeConversationFragment(
) : BottomSheetDialogFragment(), ChimeConversationFragmentViewMvx.Listener, ChimeConversationFragmentPresenter.Listener, ClientFragment<OnDismissListener> {

    companion object {
        const val TAG = "ChimeConversationFragment"
        /**
         * Argument key for the meeting id; if the arguments or the key are absent, the id stays 0.
         */
        const val MEETING_ID = "meeting_id"
    }

    private var meetingId: Long = 0
    private lateinit var chimeConversationFragmentViewMvx: ChimeConversationFragmentViewMvx
    private lateinit var conversationPresenter: ChimeConversationFragmentPresenter

    private lateinit var meetingController: MeetingController

    /**
     * May return null; onDestroyView uses a safe call, so a missing listener is skipped.
     */
    override fun getParentInterface(): OnDismissListener? =
        getParentInterface(OnDismissListener::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingId = arguments?.getLong(MEETING_ID) ?: 0
        // Sets the orientation on the host activity, not only on the sheet.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
        meetingController = MeetingController.getInstance()
        // Created in onCreate so the presenter exists before onCreateView reads its
        // isNextPageAvailable and registers the observer.
        conversationPresenter = ChimeConversationFragmentPresenter(this, meetingController.chimeChatStorage).apply {
            registerListener(this@ChimeConversationFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        chimeConversationFragmentViewMvx =
            ChimeConversationFragmentViewMvxImpl(
                inflater,
                container,
                meetingController::getAttendeeNameByUserId,
                conversationPresenter.isNextPageAvailable
            ).apply {
                registerListener(this@ChimeConversationFragment)
            }

        // Resizes the dialog window when the soft keyboard opens, so the message input stays
        // visible.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        conversationPresenter.loadMessages(meetingId)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; the view
        // must already be assigned above, because the handler uses it.
        conversationPresenter.getChatMessages().observe(viewLifecycleOwner, ::onLoadMessagesResponse)
        //Clear the messages whether the user is read it.
        conversationPresenter.clearUnreadMessages()
        //Clear the notifications list messages.
        Application.getService(ChimeNotificationHandler::class.java).cancelAllChimeMessageNotifications()

        return chimeConversationFragmentViewMvx.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including after dismiss from onBottomSheetCollapsed.
        getParentInterface()?.onDismiss()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Recomputes the view's size after state restore.
        chimeConversationFragmentViewMvx.updateSize()
    }


    override fun onSendMessageClicked(message: String) {
        // Blank input, whether empty or only whitespace, shows a toast and sends nothing.
        if (message.isBlank()) {
            AndroidUtil.toast(true, R.string.chime_alert_enter_message_first)
        } else {
            meetingController.sendChatMessage(message)
        }
    }

    override fun onLoadPreviousPage() {
        conversationPresenter.loadPreviousPage(meetingId)
    }

    override fun onBottomSheetCollapsed() {
        dismiss()
    }

    private fun updateDataChanged(
        messages: List<ChimeChatMessage>,
        nextPageAvailable: Boolean,
        newlyAddedMessagesCount: Int
    ) {
        chimeConversationFragmentViewMvx.updateDataChanged(
            messages,
            nextPageAvailable,
            newlyAddedMessagesCount
        )
    }

    override fun onError(error: String) {
        // An empty error string falls back to the generic fetch-failure message.
        if (error.isNotEmpty()) {
            AndroidUtil.toast(true, error)
        } else {
            AndroidUtil.toast(true, R.string.chime_meeting_cant_fetch_messages)
        }
    }

    private fun onLoadMessagesResponse(messages: ChatMessages) {
        val states = messages.states
        // The paging flag and the new-message count come from the presenter when the update is
        // delivered, not from the ChatMessages object.
        val nextPageAvailable = conversationPresenter.isNextPageAvailable
        updateDataChanged(states, nextPageAvailable, conversationPresenter.newlyAddedMessagesCount)
    }

}

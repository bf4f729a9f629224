package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.ModeratorPresenceRequiredFragmentMvx
import cz.dorvezo.softphone.chime.mvxview.ModeratorPresenceRequiredFragmentMvxImpl
import cz.dorvezo.softphone.chime.utils.hideSoftKeyboard

class ModeratorPresenceRequiredFragment : HomeFragment(),
    ModeratorPresenceRequiredFragmentMvx.Listener,
    Listeners.OnNetworkChangeDetected,
    ClientFragment<MeetingActionInterface> {

    private val meetingId: Long get() = requireArguments().getLong(EXTRA_MEETING_ID)
    private var lastRequestCheckTime: Long = 0L
    private lateinit var lastNetwork: Network
    private lateinit var moderatorPresenceRequiredFragmentMvx: ModeratorPresenceRequiredFragmentMvx

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        moderatorPresenceRequiredFragmentMvx = ModeratorPresenceRequiredFragmentMvxImpl(
            inflater,
            container,
            arguments?.getBoolean(EXTRA_JOIN_AS_MUTED) ?: false,
        ).apply {
            registerListener(this@ModeratorPresenceRequiredFragment)
        }

        return moderatorPresenceRequiredFragmentMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideSoftKeyboard(activity)
        waitAndJoinAgain()
    }

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this)

    override fun getSoftInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING

    override fun onCancelClicked() {
        getParentInterface()?.onCancelClicked()
    }

    fun shouldJoinAsMuted() = moderatorPresenceRequiredFragmentMvx.shouldJoinAsMuted()

    override fun onNetworkChangeDetected(network: Network) {
        if (lastNetwork == Network.None && network != Network.None) {
            getParentInterface()?.onJoinMeeting(meetingId)
        }

        lastNetwork = network
    }

    fun waitAndJoinAgain() {
        val currentTimeForNextRequest = System.currentTimeMillis()
        val remainingTimeFromLastRequest = currentTimeForNextRequest - lastRequestCheckTime

        AndroidUtil.handler.postDelayed({
            lastRequestCheckTime = System.currentTimeMillis()
            if (activity != null && !isRemoving && !isDetached) {
                getParentInterface()?.onJoinMeeting(meetingId)
            }
        }, if (remainingTimeFromLastRequest in 1..<REQUEST_THRESH_HOLD) REQUEST_THRESH_HOLD - remainingTimeFromLastRequest else 1L)
    }

    companion object {
        const val EXTRA_JOIN_AS_MUTED = "extra_join_as_muted"
        const val EXTRA_MEETING_ID = "extra_meeting_id"
        const val REQUEST_THRESH_HOLD = 10000
    }
}

package cz.dorvezo.softphone.chime.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.chime.MeetingScheduleActivity
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.ChimeFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeFragmentViewMvxImpl
import cz.dorvezo.softphone.chime.utils.getCloudUserName
import cz.dorvezo.softphone.chime.utils.isAccountInitialized
import cz.dorvezo.softphone.chime.utils.saveChimeAccount

class ChimeFragment : ChimeBaseFragment(), ChimeFragmentViewMvx.Listener, MeetingActionInterface {

    private lateinit var chimeFragmentViewMvx: ChimeFragmentViewMvx
    private val chimeHomeFragment = ChimeHomeFragment()
    private val chimeMeetingsFragment = ChimeMeetingsFragment()
    private val chimeHistoryFragment = ChimeHistoryFragment()
    private val chimeRecordingsFragment = ChimeRecordingsFragment()
    private val chimeSettingsFragment = ChimeSettingsFragment()
    internal lateinit var updateAccountError: (StatusInfo) -> Unit


    override fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    }

    companion object{
        val LOG = Log(ChimeFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        MeetingController.getInstance().meetingRoom.observe(
            viewLifecycleOwner,
            Observer(this::updateMeetingRoom)
        )

        chimeFragmentViewMvx = ChimeFragmentViewMvxImpl(inflater, container)
        setBaseView(chimeFragmentViewMvx)
        chimeFragmentViewMvx.registerListener(this)

        return chimeFragmentViewMvx.rootView
    }

    override fun onSelected() {
        super.onSelected()
        initializeAccount()
    }

    override fun onCancelClicked(): Boolean {
        var processed = false
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
        if (fragment != null) {
            processed = true
            onSelected()
            cancelRequest()
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        return processed
    }

    override fun hideDialog(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
        return fragment != null && fragment is ModeratorPresenceRequiredFragment
    }

    override fun onBackPressed(): Boolean {
        var processed = false
        if (isAccountInitializationDialogShown()) {
            return false
        } else {
            processed = onCancelClicked()
        }
        return processed
    }

    override fun getNavigationBarColor(): Int {
        return AndroidUtil.getColor(R.color.chime_meeting_home_bottom_bar_bg_color)
    }


    override fun onNavigationItemSelected(itemId: Int) {
        val fragment = when (itemId) {
            R.id.home -> chimeHomeFragment
            R.id.meetings -> chimeMeetingsFragment
            R.id.history -> chimeHistoryFragment
            R.id.recordings -> chimeRecordingsFragment
            R.id.settings -> chimeSettingsFragment
            else -> chimeHomeFragment
        }
        childFragmentManager.beginTransaction().replace(R.id.content_view, fragment).commit()
    }

    override fun startMeeting(
        info: ChimeJoinMeetingInfo?,
        room: ChimeMeetingRoom?,
        meetingAttendees: Array<out ChimeMeetingAttendee>
    ) {
        super.startMeeting(info, room, meetingAttendees)
        val fragment = childFragmentManager.findFragmentById(R.id.content_view)
        if (fragment != null && fragment is ChimeHomeFragment) {
            fragment.onMeetingJoined()
        }
        onCancelClicked()
    }

    internal fun onUpdateMeetingError(statusInfo: StatusInfo) {
        if (statusInfo.message.isNullOrEmpty()) {
            AndroidUtil.toast(true, R.string.chime_meeting_data_update_error)
        } else {
            AndroidUtil.toast(true, statusInfo.message)
        }
    }

    private fun handleRoomUpdateResponse(room:ChimeMeetingRoom, response:StatusInfo?, errorResource:Int){
        response?.let {result ->
            if(result.success){
                updateMeetingRoom(room)
            }else{
                if(result.message.isNullOrEmpty()){
                    AndroidUtil.toast(true, errorResource)
                }else{
                    AndroidUtil.toast(true, result.message)
                }
            }
        }
    }

    // MeetingHome listener callbacks
    override fun onAssignPstnPinRequest(meetingId: Long) {
        progressDialog(true)
        meetingHandler.assignPstnPin(meetingId) {room, response->
            progressDialog(false)
            handleRoomUpdateResponse(room, response, R.string.chime_meeting_unable_assign_pstn_pin)
        }
    }

    override fun onDeletePstnPinRequest(meetingId: Long) {
        progressDialog(true)
        meetingHandler.deletePstnPin(meetingId) { room, response->
            progressDialog(false)
            handleRoomUpdateResponse(room, response, R.string.chime_meeting_unable_un_assign_pstn_pin)
        }
    }

    override fun onMeetingUpdateRequest(
        roomId: Long,
        version: Long,
        fieldChanges: List<FieldChange>,
        show: Boolean
    ) {
        if (!fieldChanges.isEmpty()) {
            progressDialog(show)
            meetingHandler.updateMeeting(
                roomId,
                fieldChanges.toTypedArray(),
                version,
                R.string.chime_meeting_data_update_error, ::onUpdateMeetingError
            ){
                progressDialog(false)
                updateMeetingRoom(it)
            }
        }
    }

    override fun onAddModeratorRequest(meetingId: Long, cloudUsername: String) {
        progressDialog(true)
        meetingHandler.assignModerator(meetingId, cloudUsername){room, response->
            progressDialog(false)
            handleRoomUpdateResponse(room, response, R.string.chime_meeting_unable_add_moderator)
        }

    }

    override fun onDeleteMeetingRequest(meetingId: Long) {
        progressDialog(true)
        meetingHandler.deleteMeeting(meetingId) {
            progressDialog(false)
            if (it.success) {
                AndroidUtil.toast(true, R.string.chime_meeting_deleted)
                onCancelClicked()
                chimeMeetingsFragment.deleteMeeting(meetingId)
            }else{
                if (it.message.isNullOrEmpty()) {
                    AndroidUtil.toast(true, R.string.chime_meeting_delete_error)
                } else {
                    AndroidUtil.toast(true, it.message)
                }
            }
        }
    }


    override fun onAccountUpdateRequest(
        accountId: String,
        version: Long,
        fieldChanges: List<FieldChange>
    ) {
        if (!fieldChanges.isEmpty()) {
            updateAccount(accountId, version, fieldChanges.toTypedArray()) { result, account ->
                if (result) {
                    saveChimeAccount(account)
                } else {
                    AndroidUtil.toast(true, R.string.chime_settings_save_error_text)
                }
            }
        }
    }

    override fun onMeetingCreated(room: ChimeMeetingRoom) {
        chimeMeetingsFragment.addMeeting(room)
    }

    override fun onShowProgressDialog(show: Boolean) {
        progressDialog(show)
    }

    override fun onJoinMeeting(meetingId: Long) {
        joinMeeting(meetingId)
    }
    override fun onShareMeetingClicked(room: ChimeMeetingRoom) {
        shareMeeting(room)
    }
    // end MeetingHome listener callbacks

    // MeetingsFragment Actions
    override fun onMeetingSetup(room: ChimeMeetingRoom) {
        setupMeeting(room)
    }

    override fun onMeetingSchedule(room: ChimeMeetingRoom?) {
        scheduleMeeting(room)
    }
    // end Meetings fragment actions

    private fun setupMeeting(room: ChimeMeetingRoom){
        progressDialog(false)
        val fragment = ChimeMeetingSetupFragment()
        val bundle = Bundle()
        bundle.putParcelable("MEETING_DATA_KEY", room)
        bundle.putString("CLOUD_USER_NAME", getCloudUserName())
        fragment.arguments = bundle
        doFragmentTransaction(fragment)
    }

    private fun scheduleMeeting(room: ChimeMeetingRoom?){

        val intent = Intent(context, MeetingScheduleActivity::class.java)
        room?.let{
            intent.putExtra("selected_room", it)
        }
        startActivity(intent)
    }

    private fun doFragmentTransaction(fragment: Fragment) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_view, fragment)
        fragmentTransaction.commit()
    }

    private fun updateMeetingRoom(room: ChimeMeetingRoom?) {
        room?.let {
            chimeMeetingsFragment.updateMeeting(room)
            val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
            if (fragment != null && fragment is ChimeMeetingSetupFragment) {
                fragment.updateRoom(room)
            }
        }
    }

    override fun moderatorPresenceRequired(meetingId: Long, joinAsMuted:Boolean) {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
        if(fragment == null){
            val dFragment = ModeratorPresenceRequiredFragment()
            val bundle = Bundle()
            bundle.putBoolean("extra_join_as_muted", joinAsMuted)
            bundle.putLong(ModeratorPresenceRequiredFragment.EXTRA_MEETING_ID, meetingId)
            dFragment.arguments = bundle
            doFragmentTransaction(dFragment)
        }else{
            if (fragment is ModeratorPresenceRequiredFragment) {
                fragment.waitAndJoinAgain()
            }
        }
    }

    private fun isAccountInitializationDialogShown(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
        return (fragment != null && fragment is ChimeInitializationDialog)
    }

    private fun initializeAccount() {
        if (!isAccountInitialized() && !isAccountInitializationDialogShown()) {
            val fragment = ChimeInitializationDialog()
            doFragmentTransaction(fragment)
        }
    }

    private fun updateAccount(
        accountId: String,
        version: Long,
        fieldChanges: Array<FieldChange>,
        callback: (Boolean, ChimeAccount) -> Unit
    ) {
        updateAccountError = {
            meetingHandler.getAccount(
                true,
                UpdateAccountRetry(this, accountId, fieldChanges, callback)
            )
        }
        updateAccount(accountId, version, fieldChanges, callback, updateAccountError)
    }
    internal fun updateAccount(
        accountId: String,
        version: Long,
        fieldChanges: Array<FieldChange>,
        callback: (Boolean, ChimeAccount) -> Unit,
        errorHandler: (StatusInfo) -> Unit
    ) {
        meetingHandler.updateAccount(
            accountId, fieldChanges, version,
            UpdateAccountCallback(errorHandler, callback)
        )
    }

    override fun shouldJoinAsMuted(): Boolean{
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_view)
        if (fragment != null && fragment is ModeratorPresenceRequiredFragment) {
            return fragment.shouldJoinAsMuted()
        }

        val account = Instance.Registration.getDefaultAccount()
        return account?.getString("chimeJoinAsMuted") == "1"
    }
}

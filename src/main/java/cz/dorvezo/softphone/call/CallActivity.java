/*
 * Shows and controls the call that GuiCallHandler reports as the controlled call. Between onStart
 * and onStop the screen is registered with the application listeners, and each call state,
 * repository or media change reruns update(). update() rebuilds the info panel, the action
 * buttons, the controls and the bottom sheet from the CallFunctions of the current state. It
 * closes the screen when there is no controlled call, or 1.5 s after the last call has ended. The
 * call being recorded and its file pass to the next instance on a configuration change, and
 * recording stops when that call ends or the screen is destroyed for good.
 */
package cz.dorvezo.softphone.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import cz.dorvezo.actionbutton.Action;
import cz.dorvezo.actionbutton.ActionButtonItem;
import cz.dorvezo.actionbutton.ActionButtonStorage;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.softphone.databinding.CallScreenLayoutBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.call.widget.BottomSheetControlsView;
import cz.dorvezo.softphone.call.widget.CallActionsView;
import cz.dorvezo.softphone.call.widget.CallControlsView;
import cz.dorvezo.softphone.call.widget.KeypadView;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.Units;

/**
 * The call screen: who the call is with and its state; answer, reject, hang up; hold, mute, speaker,
 * DTMF keypad, transfer, conference (add, join, split), recording and the provisioned action buttons.
 */
public class CallActivity extends Activity implements Listeners.OnCallStateChanged, Listeners.OnCallRepositoryChanged,
        Listeners.OnMediaStatusChanged, CallControlsView.CallControlListener, CallActionsView.Listener,
        BottomSheetControlsView.Listener, KeypadView.OnKeyListener {

    /**
     * Boolean extra set by getStartCallActivityIntent to say the screen is opened for a ringing
     * call.
     */
    public static final String EXTRA_INCOMING = "incoming";

    private CallScreenLayoutBinding mBinding;
    private GuiCallHandler mCallHandler;
    private CallDialogManager mDialogManager;
    private ImageLoader mImageLoader;
    private AudioManager mAudioManager;
    private ToneGenerator mToneGenerator;
    /**
     * The call on screen, read again from GuiCallHandler on every update(); it is null until the
     * first update.
     */
    private CallEvent mCall;
    /**
     * Key of the last avatar load, made from the event id and the shown name, so that update()
     * does not reload the picture each time.
     */
    private String mPhotoKey;
    /**
     * Set together with mRecordingFile and cleared together in stopRecording; when it is non-null,
     * the running recording belongs to this screen.
     */
    private CallEvent mRecordedCall;
    private File mRecordingFile;
    private boolean mKeypadShown;
    /**
     * A single instance is kept so that the same Runnable can be removed before it is posted again
     * and in onDestroy.
     */
    private final Runnable mFinishRunnable = this::finishIfNoCall;

    public static void startCallActivity(Context context) {
        context.startActivity(getStartCallActivityIntent(context, false));
    }

    /**
     * @param incoming the screen is shown for a ringing call: over the lock screen, turning the screen on
     */
    public static Intent getStartCallActivityIntent(Context context, boolean incoming) {
        // NEW_TASK allows the screen to start from a non-activity context such as the notification
        // receiver. SINGLE_TOP hands the intent to the screen already on top instead of stacking a
        // second one.
        return new Intent(context, CallActivity.class)
                .putExtra(EXTRA_INCOMING, incoming)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every start of this screen shows it over the lock screen and turns the display on, not
        // only starts for incoming calls.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        mBinding = CallScreenLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mCallHandler = getService(GuiCallHandler.class);
        mDialogManager = new CallDialogManager(getSupportFragmentManager());
        mImageLoader = new ImageLoader(Glide.with(this));
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // After a configuration change, the array from onRetainCustomNonConfigurationInstance
        // holds the recorded call at index 0 and its file at index 1, so the new instance takes
        // over the recording.
        Object[] recording = (Object[]) getLastCustomNonConfigurationInstance();
        if (recording != null) {
            mRecordedCall = (CallEvent) recording[0];
            mRecordingFile = (File) recording[1];
        }

        mBinding.callControls.setCallControlListener(this);
        mBinding.topView.getCallActionsView().setListener(this);
        mBinding.topView.getCallInfoView().setOnSwapCallListener(v -> onSwitchClicked());
        mBinding.bottomSheetLayout.setListener(this);
        mBinding.callKeypadView.setOnKeyListener(this);
        mBinding.dtmfView.setOnCloseListener(v -> setKeypadShown(false));
        setKeypadShown(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen registers first and then updates at once, which catches up on changes missed
        // while it was stopped.
        Application.listeners.register(this);
        update();
    }

    @Override
    protected void onStop() {
        // Nothing is redrawn while the screen is hidden; onStart redraws everything again.
        Application.listeners.unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed finish so that it cannot run on a destroyed activity.
        AndroidUtil.handler.removeCallbacks(mFinishRunnable);
        if (mToneGenerator != null) {
            mToneGenerator.release();
        }
        // On a configuration change the recording keeps running and passes on through the retained
        // object; otherwise it is stopped here.
        if (mRecordedCall != null && !isChangingConfigurations()) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Null when nothing is recorded, so the next instance starts without a recording.
        return mRecordedCall != null ? new Object[]{mRecordedCall, mRecordingFile} : null;
    }

    /** The overlay is shown over this screen while it goes away. */
    public boolean shouldShowOverlay() {
        return isFinishing();
    }

    //region Listeners
    @Override
    public void onCallStateChanged(CallEvent call, Call.State state) {
        update();
    }

    @Override
    public void onCallRepositoryChanged() {
        update();
    }

    @Override
    public void onMediaStatusChanged(CallEvent call) {
        update();
    }
    //endregion

    private void finishIfNoCall() {
        // Used by the delayed finish and by Close. The screen stays open while any call is still
        // non-terminal.
        if (Instance.Calls.getNonTerminalCount() == 0) {
            finish();
        }
    }

    private void update() {
        mCall = mCallHandler.getControlledCall();
        // With no controlled call left there is nothing to show, so the screen closes.
        if (mCall == null) {
            finish();
            return;
        }
        Call.State state = Instance.Calls.getState(mCall);
        boolean conference = CallUtil.isConference(mCall);
        // The third argument is true only for a conference that has not ended. A null result is
        // replaced by a default CallFunctions, so the fields below can always be read.
        CallFunctions functions = CallFunctions.getFunctions(mCall, state, conference && !state.isTerminal());
        if (functions == null) {
            functions = new CallFunctions();
        }
        // Removing the callback before posting keeps only one pending finish, so each later update
        // pushes the close back to 1500 ms after the latest one.
        if (state.isTerminal() && Instance.Calls.getNonTerminalCount() == 0) {
            // the ended call stays on the screen a moment
            AndroidUtil.handler.removeCallbacks(mFinishRunnable);
            AndroidUtil.handler.postDelayed(mFinishRunnable, 1500);
        }

        CallInfo info = new CallInfo();
        RemoteUser user = mCall.getRemoteUser();
        // A conference of 3 calls is shown as "Conference (3)"; otherwise the remote user's name
        // is shown, or null when there is no remote user. Conferences get no number.
        info.setCallUsername(conference ? "Conference (" + Instance.Calls.Conferences.getSize(mCall) + ")"
                : user != null ? CallUtil.getUserName(user) : null);
        info.setCallNumber(conference || user == null ? null : user.getTransportUri());
        info.setCurrentCallState(state.getLabel());
        info.setCallHoldState(CallUtil.isHeld(mCall) ? "On hold" : null);
        info.setIncomingAccountTitle(Utils.showAccountTitle() ? mCall.getAccountName() : null);
        info.setConferenceMode(conference);
        info.setCallHd(CallUtil.callUsesHDAudio(mCall));
        info.setShowSwapCall(functions.switchButton);
        // A running duration is passed only while the call is Established; in every other state
        // the value is -1.
        mBinding.topView.getCallInfoView().update(info, state == Call.State.Established ? mCall.getDuration() : -1);
        // Event 42 named "Alice" gives the key "42|Alice". When a conference grows from 2 to 3
        // calls the name changes, so the key changes and the picture is loaded again.
        String photoKey = mCall.getEventId() + "|" + info.getCallUsername();
        if (!photoKey.equals(mPhotoKey)) {
            // the picture is loaded again only for another call or name
            mPhotoKey = photoKey;
            updatePhoto(info.getCallUsername(), user);
        }

        // Mute is read from the system AudioManager and speaker from the current audio route.
        // Video reflects whether outgoing video is available for this call.
        mBinding.topView.getCallActionsView().update(functions, mAudioManager.isMicrophoneMute(),
                Instance.Audio.getCallAudioRoute() == AudioRoute.Speaker, Instance.Calls.isVideoAvailable(mCall).outgoing);
        // Call controls appear only when hang-up is offered and answer is not, and never while the
        // keypad is open.
        boolean inCall = functions.hangup && !functions.answer;
        mBinding.callControls.setVisibility(inCall && !mKeypadShown ? View.VISIBLE : View.GONE);
        mBinding.callControls.updateCommands(state);
        mBinding.callControls.updateControls(functions);
        // The record button animates only while the engine records and this screen started that
        // recording.
        if (Instance.Recording.isRecording() && mRecordedCall != null) {
            mBinding.callControls.startRecordButtonAnimation();
        } else {
            mBinding.callControls.stopRecordButtonAnimation();
        }
        // The keypad closes when the new functions no longer enable it.
        if (functions.keypad != CallFunctions.ControlState.ENABLED && mKeypadShown) {
            setKeypadShown(false);
        }
        // The bottom sheet is told whether a transfer started through setRedirectState is still
        // pending.
        mBinding.bottomSheetLayout.update(functions, mCallHandler.getRedirectState() != null);
        // The recording stops once its own call has ended, even if another call is now the
        // controlled one.
        if (mRecordedCall != null && CallUtil.isTerminal(mRecordedCall)) {
            stopRecording();
        }
    }

    private void updatePhoto(String name, RemoteUser user) {
        // A default avatar, 40 dp in size, is drawn at once from the name and the user's transport
        // URI, or from the name alone when there is no user.
        mBinding.topView.setPhoto(AvatarDrawable.getDefaultImage(name, user != null ? user.getTransportUri() : name, Units.dp(40), true));
        if (user != null) {
            final long eventId = mCall.getEventId();
            // The avatar loads asynchronously. Its result is applied only if the screen still
            // shows the same event id, so a late picture for an earlier call does not replace the
            // current one.
            mImageLoader.loadStreamPartyAvatar(user.toStreamParty(), true, bitmap -> {
                if (bitmap != null && mCall != null && mCall.getEventId() == eventId) {
                    mBinding.topView.setPhoto(AvatarDrawable.getDrawableFromBitmap(bitmap));
                }
            });
        }
    }

    /**
     * Opening the keypad shows the pad and the digit strip and hides the controls. Closing it
     * clears the typed digits.
     */
    private void setKeypadShown(boolean shown) {
        mKeypadShown = shown;
        mBinding.callKeypadView.setVisibility(shown ? View.VISIBLE : View.GONE);
        mBinding.dtmfView.setVisibility(shown ? View.VISIBLE : View.GONE);
        mBinding.callControls.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (!shown) {
            mBinding.dtmfView.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keypad and leaves the screen only when the keypad is already
        // closed.
        if (mKeypadShown) {
            setKeypadShown(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The entry is trimmed; empty input and Cancel call nothing.
     */
    private void askNumber(CharSequence title, java.util.function.Consumer<String> onNumber) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String number = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(number)) {
                        onNumber.accept(number);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    //region KeypadView.OnKeyListener
    @Override
    public void onKeyDown(char key) {
        // The DTMF tone stays on until onKeyUp calls dtmfOff. The key is also played locally and
        // added to the digit strip.
        if (mCall == null) {
            return;
        }
        Instance.Audio.dtmfOn(key);
        playTone(key);
        mBinding.dtmfView.append(key);
    }

    @Override
    public void onKeyUp(char key) {
        Instance.Audio.dtmfOff();
    }

    @Override
    public boolean onKeyLongPress(char key) {
        // Returning false leaves long presses unhandled here.
        return false;
    }

    private void playTone(char key) {
        // The tone generator is created lazily at volume 80 on the DTMF stream and is released in
        // onDestroy.
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        mToneGenerator.startTone(KeypadView.dtmfTone(key), 150);
    }

    /**
     * Only characters found in "0123456789*#" are sent, each switched on and off at once, so
     * "12,3#" sends 1, 2, 3 and #.
     */
    private void sendDtmf(String digits) {
        for (char digit : digits.toCharArray()) {
            if ("0123456789*#".indexOf(digit) >= 0) {
                Instance.Audio.dtmfOn(digit);
                Instance.Audio.dtmfOff();
            }
        }
    }
    //endregion

    //region CallControlsView.CallControlListener
    @Override
    public void onKeypadButtonClicked() {
        setKeypadShown(true);
    }

    @Override
    public void onHoldClicked() {
        // Toggles hold on the shown call.
        CallUtil.setHeld(mCall, !CallUtil.isHeld(mCall));
    }

    /** A blind transfer: the call goes to the number entered. */
    @Override
    public void onTransferClicked() {
        // The call is captured at click time, so the later dialog callback transfers that call
        // even if mCall has changed meanwhile.
        final CallEvent call = mCall;
        askNumber("Transfer to", number -> Instance.Calls.Redirect.blindTransfer(call, number));
    }

    /**
     * An attended transfer: first the call waits on hold while the target is called from the keypad,
     * then (on the target's call) the two are joined.
     */
    @Override
    public void onAttTransferClicked() {
        GuiCallHandler.RedirectStateHolder redirect = mCallHandler.getRedirectState();
        // A second press on a different call treats that call as the target. The pending call and
        // the current one are transferred together, and the pending state is cleared first. A
        // press on the same call starts the procedure over again.
        if (redirect != null && redirect.getRedirectMode() == GuiCallHandler.REDIRECT_ATTENDED
                && redirect.getRedirectEvent().getEventId() != mCall.getEventId()) {
            mCallHandler.setRedirectState(null);
            Instance.Calls.Redirect.attendedTransfer(redirect.getRedirectEvent(), mCall);
            return;
        }
        // A first press remembers the call and opens the keypad to dial the target.
        mCallHandler.setRedirectState(new GuiCallHandler.RedirectStateHolder(GuiCallHandler.REDIRECT_ATTENDED, mCall));
        onAddCallClicked();
    }

    @Override
    public void onCancelTransferClicked() {
        mCallHandler.setRedirectState(null);
        // update() is called so that the bottom sheet stops showing the pending transfer.
        update();
    }

    @Override
    public void onRecordClicked() {
        // A press stops this screen's recording. A new recording starts only when the engine is
        // not already recording; otherwise nothing happens apart from the refresh.
        if (mRecordedCall != null) {
            stopRecording();
        } else if (!Instance.Recording.isRecording()) {
            File dir = new File(getFilesDir(), "recordings");
            dir.mkdirs();
            // For event 42 the file is recordings/call_42_<current millis>.opus in the app's files
            // directory.
            File file = new File(dir, "call_" + mCall.getEventId() + "_" + System.currentTimeMillis() + ".opus");
            // The fields are set only when the engine reports a successful start.
            if (Instance.Recording.start(file, "opus")) {
                mRecordedCall = mCall;
                mRecordingFile = file;
            }
        }
        update();
    }

    private void stopRecording() {
        Instance.Recording.stop();
        if (mRecordedCall != null && mRecordingFile != null) {
            // The recording's path is stored on its call event before the fields are cleared.
            mRecordedCall.updateRecordingFilePath(mRecordingFile.getPath());
        }
        mRecordedCall = null;
        mRecordingFile = null;
    }

    @Override
    public void onJoinClicked() {
        // Only the first other conference is joined into this call's conference, and this call is
        // then taken off hold.
        List<String> others = CallUtil.getAlternativeConferences(mCall);
        if (!others.isEmpty()) {
            CallUtil.join(Instance.Calls.Conferences.get(mCall), others.get(0));
            CallUtil.setHeld(mCall, false);
        }
    }

    /** The current calls go on hold and the keypad of the home screen places the next one. */
    @Override
    public void onAddCallClicked() {
        // The current call goes on hold before the home keypad comes up; REORDER_TO_FRONT brings
        // the existing home screen forward instead of opening a new one.
        CallUtil.setHeld(mCall, true);
        startActivity(new Intent(this, HomeActivity.class)
                .setAction(HomeActivity.ACTION_SHOW_TAB)
                .putExtra(HomeActivity.EXTRA_TAB_ID, Tab.KEYPAD.tag)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    public void onSplitClicked() {
        CallUtil.split(Instance.Calls.Conferences.get(mCall));
    }

    @Override
    public void onCommandsButtonClicked() {
        ActionButtonStorage storage = SoftphoneGuiContext.instance().getActionButtonStorage();
        // With exactly one configured action button its action runs directly; otherwise the
        // commands page of the controls opens.
        if (storage.getItemCount() == 1) {
            onActionClicked(storage.getItem(0).getAction());
        } else {
            mBinding.callControls.setCurrentItem(CallControlsView.DTMF_COMMANDS_PAGE);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // Nothing runs without an action or a call on screen.
        if (action == null || mCall == null) {
            return;
        }
        switch (action.type) {
            case Dtmf:
                sendDtmf(action.value);
                break;
            case WebService: {
                ActionButtonStorage storage = SoftphoneGuiContext.instance().getActionButtonStorage();
                // The first stored web-service item whose value equals the action's value is
                // started, with a null-tolerant comparison. When there is no match, nothing
                // happens.
                for (int i = 0; i < storage.getItemCount(); i++) {
                    ActionButtonItem item = storage.getItem(i);
                    if (item.getAction().type == Action.Type.WebService && TextUtils.equals(item.getAction().value, action.value)) {
                        item.startWebService();
                        break;
                    }
                }
                break;
            }
            case CallControl:
                // The answer, reject and hang-up values reuse the screen's own handlers, answering
                // as voice. Any other value is ignored.
                if (ActionButtonItem.ACTION_VALUE_ANSWER.equals(action.value)) {
                    onAnswerClicked(false);
                } else if (ActionButtonItem.ACTION_VALUE_REJECT.equals(action.value)) {
                    onRejectClicked();
                } else if (ActionButtonItem.ACTION_VALUE_HANGUP.equals(action.value)) {
                    onHangupClicked();
                }
                break;
            case OpenUrl:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.value)));
                break;
        }
    }
    //endregion

    //region CallActionsView.Listener
    @Override
    public void onMuteClicked() {
        // Toggles the system microphone mute and redraws at once so that the button shows the new
        // state.
        mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute());
        update();
    }

    /** The route manager switches between receiver and speaker; with more routes (headset, Bluetooth) the user picks one. */
    @Override
    public void onSpeakerClicked() {
        List<AudioRoute> routes = Arrays.asList(Instance.Audio.getAvailableCallAudioRoutes());
        AudioRoute current = Instance.Audio.getCallAudioRoute();
        // With at most two routes the button toggles between Speaker and Receiver. From Speaker it
        // goes to Receiver; from any other route it goes to Speaker.
        if (routes.size() <= 2) {
            setAudioRoute(current == AudioRoute.Speaker ? AudioRoute.Receiver : AudioRoute.Speaker);
            return;
        }
        mDialogManager.showAudioRouteDialog(routes, current, this::setAudioRoute);
    }

    private void setAudioRoute(AudioRoute route) {
        Instance.Audio.setCallAudioRoute(route);
        update();
    }

    @Override
    public void onVideoClicked() {
        // Front and back cameras are offered, and the chosen position is passed to
        // Instance.Video.switchCamera.
        mDialogManager.showCameraDialog(EnumSet.of(CameraInfo.Position.Front, CameraInfo.Position.Back),
                position -> Instance.Video.switchCamera(position));
    }

    @Override
    public void onHomeClicked() {
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    public void onCrmClicked() {
        Uri uri = CallUtil.getCrmInfoUri(mCall);
        if (uri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public void onFullScreenClicked() {
        View top = mBinding.topView;
        // Toggles only the top view, leaving more room for the rest of the screen.
        top.setVisibility(top.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
    //endregion

    //region BottomSheetControlsView.Listener
    @Override
    public void onAnswerClicked(boolean video) {
        mCallHandler.answer(mCall, video);
    }

    @Override
    public void onRejectClicked() {
        Instance.Calls.rejectIncomingHere(mCall);
    }

    @Override
    public void onIgnoreClicked() {
        Instance.Calls.ignoreIncoming(mCall);
    }

    @Override
    public void onForwardClicked() {
        final CallEvent call = mCall;
        askNumber("Forward to", number -> Instance.Calls.Redirect.forwardIncoming(call, number));
    }

    @Override
    public void onHangupClicked() {
        // Hangs up every call that Conferences.getCalls returns for the shown call.
        for (CallEvent call : Instance.Calls.Conferences.getCalls(mCall)) {
            Instance.Calls.hangup(call, "User Hangup");
        }
    }

    @Override
    public void onRetryClicked() {
        // A new event is built from the failed call and given the same account. The failed call is
        // hung up with "Retry" before the number is dialled again as a voice call.
        CallEvent retry = new ErrorCallInfo(mCall).get();
        retry.setAccount(mCall.getAccountId());
        Instance.Calls.hangup(mCall, "Retry");
        GuiContext.instance().getCallHandler().call(retry, mCall.getAccountId(), DialAction.VOICE_CALL);
    }

    @Override
    public void onCloseClicked() {
        Instance.Calls.hangup(mCall, "Close");
        // Closes right away when no call remains, instead of waiting for the delayed finish.
        finishIfNoCall();
    }

    @Override
    public void onSwitchClicked() {
        CallEvent other = null;
        // Takes the first call of the first alternative conference. With no alternatives, other
        // stays null and nothing changes.
        for (String conference : CallUtil.getAlternativeConferences(mCall)) {
            other = Instance.Calls.Conferences.getCalls(conference)[0];
            break;
        }
        if (other != null) {
            // Swaps calls: the shown call goes on hold and the other one resumes.
            CallUtil.setHeld(mCall, true);
            CallUtil.setHeld(other, false);
        }
    }
    //endregion
}

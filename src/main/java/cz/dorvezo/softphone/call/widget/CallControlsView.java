package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import cz.dorvezo.actionbutton.Action;
import cz.dorvezo.actionbutton.ActionButtonStorage;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.call.adapter.InCallDtmfGridAdapter;
import cz.dorvezo.softphone.call.util.ActionButtonStyler;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.widget.BaseSlider;
import cz.dorvezo.widget.ContinuousSlider;

import java.util.ArrayList;

/**
 * This customized view holds all in-call buttons and displays them.
 */
public class CallControlsView extends ViewPager {

    public interface CallControlListener {
        void onKeypadButtonClicked();

        void onHoldClicked();

        void onTransferClicked();

        void onAttTransferClicked();

        void onRecordClicked();

        void onJoinClicked();

        void onAddCallClicked();

        void onSplitClicked();

        void onCommandsButtonClicked();

        void onActionClicked(Action action);
    }

    //region Constants
    public static final int CALL_CONTROLS_PAGE = 0;
    public static final int VOLUME_CONTROLS_PAGE = 1;
    public static final int DTMF_COMMANDS_PAGE = 2;

    //endregion
    //region Fields
    private ViewGroup mCallControlLayout;
    private ViewGroup mVolumeControlLayout;

    private TextView mJitterView;

    private TextView mPacketLossView;

    private CallControlListener mCallControlListener;

    private CallControlButton mKeypadButton;
    private CallControlButton mHoldButton;
    private CallControlButton mRecordButton;
    private CallControlButton mTransferButton;
    private CallControlButton mJoinButton;
    private CallControlButton mAddCallButton;
    private CallControlButton mSplitButton;
    private CallControlButton mAttTransferButton;
    private CallControlButton mDtmfCommandsButton;

    private View.OnClickListener mButtonClickListener;

    private int mRecordButtonColor;

    private int mCommandsCount;

    private InCallDtmfGridAdapter mCommandsAdapter;

    private WorkspaceAdapter mAdapter;

    //endregion
    //region Constructors
    public CallControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so this panel becomes a free-standing page that the pager adds
        // itself when the page is instantiated.
        mCallControlLayout = (ViewGroup) inflater.inflate(R.layout.call_control_functions, null);
        mVolumeControlLayout = (ViewGroup) inflater.inflate(R.layout.volume_booster, null);

        mJitterView = mVolumeControlLayout.findViewById(R.id.jitter);
        mPacketLossView = mVolumeControlLayout.findViewById(R.id.packet_loss);

        mKeypadButton = mCallControlLayout.findViewById(R.id.keypad_btn);
        mHoldButton = mCallControlLayout.findViewById(R.id.hold_btn);
        mRecordButton = mCallControlLayout.findViewById(R.id.recording_btn);
        mTransferButton = mCallControlLayout.findViewById(R.id.transfer_btn);
        mJoinButton = mCallControlLayout.findViewById(R.id.join_btn);
        mAddCallButton = mCallControlLayout.findViewById(R.id.add_call_btn);
        mSplitButton = mCallControlLayout.findViewById(R.id.split_btn);
        mAttTransferButton = mCallControlLayout.findViewById(R.id.att_transfer_btn);
        mDtmfCommandsButton = mCallControlLayout.findViewById(R.id.dtmf_commands_btn);

        mRecordButtonColor = AndroidUtil.getColor(R.color.record_color);

        DrawableUtil.setButtonAlpha(mJoinButton, 153);

        setUpSeekBars();

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(mCallControlLayout);
        viewList.add(mVolumeControlLayout);

        ActionButtonStorage storage = SoftphoneGuiContext.instance().getActionButtonStorage();
        ImageLoader imageLoader = new ImageLoader(Glide.with(context));
        mCommandsAdapter = new InCallDtmfGridAdapter(
                inflater,
                imageLoader,
                action -> mCallControlListener.onActionClicked(action)
        );
        // The number of configured actions decides the page count. With 0 actions there are only
        // two pages. With 1 action, that action is drawn on the commands button and there is no
        // extra page. With 2 or more, a third page at DTMF_COMMANDS_PAGE holds the grid.
        if (storage.getItemCount() > 0) {
            if (storage.getItemCount() == 1) {
                new ActionButtonStyler(imageLoader).apply(mDtmfCommandsButton, storage.getItem(0));
            } else {
                final InCallDtmfView dtmfView =
                        (InCallDtmfView) inflater.inflate(R.layout.in_call_dtmf, null);
                dtmfView.setAdapter(mCommandsAdapter);
                viewList.add(dtmfView);
            }
        }

        mAdapter = new WorkspaceAdapter(viewList);
        setAdapter(mAdapter);
    }

    //endregion
    //region CallControlListener
    public void setCallControlListener(CallControlListener callControlListener) {
        mCallControlListener = callControlListener;

        registerButtonListeners();
    }

    //endregion
    //region CallControls
    private void registerButtonListeners() {
        // Kept in a field so updateKeypadButton can reattach the same listener after the keypad is
        // disabled and enabled again. Until this runs, the field is null and an enabled keypad
        // gets no listener.
        mButtonClickListener = this::onButtonClick;

        mKeypadButton.setOnClickListener(mButtonClickListener);
        mHoldButton.setOnClickListener(mButtonClickListener);
        mRecordButton.setOnClickListener(mButtonClickListener);
        mTransferButton.setOnClickListener(mButtonClickListener);
        mAttTransferButton.setOnClickListener(mButtonClickListener);
        mJoinButton.setOnClickListener(mButtonClickListener);
        mAddCallButton.setOnClickListener(mButtonClickListener);
        mSplitButton.setOnClickListener(mButtonClickListener);
        mDtmfCommandsButton.setOnClickListener(mButtonClickListener);
    }

    private void onButtonClick(View view) {
        // Clicks that arrive before a listener is set are ignored.
        if (mCallControlListener == null) {
            return;
        }

        // Dispatch compares the parent of the clicked view with each button, so a click only
        // matches when it comes from a view held directly inside one of them.
        ViewParent parent = view.getParent();
        if (parent == mKeypadButton) {
            // We hide the keypad panel while other controls are visible.
            // When TalkBack is enabled while displaying the keypad panel the accessibility focus is incorrectly put on the panel button.
            // In this method, we check whether TalkBack is enabled and clear it (otherwise we would have to double tap the button).
            clearKeypadButtonAccessibilityFocus();
            mCallControlListener.onKeypadButtonClicked();
        } else if (parent == mHoldButton) {
            mCallControlListener.onHoldClicked();
        } else if (parent == mRecordButton) {
            mCallControlListener.onRecordClicked();
        } else if (parent == mTransferButton) {
            mCallControlListener.onTransferClicked();
        } else if (parent == mAttTransferButton) {
            mCallControlListener.onAttTransferClicked();
        } else if (parent == mJoinButton) {
            mCallControlListener.onJoinClicked();
        } else if (parent == mAddCallButton) {
            mCallControlListener.onAddCallClicked();
        } else if (parent == mSplitButton) {
            mCallControlListener.onSplitClicked();
        } else if (parent == mDtmfCommandsButton) {
            mCallControlListener.onCommandsButtonClicked();
        }
    }

    private void clearKeypadButtonAccessibilityFocus() {
        if (Util.isTalkBackEnabled()) {
            // Only clears focus when TalkBack is on; otherwise there is nothing to clear.
            mKeypadButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * It sets the input and output seekbars.
     */
    public void setUpSeekBars() {

        // Either slider may be absent from the layout; a missing one is skipped.
        final ContinuousSlider inputSlider = mVolumeControlLayout.findViewById(R.id.input_boost_seek_bar);

        final ContinuousSlider outputSlider = mVolumeControlLayout.findViewById(R.id.output_boost_seek_bar);

        if (inputSlider != null) {
            inputSlider.setMax(15);
            // The slider runs from 0 to 15 and is offset by 7, so the stored boost ranges from -7
            // to +8. For example, a stored boost of 0 puts the thumb at 7, and a stored boost of 8
            // puts it at 15.
            inputSlider.setProgress(7 + GuiContext.instance().volumeBoostMicrophone.get());

            inputSlider.setOnProgressChangeListener(new BaseSlider.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(BaseSlider slider, float progress, boolean fromUser) {
                    // Float progress is truncated before the offset is removed, so 7.9 becomes 7,
                    // giving a boost of 0. Every change is stored at once, whether or not the user
                    // made it.
                    GuiContext.instance().volumeBoostMicrophone.set((int) progress - 7);
                }

                @Override
                public void onStartTracking(BaseSlider slider) {
                }

                @Override
                public void onStopTracking(BaseSlider slider) {
                }
            });
        }

        if (outputSlider != null) {
            outputSlider.setMax(15);
            outputSlider.setProgress(7 + GuiContext.instance().volumeBoostPlayback.get());

            outputSlider.setOnProgressChangeListener(new BaseSlider.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(BaseSlider slider, float progress, boolean fromUser) {
                    // Same offset as the input slider: progress 0 stores -7 and progress 15 stores
                    // +8.
                    GuiContext.instance().volumeBoostPlayback.set((int) progress - 7);
                }

                @Override
                public void onStartTracking(BaseSlider slider) {
                }

                @Override
                public void onStopTracking(BaseSlider slider) {
                }
            });
        }
    }

    /**
     * It sets all top margins for both panels with buttons and volume booster.
     *
     * @param margin
     *            New top margin, in pixels.
     */
    public void setMargins(int margin) {
        // set margin for keypad items view
        RelativeLayout.LayoutParams decoratedWorkspaceLayoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        // Assumes this pager sits in a RelativeLayout; any other parent makes this cast throw.
        // Only the params objects are changed.
        decoratedWorkspaceLayoutParams.topMargin = margin;

        // set margins for buttons
        setMargins(mTransferButton.getLayoutParams(), margin);
        setMargins(mJoinButton.getLayoutParams(), margin);
        setMargins(mSplitButton.getLayoutParams(), margin);
        setMargins(mAttTransferButton.getLayoutParams(), margin);
    }

    /**
     * It sets given margin to all supported group layouts.
     *
     * @param layoutParams
     *            Layout params which will be updated with a given margin.
     *
     * @param margin
     *            New margin, in pixels.
     */
    private void setMargins(ViewGroup.LayoutParams layoutParams, int margin) {
        // Params of any other type are left untouched.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            setMargins((RelativeLayout.LayoutParams) layoutParams, margin);
        }

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            setMargins((FrameLayout.LayoutParams) layoutParams, margin);
        }
    }

    /**
     * It sets given margin to {@link LayoutParams}.
     *
     * @param layoutParams
     *            Layout params which will be updated with a given margin.
     *
     * @param margin
     *            New margin, in pixels.
     */
    private void setMargins(RelativeLayout.LayoutParams layoutParams, int margin) {
        layoutParams.topMargin = margin;
    }

    /**
     * It sets given margin to {@link LayoutParams}.
     *
     * @param layoutParams
     *            Layout params which will be updated with a given margin.
     *
     * @param margin
     *            New margin, in pixels.
     */
    private void setMargins(FrameLayout.LayoutParams layoutParams, int margin) {
        layoutParams.topMargin = margin;
    }

    //endregion
    //region Public API
    /** The action buttons shown are those whose conditions hold in the call's state. */
    public void updateCommands(Call.State state) {
        // Stores how many commands apply in this state. The count drives the commands button's
        // visibility in updateControls.
        mCommandsCount = mCommandsAdapter.setCallState(state);
    }

    public void updateControls(CallFunctions callFunctions) {
        if (callFunctions == null) {
            return;
        }
        mHoldButton.setVisibility(callFunctions.hold ? VISIBLE : GONE);
        mRecordButton.setVisibility(callFunctions.record ? VISIBLE : GONE);

        // The hold button's look follows the keypad state: a DISABLED keypad is drawn as on hold.
        changeHoldState(callFunctions.keypad == CallFunctions.ControlState.DISABLED);
        boolean showTransfer = true;

        switch (callFunctions.conferenceMode) {
            case CONFERENCE:
                mSplitButton.setVisibility(VISIBLE);
                mJoinButton.setVisibility(GONE);
                mAddCallButton.setVisibility(VISIBLE);
                // In conference mode only plain transfer is hidden. Attended transfer still
                // follows callFunctions.transfer.
                showTransfer = false;
                break;
            case ADD:
                mSplitButton.setVisibility(GONE);
                mJoinButton.setVisibility(GONE);
                mAddCallButton.setVisibility(VISIBLE);
                break;
            case JOIN:
                mSplitButton.setVisibility(GONE);
                mJoinButton.setVisibility(VISIBLE);
                mAddCallButton.setVisibility(GONE);
                break;
            default:
                mSplitButton.setVisibility(GONE);
                mJoinButton.setVisibility(GONE);
                mAddCallButton.setVisibility(GONE);
                break;
        }

        updateKeypadButton(callFunctions.keypad);
        mRecordButton.setVisibility(callFunctions.record ? VISIBLE : GONE);
        mTransferButton.setVisibility(showTransfer && callFunctions.transfer ? VISIBLE : GONE);
        mAttTransferButton.setVisibility(callFunctions.transfer ? VISIBLE : GONE);
        // mCommandsCount is the value from the last updateCommands call, so updateCommands should
        // run first. INVISIBLE keeps the button's slot in the layout, unlike GONE.
        mDtmfCommandsButton.setVisibility(mCommandsCount > 0 ? VISIBLE : INVISIBLE);
    }

    public void updateStats(Call.Statistics stats) {
        // The raw jitter is divided by 1000 and truncated: 25400 gives 25. Only values from 1 to
        // 999 are shown; 999 raw gives 0, and 1000000 gives 1000, and both show the n/a label.
        int jitter = (int) (stats.meteredNetworkJitter / 1000.0);
        String jitterValue = (jitter > 0 && jitter < 1000) ? AndroidUtil.getString(R.string.lbl_jitter_value, jitter)
                : AndroidUtil.getString(R.string.lbl_na);

        mJitterView.setText(AndroidUtil.getString(R.string.lbl_jitter_template, AndroidUtil.getString(R.string.lbl_jitter),
                jitterValue));

        mPacketLossView.setText(AndroidUtil.getString(R.string.lbl_packet_loss_template, AndroidUtil.getString(R.string.lbl_packet_loss),
                stats.jitterBufferPacketLossPercentage));
    }

    /**
     * Manually changes look and feel of a Hold Button.
     * @param onHold Specifies if a call is on hold or is attempting to hold.
     */
    public void changeHoldState(boolean onHold) {
        final int color = onHold ? mHoldButton.getPressedColor() : mHoldButton.getColor();
        mHoldButton.setButtonBackground(color);
    }

    public void updateKeypadButton(CallFunctions.ControlState keypadState) {
        boolean keypadEnabled = keypadState == CallFunctions.ControlState.ENABLED;
        mKeypadButton.setVisibility(keypadState == CallFunctions.ControlState.GONE ? GONE : VISIBLE);
        mKeypadButton.setAlpha(keypadEnabled ? 1.0f : 0.5f);
        // A keypad that is not ENABLED loses its click listener and is only dimmed, not hidden.
        // GONE is the only state that hides it.
        mKeypadButton.setOnClickListener(keypadEnabled ? mButtonClickListener : null);
    }

    /**
     * It stops the pulse animation of record button.
     */
    public void stopRecordButtonAnimation() {
        mRecordButton.stopBackgroundAnimation();
    }

    /**
     * It starts the pulse animation of record button.
     */
    public void startRecordButtonAnimation() {
        mRecordButton.playBackgroundAnimation(mRecordButtonColor);
    }

    /**
     * It can adjust all text dimensions according to given ratio.
     *
     * @param ratio
     *            Ratio from previous dimensions to new dimensions.
     */
    public void adjustViewsDimensions(float ratio) {
        mKeypadButton.adjustDimenssions(ratio);
        mHoldButton.adjustDimenssions(ratio);
        mRecordButton.adjustDimenssions(ratio);
        mTransferButton.adjustDimenssions(ratio);
        mJoinButton.adjustDimenssions(ratio);
        mAddCallButton.adjustDimenssions(ratio);
        mAttTransferButton.adjustDimenssions(ratio);
        mSplitButton.adjustDimenssions(ratio);
        mDtmfCommandsButton.adjustDimenssions(ratio);
    }

    /**
     *  Since the DTMF commands button can move to DTMF commands layout, this method sets
     *  the desired visibility.
     * @param visibility {@link View#VISIBLE}, {@link View#GONE}, {@link View#INVISIBLE}
     */
    public void setDtmfCommandButtonVisibility(int visibility) {
        mDtmfCommandsButton.setVisibility(visibility);
    }

    /**
     * Calculates absolute location of Dtmf button on the screen and set the values into a given {@link Rect}.
     * @param location RectObject, the absolute location is stored into.
     */
    public void calculateDtmfCommandButtonLocation(Rect location) {
        // Fills the rect with screen coordinates. The boolean saying whether any part is visible
        // is not used.
        mDtmfCommandsButton.getGlobalVisibleRect(location);
    }

    //endregion
    //region WorkspaceAdapter

    /**
     * Pager adapter that shows a fixed list of pages.
     */
    public static final class WorkspaceAdapter extends PagerAdapter {

        private final ArrayList<View> mViews;

        public WorkspaceAdapter(ArrayList<View> views) {

            mViews = views;
        }

        // from PagerAdapter
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = mViews.get(position);
            // The same view instances are added again after destroyItem, so visibility is reset
            // here. Each view must have no other parent at this point, or addView throws.
            view.setVisibility(VISIBLE);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        // from PagerAdapter
        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are keyed by identity because instantiateItem returns the page view itself.
            return (v == o);
        }

        // from PagerAdapter
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViews for reuse.
            container.removeView((View) object);
        }

        public ArrayList<View> getViews() {

            // Returns the backing list itself.
            return mViews;
        }

    }
    //endregion
}

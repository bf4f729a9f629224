package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.CallActionsBinding;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.theme.Theme;

/** The round buttons over the call info: mute, speaker, video, home, CRM and full screen video. */
public class CallActionsView extends RelativeLayout {

    public interface Listener {
        void onMuteClicked();

        void onSpeakerClicked();

        void onVideoClicked();

        void onHomeClicked();

        void onCrmClicked();

        void onFullScreenClicked();
    }

    private final CallActionsBinding mBinding;
    private final int mColor;
    private final int mActiveColor;

    public CallActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = CallActionsBinding.inflate(LayoutInflater.from(context), this, true);
        mColor = Theme.getColorInt("@call_control_button");
        mActiveColor = Theme.getColorInt("@call_control_button_pressed");
        setIcon(mBinding.muteBtn, "@ic_mic_off");
        setIcon(mBinding.speakerBtn, "@ic_speaker");
        setIcon(mBinding.videoBtn, "@ic_videocam");
        setIcon(mBinding.homeBtn, "@ic_home");
        setIcon(mBinding.crmBtn, "@ic_crm");
        setIcon(mBinding.fullScreenBtn, "@ic_fullscreen");
    }

    private void setIcon(FloatActionButton button, String themeDrawable) {
        button.setIconDrawable(Theme.getDrawable(themeDrawable));
        button.setButtonBackground(mColor);
    }

    public void setListener(Listener listener) {
        mBinding.muteBtn.setOnClickListener(v -> listener.onMuteClicked());
        mBinding.speakerBtn.setOnClickListener(v -> listener.onSpeakerClicked());
        mBinding.videoBtn.setOnClickListener(v -> listener.onVideoClicked());
        mBinding.homeBtn.setOnClickListener(v -> listener.onHomeClicked());
        mBinding.crmBtn.setOnClickListener(v -> listener.onCrmClicked());
        mBinding.fullScreenBtn.setOnClickListener(v -> listener.onFullScreenClicked());
    }

    /** Shows the buttons the call offers; muted and speaker light up when on. */
    public void update(CallFunctions functions, boolean muted, boolean speaker, boolean video) {
        mBinding.muteBtn.setVisibility(functions.mute ? VISIBLE : GONE);
        mBinding.speakerBtn.setVisibility(functions.speaker ? VISIBLE : GONE);
        mBinding.videoBtn.setVisibility(functions.video ? VISIBLE : GONE);
        mBinding.crmBtn.setVisibility(functions.crm ? VISIBLE : GONE);
        mBinding.fullScreenBtn.setVisibility(functions.fullScreenVideo ? VISIBLE : GONE);
        mBinding.muteBtn.setButtonBackground(muted ? mActiveColor : mColor);
        mBinding.muteBtn.setSelected(muted);
        mBinding.speakerBtn.setButtonBackground(speaker ? mActiveColor : mColor);
        mBinding.speakerBtn.setSelected(speaker);
        mBinding.videoBtn.setButtonBackground(video ? mActiveColor : mColor);
    }
}

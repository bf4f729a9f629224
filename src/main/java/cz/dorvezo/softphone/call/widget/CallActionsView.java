/*
 * Holds the round call controls, inflated from their binding. At construction each gets a theme
 * icon (or a platform icon when the theme has none), the base background color and a description.
 * setListener routes each button's clicks to one Listener method. update sets visibility from
 * CallFunctions and paints mute, speaker and video with the active color when on. update leaves
 * the home button's visibility as the layout sets it.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
        // Base and active colors come from the theme, with translucent white defaults passed to
        // themeColor for when the theme defines none.
        mColor = CallControlButton.themeColor("@call_control_button", 0x33ffffff);
        mActiveColor = CallControlButton.themeColor("@call_control_button_pressed", 0x99ffffff);
        // The descriptions are fixed strings set as each button's content description.
        setIcon(mBinding.muteBtn, "@ic_mic_off", android.R.drawable.ic_btn_speak_now, "Mute");
        setIcon(mBinding.speakerBtn, "@ic_speaker", android.R.drawable.ic_lock_silent_mode_off, "Speaker");
        setIcon(mBinding.videoBtn, "@ic_videocam", android.R.drawable.presence_video_online, "Video");
        setIcon(mBinding.homeBtn, "@ic_home", android.R.drawable.ic_menu_revert, "Home");
        setIcon(mBinding.crmBtn, "@ic_crm", android.R.drawable.ic_menu_info_details, "Call information");
        setIcon(mBinding.fullScreenBtn, "@ic_fullscreen", android.R.drawable.ic_menu_zoom, "Full screen");
    }

    /** The theme's icon, or the platform's when the theme has none. */
    private void setIcon(FloatActionButton button, String themeDrawable, int fallback, String description) {
        Drawable icon = Theme.getDrawable(themeDrawable);
        // The platform fallback is resolved through the view's context.
        button.setIconDrawable(icon != null ? icon : getContext().getDrawable(fallback));
        // Every button starts with the base color; update later switches mute, speaker and video
        // to the active color when they are on.
        button.setButtonBackground(mColor);
        button.setContentDescription(description);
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
        // Visibility is reset from the flags on every update, so a button hidden earlier comes
        // back when the call offers it again.
        mBinding.muteBtn.setVisibility(functions.mute ? VISIBLE : GONE);
        mBinding.speakerBtn.setVisibility(functions.speaker ? VISIBLE : GONE);
        mBinding.videoBtn.setVisibility(functions.video ? VISIBLE : GONE);
        mBinding.crmBtn.setVisibility(functions.crm ? VISIBLE : GONE);
        mBinding.fullScreenBtn.setVisibility(functions.fullScreenVideo ? VISIBLE : GONE);
        // Mute and speaker get the active color together with the selected state, while the video
        // button gets only the color.
        mBinding.muteBtn.setButtonBackground(muted ? mActiveColor : mColor);
        mBinding.muteBtn.setSelected(muted);
        mBinding.speakerBtn.setButtonBackground(speaker ? mActiveColor : mColor);
        mBinding.speakerBtn.setSelected(speaker);
        mBinding.videoBtn.setButtonBackground(video ? mActiveColor : mColor);
    }
}

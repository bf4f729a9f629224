package cz.dorvezo.softphone.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cz.dorvezo.gui.softphone.databinding.VideoScreenBgBinding;
import cz.dorvezo.util.Units;

/** The overlay of a video call: the incoming and outgoing video over other apps; a tap returns to the call. */
public class VideoService extends InCallOverlayService {

    @Override
    protected View getView() {
        View view = VideoScreenBgBinding.inflate(LayoutInflater.from(this)).getRoot();
        // The window params get the same 120x160 dp as the view, replacing the WRAP_CONTENT set in
        // BaseAlertService.onCreate.
        view.setLayoutParams(new WindowManager.LayoutParams(Units.dp(120), Units.dp(160)));
        mWindowParams.width = Units.dp(120);
        mWindowParams.height = Units.dp(160);
        return view;
    }
}

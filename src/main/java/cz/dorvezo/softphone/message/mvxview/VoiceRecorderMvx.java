/*
 * View contract for a voice recorder: listeners hear record clicks, and the caller toggles the
 * recording display.
 */
package cz.dorvezo.softphone.message.mvxview;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;

public interface VoiceRecorderMvx extends ObservableViewMvx<VoiceRecorderMvx.Listener> {

    interface Listener {
        void onRecordClicked();
    }

    void showRecording(boolean isRecording);
}

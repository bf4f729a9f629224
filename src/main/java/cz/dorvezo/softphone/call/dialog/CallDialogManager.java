/*
 * Opens the call screen's choice dialogs through one fragment manager under a single tag, and each
 * new dialog first dismisses the previous one. The audio route dialog lists the given routes with
 * labels and theme icons, marks the current one, and reports the picked route to its listener. The
 * camera dialog is given the positions, the listener and a title. Nothing is shown once the
 * fragment manager has saved its state.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Util;

/** Shows the call screen's choice dialogs: the camera and the audio route. */
public class CallDialogManager {

    /**
     * One tag for every dialog lets dismiss find whichever one is open.
     */
    private static final String TAG = "call_dialog";

    public interface CameraDialogListener {
        void onCameraSwitchClicked(CameraInfo.Position position);
    }

    public interface AudioRouteDialogListener {
        void onAudioRouteClicked(AudioRoute route);
    }

    private final FragmentManager mFragmentManager;

    public CallDialogManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private void show(DialogFragment dialog) {
        // The previous dialog is dismissed even when the new one then cannot be shown.
        dismiss();
        // Once state is saved, show would throw, so the dialog is not shown at all.
        if (!mFragmentManager.isStateSaved()) {
            dialog.show(mFragmentManager, TAG);
        }
    }

    public void dismiss() {
        // Looks up the open dialog by the shared tag; nothing happens when none is open.
        DialogFragment dialog = (DialogFragment) mFragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public void showCameraDialog(Set<CameraInfo.Position> positions, CameraDialogListener listener) {
        CameraSelectionDialog dialog = new CameraSelectionDialog();
        dialog.init(positions, listener);
        dialog.setTitle(AndroidUtil.getString(R.string.lbl_camera));
        show(dialog);
    }

    public void showAudioRouteDialog(List<AudioRoute> routes, AudioRoute current, AudioRouteDialogListener listener) {
        AudioRouteDialog dialog = new AudioRouteDialog();
        // The routes, current route and listener are written straight into the dialog's
        // package-visible fields before it is shown.
        dialog.mRoutes = routes;
        dialog.mCurrent = current;
        dialog.mListener = listener;
        show(dialog);
    }

    static String getLabel(AudioRoute route) {
        // Both Bluetooth kinds share one label, and routes not listed fall to the default label.
        switch (route) {
            case Speaker:
                return AndroidUtil.getString(R.string.speaker);
            case BluetoothSCO:
            case BluetoothA2DP:
                return AndroidUtil.getString(R.string.bluetooth);
            case Headset:
                return AndroidUtil.getString(R.string.headset);
            default:
                return "Phone";
        }
    }

    public static class AudioRouteDialog extends CallActionDialogFragment {
        /**
         * Starts empty, so a dialog given no routes shows an empty list.
         */
        List<AudioRoute> mRoutes = new ArrayList<>();
        AudioRoute mCurrent;
        AudioRouteDialogListener mListener;

        @Override
        protected CallActionItemAdapter getAdapter() {
            List<SpannableString> labels = new ArrayList<>();
            for (AudioRoute route : mRoutes) {
                labels.add(Util.getFontSpannableString(getLabel(route)));
            }
            // indexOf returns -1 when the current route is null or not in the list, so no row is
            // highlighted.
            return new CallActionItemAdapter(requireContext(), labels, mRoutes.indexOf(mCurrent)) {
                @Override
                protected Drawable getItemDrawable(int position) {
                    // The icon name comes from the enum name in lower case, so Speaker gives
                    // "@ic_audio_route_speaker". The root locale keeps the result the same in
                    // every device language.
                    return Theme.getDrawable("@ic_audio_route_" + mRoutes.get(position).name().toLowerCase(java.util.Locale.ROOT));
                }
            };
        }

        @Override
        protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a listener, a pick only closes the dialog.
            if (mListener != null) {
                mListener.onAudioRouteClicked(mRoutes.get(position));
            }
        }
    }
}

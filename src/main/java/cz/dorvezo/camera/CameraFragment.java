/*
 * Shows a camera screen as a fragment, shaped by the hosting activity when it implements
 * CameraFragmentInterface. A CameraXController is created with the view. It starts on each resume
 * once camera permission is granted and stops on each pause. An analyze callback given before the
 * view exists is stored and handed to the controller when it is created. The host hears of a
 * started camera on the app handler, and only if the fragment is still resumed.
 */
package cz.dorvezo.camera;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.databinding.FragmentCameraBinding;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.systemUIcontroller.SystemUIControlFragment;

/**
 * The camera screen: the camera runs while the fragment is shown and its frames go to the analyzer set.
 * The hosting activity says which use cases and UI it wants; it controls the system bars, which are hidden while
 * the camera screen shows.
 */
public class CameraFragment extends Fragment implements SystemUIControlFragment {

    public interface CameraFragmentInterface {
        void onCameraStarted();

        /** Use cases as flags: 1 preview, 2 picture, 4 video, 8 frame analysis. */
        int getCameraUseCase();

        boolean shouldShowCapturingUi();

        /** The flash button: 0 auto, 1 on, 2 off (hidden). */
        int getFlashUiModeSetting();
    }

    private FragmentCameraBinding mBinding;
    private CameraXController mController;
    private CameraXController.ImageAnalyzeCallback mAnalyzeCallback;

    /**
     * Returns null when the activity is not such a host, including when the fragment is detached
     * and getActivity is null.
     */
    private CameraFragmentInterface getCameraHost() {
        return getActivity() instanceof CameraFragmentInterface ? (CameraFragmentInterface) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCameraBinding.inflate(inflater, container, false);
        CameraFragmentInterface host = getCameraHost();
        // Without a host, the capturing UI and the flash button are both hidden.
        boolean capturing = host != null && host.shouldShowCapturingUi();
        mBinding.cameraUiContainer.setVisibility(capturing ? View.VISIBLE : View.GONE);
        // Flash mode 2 hides the button; modes 0 and 1 show it.
        mBinding.btnFlash.setVisibility(host != null && host.getFlashUiModeSetting() != 2 ? View.VISIBLE : View.GONE);
        mBinding.recordingContainer.setVisibility(View.GONE);
        mBinding.btnClose.setOnClickListener(v -> requireActivity().finish());
        mController = new CameraXController(requireContext());
        // Passes on a callback set before the view was created, which may be null.
        mController.setImageAnalyzeCallback(mAnalyzeCallback);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSystemUIController().hideSystemBars(getViewLifecycleOwner());
    }

    public void setOnImageAnalyzeCallback(CameraXController.ImageAnalyzeCallback callback) {
        mAnalyzeCallback = callback;
        if (mController != null) {
            mController.setImageAnalyzeCallback(callback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission answer can come after the fragment paused, so isResumed is checked again;
        // otherwise the camera could open after onPause has stopped it.
        Permission.fromStrings(Manifest.permission.CAMERA).request((permission, status) -> {
            if (status == Permission.Status.Granted && isResumed()) {
                // The controller may report from its own camera thread, so the result is posted to
                // AndroidUtil.handler before the host is touched.
                mController.start(started -> AndroidUtil.handler.post(() -> {
                    CameraFragmentInterface host = getCameraHost();
                    if (started && host != null && isResumed()) {
                        host.onCameraStarted();
                    }
                }));
            }
        });
    }

    @Override
    public void onPause() {
        // Safe to reach even when start never ran, because stop checks each resource for null.
        mController.stop();
        super.onPause();
    }
}

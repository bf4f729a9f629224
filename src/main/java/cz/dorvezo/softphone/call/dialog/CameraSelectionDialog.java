/*
 * Lists the camera choices for a call (no camera, then front and rear when available) and reports
 * the picked one to a CallDialogManager.CameraDialogListener. init must run before the adapter is
 * requested: it builds the labels and works out which row matches the camera that Instance.Video
 * reports as current. Both click handling and icons identify a row by comparing its text with the
 * label constants, not by its position.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CameraSelectionDialog extends CallActionDialogFragment {
    /**
     * The labels are resolved once, when the class loads, and also serve as the keys that
     * onItemClick and getItemDrawable compare against.
     */
    public static final String LABEL_NO_CAMERA = AndroidUtil.getString(R.string.lbl_no_camera);
    public static final String LABEL_FRONT_CAMERA = AndroidUtil.getString(R.string.lbl_front_camera);
    public static final String LABEL_REAR_CAMERA = AndroidUtil.getString(R.string.lbl_rear_camera);

    private List<SpannableString> mCameras;
    private CallDialogManager.CameraDialogListener mCameraDialogListener;
    /**
     * Stays 0, the no-camera row, when there is no current camera or its position is not offered.
     */
    private int mActivePosition;

    public void init(Set<CameraInfo.Position> positions, CallDialogManager.CameraDialogListener cameraDialogListener) {
        mCameraDialogListener = cameraDialogListener;
        mCameras = new ArrayList<>();
        mCameras.add(Util.getFontSpannableString(LABEL_NO_CAMERA));
        CameraInfo currentCamera = Instance.Video.getCurrentCamera();
        if (positions.contains(CameraInfo.Position.Front)) {
            if (currentCamera != null && currentCamera.position == CameraInfo.Position.Front) {
                mActivePosition = 1;
            }
            mCameras.add(Util.getFontSpannableString(LABEL_FRONT_CAMERA));
        }
        // The rear row follows the front row when both exist. With {Front, Back} the rows are
        // none, front and rear, so a current rear camera is row 2. With {Back} alone it is row 1.
        if (positions.contains(CameraInfo.Position.Back)) {
            if (currentCamera != null && currentCamera.position == CameraInfo.Position.Back) {
                mActivePosition = positions.size() > 1 ? 2 : 1;
            }
            mCameras.add(Util.getFontSpannableString(LABEL_REAR_CAMERA));
        }
    }

    @Override
    protected CameraAdapter getAdapter() {
        return new CameraAdapter(getActivity(), mCameras, mActivePosition);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Comparing text keeps the mapping independent of which rows exist. A row matching none of
        // the labels triggers no callback.
        String selected = mCameras.get(position).toString();
        if (LABEL_NO_CAMERA.equals(selected)) {
            mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Unknown);
        } else if (LABEL_FRONT_CAMERA.equals(selected)) {
            mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Front);
        } else if (LABEL_REAR_CAMERA.equals(selected)) {
            mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Back);
        }
    }

    public class CameraAdapter extends CallActionItemAdapter {
        public CameraAdapter(Context context, List<SpannableString> list,int activePosition) {
            super(context, list, activePosition);
        }

        /**
         * Picks the themed icon by row text and returns null for text matching no label.
         */
        @Override
        protected Drawable getItemDrawable(int position) {
            String option = getItem(position).toString();
            if (LABEL_NO_CAMERA.equals(option)) {
                return Theme.getDrawable("@ic_videocam_off_24dp");
            } else if (LABEL_FRONT_CAMERA.equals(option)) {
                return Theme.getDrawable("@ic_camera_front_24dp");
            } else if (LABEL_REAR_CAMERA.equals(option)) {
                return Theme.getDrawable("@ic_camera_rear_24dp");
            }
            return null;
        }
    }
}

package cz.dorvezo.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.R;

/**
 * Creates full screen dialog which is managed by fragment
 */
public class FullScreenFragment extends DialogFragment {

    // Orientation values
    private final static int ROTATION_0 = 0;
    private final static int ROTATION_90 = 90;
    private final static int ROTATION_180 = 180;
    private final static int ROTATION_270 = 270;

    private TransitionSet mRotateAnimation = new TransitionSet();
    private View mContentView;
    private OrientationEventListener mOrientationListener;
    private FullScreenCallback mCallback;

    public FullScreenFragment() {
        // Set animation for transition
        TransitionSet set = mRotateAnimation;
        ChangeTransform transform = new ChangeTransform();
        ChangeBounds bounds = new ChangeBounds();
        Transition alpha = new Fade();
        transform.setDuration(350);
        bounds.setDuration(350);
        alpha.setDuration(500);

        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.addTransition(transform);
        set.addTransition(bounds);
        set.addTransition(alpha);
        set.setInterpolator(new AccelerateInterpolator());
    }


    /**
     * Creates new interface for fullscreen
     *
     * @return Interface to be called for showing/closing
     */
    public static FullScreenInterface getFullScreen() {
        return new FullScreenFragment().mInterface;
    }

    /**
     * @see DialogFragment#onCreateDialog(Bundle)
     */
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * @see Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        android.app.Dialog dialog = getDialog();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * @see Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(0);
    }

    /**
     * Shows fullscreen with content view and other views
     *
     * @param contentView main full screen context
     * @param manager     activity fragment manager
     */
    private void show(View contentView, FragmentManager manager) {
        mContentView = contentView;
        super.show(manager, getClass().getName());
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fullscreen, container, false);
        // Attach content view to main
        FrameLayout main = root.findViewById(R.id.fullscreen_content);
        // A fragment recreated by the system has no content view to show
        if (mContentView == null) {
            dismissAllowingStateLoss();
            return root;
        }
        main.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // We need to wait until full screen is created, for having it content view size
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Create orientation listener for screen rotation
                mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
                    int currentRotation = getScreenPositioning(AndroidUtil.getWindowManager().getDefaultDisplay().getRotation());
                    private long delay = 1000;
                    private Handler handler = new Handler();
                    private Runnable screenRotation = new Runnable() {
                        @Override
                        public void run() {
                            rotateScreen(currentRotation, width, height, xLandscape, yLandscape, xPortrait, yPortrait);
                        }
                    };
                    int newRotation = currentRotation;
                    int width = root.getWidth();
                    int height = root.getHeight();

                    // calculate movements for landscape and portrait mode
                    int xLandscape = (width - height) / 2;
                    int yLandscape = (height - width) / 2;
                    int xPortrait = width / height * xLandscape;
                    int yPortrait = width / height * yLandscape;

                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Laid flat, the device keeps the current rotation
                        if (orientation == ORIENTATION_UNKNOWN) return;
                        newRotation = getScreenPositioning(orientation);
                        if (currentRotation != newRotation) {
                            currentRotation = newRotation;
                            // Waiting for some millisecond before invoking run()
                            handler.removeCallbacks(screenRotation);
                            handler.postDelayed(screenRotation, delay);
                        }
                    }
                };
                mOrientationListener.enable();
            }
        });
        return root;
    }

    /**
     * @see Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCallback != null)
            mCallback.onFullScreenReady();
    }

    /**
     * Rotates full screen content view in selected screen orientation
     *
     * @param newPositioning is new orientation
     * @param width          is  width of content view
     * @param height         is height of content view (width and height are always properly rotated)
     * @param xLandscape     is x position move for landscape mode
     * @param yLandscape     is y position move for landscape mode
     * @param xPortrait      is x position move for portrait mode
     * @param yPortrait      is y position move for portrait mode
     */
    private void rotateScreen(int newPositioning, int width, int height, int xLandscape, int yLandscape, int xPortrait, int yPortrait) {
        // View is already gone
        if (getView() == null) return;
        int currentPositioning = (int) mContentView.getRotation();
        switch (currentPositioning) {
            case -90:
                currentPositioning = ROTATION_180;
                break;
            case 0:
                currentPositioning = ROTATION_90;
                break;
            case 90:
                currentPositioning = ROTATION_0;
                break;
            case 180:
                currentPositioning = ROTATION_270;
                break;
            default:
                currentPositioning = ROTATION_0;
        }
        if (currentPositioning == newPositioning) return;
        // Hide content view during rotation
        mContentView.setVisibility(View.INVISIBLE);
        // Begin animation
        try {
            TransitionManager.beginDelayedTransition((ViewGroup) getView().findViewById(R.id.fullscreen_root), mRotateAnimation);
        } catch (Exception e) {
        }
        // Rotate content view into the right position
        switch (newPositioning) {
            case ROTATION_0:
                // Landscape rotation
                mContentView.setRotation(90);
                mContentView.setTranslationX(xLandscape);
                mContentView.setTranslationY(yLandscape);
                mContentView.getLayoutParams().height = width;
                mContentView.getLayoutParams().width = height;
                break;
            case ROTATION_90:
                mContentView.setRotation(0);
                mContentView.setTranslationX(xPortrait);
                mContentView.setTranslationY(yPortrait);
                mContentView.getLayoutParams().height = height;
                mContentView.getLayoutParams().width = width;
                break;
            case ROTATION_180:
                // Landscape inverse rotation
                mContentView.setRotation(-90);
                mContentView.setTranslationX(xLandscape);
                mContentView.setTranslationY(yLandscape);
                mContentView.getLayoutParams().height = width;
                mContentView.getLayoutParams().width = height;
                break;
            case ROTATION_270:
                mContentView.setRotation(180);
                mContentView.setTranslationX(-xPortrait);
                mContentView.setTranslationY(-yPortrait);
                mContentView.getLayoutParams().height = height;
                mContentView.getLayoutParams().width = width;
                break;
        }
        // Send new layout settings
        mContentView.requestLayout();
        // Show content view again
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * @see Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release content view
        mContentView = null;
        // Destroy manual orientation listener
        if (mOrientationListener != null) mOrientationListener.disable();

    }

    /**
     * Return the current screen orientation
     *
     * @param orientation of the device
     * @return position of device
     */
    private int getScreenPositioning(int orientation) {
        if (orientation >= 315 || orientation < 45) {
            return ROTATION_90;
        } else if (orientation >= 45 && orientation < 135) {
            return ROTATION_180;
        } else if (orientation >= 135 && orientation < 225) {
            return ROTATION_270;
        } else {
            return ROTATION_0;
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

    }

    @Override
    public void showNow(FragmentManager manager, String tag) {

    }

    /**
     * Listener called when {@link FullScreenFragment} is ready
     */
    public interface FullScreenCallback {

        /**
         * Called when {@link FullScreenFragment} is ready and set up
         */
        void onFullScreenReady();
    }

    // ############### Interface ###############

    /**
     * Interface for communication with {@link FullScreenFragment}
     */
    public interface FullScreenInterface {

        /**
         * Method for showing full screen mode content view
         *
         * @param contentView is content view to be shown
         * @param activity    is currently used activity
         */
        void showFullScreen(View contentView, LifecycleOwner activity, FullScreenCallback callback);

        /**
         * Method for closing full screen mode
         */
        void closeFullScreen();
    }

    private FullScreenInterface mInterface = new FullScreenInterface() {
        @Override
        public void showFullScreen(View contentView, LifecycleOwner activity, FullScreenCallback callback) {
            if (contentView == null || activity == null) return;
            // Detect correct type of activity
            mCallback = callback;
            if (activity instanceof AppCompatActivity)
                show(contentView, ((AppCompatActivity) activity).getSupportFragmentManager());
            if (activity instanceof Fragment)
                show(contentView, ((Fragment) activity).requireActivity().getSupportFragmentManager());
        }

        @Override
        public void closeFullScreen() {
            dismiss();
        }
    };
}

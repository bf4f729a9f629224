/*
 * Hides and restores the system bars for several lifecycle owners at once, and captures the system
 * bar insets. Subclasses supply the root view and the concrete hide and restore steps. The base
 * class records owners in a set and restores the bars only when that set empties, either by
 * explicit restore or by owner destruction. The constructor installs a one-shot insets listener
 * that publishes the first non-zero insets to the LiveData returned by hideSystemBars.
 */
package cz.dorvezo.util.systemUIcontroller;

import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type.InsetsType;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

public abstract class SystemUIController implements DefaultLifecycleObserver {

    /**
     * Picked once per process from the SDK level: Api30 on 30 and above, Api29 on 29, Api23
     * otherwise.
     */
    private static final Api23 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? new Api30()
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? new Api29()
                    : new Api23();
    /**
     * Holds no value until the listener sees an inset greater than zero.
     */
    private final MutableLiveData<SystemBarsInsets> mSystemBarsInsets = new MutableLiveData<>();
    /**
     * Because this is a set, repeated hide calls from one owner count once.
     */
    private final Set<LifecycleOwner> mHideSystemBarsOwners = new HashSet<>();

    public SystemUIController() {
        // getRootView runs here, before any subclass constructor body, so it must not depend on
        // fields those bodies assign.
        initializeInsets();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Destroying an owner releases its hold exactly as an explicit restore would.
        restoreSystemBars(owner);
    }

    private void initializeInsets() {
        getRootView().setOnApplyWindowInsetsListener((view, insets) -> {
            SystemBarsInsets systemBarsInsets = API.createSystemBarsInsets(insets);
            // All-zero insets, as may arrive before layout, keep the listener installed for the
            // next dispatch. The first non-zero set is published, and the listener then removes
            // itself.
            if (systemBarsInsets.hasInsets()) {
                mSystemBarsInsets.setValue(systemBarsInsets);
                view.setOnApplyWindowInsetsListener(null);
            }
            // Consumes the insets in every case, so views below the root receive consumed insets.
            return API.consumeWindowInsets(insets);
        });
        // requestApplyInsets needs an attached view. If the root is not attached yet, the request
        // waits for the first attach, and the listener then unregisters itself.
        if (getRootView().isAttachedToWindow()) {
            getRootView().requestApplyInsets();
        } else {
            getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    v.removeOnAttachStateChangeListener(this);
                    v.requestApplyInsets();
                }

                @Override
                public void onViewDetachedFromWindow(final View v) {

                }
            });
        }
    }

    /**
     * Hides the bars on every call and observes the owner so its destruction releases it. The
     * returned LiveData may still be empty.
     */
    public LiveData<SystemBarsInsets> hideSystemBars(@NonNull LifecycleOwner owner) {
        hideSystemBars();
        owner.getLifecycle().addObserver(this);
        mHideSystemBarsOwners.add(owner);
        return mSystemBarsInsets;
    }

    /**
     * Example: owners A and B hide the bars; restoring A leaves them hidden, and B's destroy then
     * restores them. An owner that was never added still triggers a restore if the set is empty.
     */
    public void restoreSystemBars(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        mHideSystemBarsOwners.remove(owner);
        if (mHideSystemBarsOwners.isEmpty()) {
            restoreSystemBars();
        }
    }

    /**
     * With overlay true the decor stops fitting system windows, so content draws behind the bars.
     */
    protected void setSystemBarsOverlay(final Window window, final boolean overlay) {
        WindowCompat.setDecorFitsSystemWindows(window, !overlay);
    }

    /**
     * Only exact matches of the three type masks change a colour; any other combination leaves the
     * window untouched.
     */
    protected void setSystemBarsTransparent(@NonNull Window window, @InsetsType int type) {
        if (type == WindowInsetsCompat.Type.statusBars()) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (type == WindowInsetsCompat.Type.navigationBars()) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (type == WindowInsetsCompat.Type.systemBars()) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Hidden bars reappear briefly on a swipe and then hide again. A null controller does nothing.
     */
    protected void hideSystemBars(@NonNull Window window, @InsetsType int type) {
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, getRootView());
        if (insetsController != null) {
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(type);
        }
    }

    /**
     * Also called from the constructor, so it must return a usable view at that point.
     */
    public abstract View getRootView();

    protected abstract void hideSystemBars();

    protected abstract void restoreSystemBars();

    protected void showSystemBars(@NonNull Window window, @InsetsType int type) {
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, getRootView());
        if (insetsController != null) {
            insetsController.show(type);
        }
    }

    /**
     * Holds system bar insets in pixels, one value per edge.
     */
    public static class SystemBarsInsets {

        public final int insetLeft, insetTop, insetRight, insetBottom;

        public SystemBarsInsets(int insetLeft, int insetTop, int insetRight, int insetBottom) {
            this.insetLeft = insetLeft;
            this.insetTop = insetTop;
            this.insetRight = insetRight;
            this.insetBottom = insetBottom;
        }

        private boolean hasInsets() {
            // Non-short-circuit OR; true when any edge is positive.
            return insetLeft > 0 | insetRight > 0 | insetTop > 0 | insetBottom > 0;
        }
    }

    /**
     * Used on SDK 28 and below. Reads the deprecated stable insets and consumes them with the
     * deprecated system window call.
     */
    private static class Api23 {
        SystemBarsInsets createSystemBarsInsets(WindowInsets insets) {
            //noinspection deprecation
            return new SystemBarsInsets(
                    insets.getStableInsetLeft(),
                    insets.getStableInsetTop(),
                    insets.getStableInsetRight(),
                    insets.getStableInsetBottom()
            );
        }

        WindowInsets consumeWindowInsets(WindowInsets insets) {
            //noinspection deprecation
            return insets.consumeSystemWindowInsets();
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private static class Api29 extends Api23 {
        @Override
        SystemBarsInsets createSystemBarsInsets(WindowInsets insets) {
            Insets stableInsets = insets.getStableInsets();
            return new SystemBarsInsets(
                    stableInsets.left,
                    stableInsets.top,
                    stableInsets.right,
                    stableInsets.bottom
            );
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private static class Api30 extends Api29 {
        @Override
        SystemBarsInsets createSystemBarsInsets(WindowInsets insets) {
            // Reads the bars' sizes ignoring visibility, so the values stay non-zero even while
            // the bars are hidden.
            Insets insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return new SystemBarsInsets(
                    insetsIgnoringVisibility.left,
                    insetsIgnoringVisibility.top,
                    insetsIgnoringVisibility.right,
                    insetsIgnoringVisibility.bottom
            );
        }

        @Override
        WindowInsets consumeWindowInsets(final WindowInsets insets) {
            return WindowInsets.CONSUMED;
        }
    }
}

package cz.dorvezo.ali;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * Reports screen size and density, reading pixel bounds through an IAndroidMetrics chosen once in
 * the constructor: window bounds from the maximum window metrics on API 30 and above, or the
 * resources' display metrics below that.
 */
public class AndroidMetrics {
    private final Resources mResources;
    private final IAndroidMetrics mIDisplayMetrics;

    public AndroidMetrics(WindowManager wm, Resources resources) {
        this.mResources = resources;
        mIDisplayMetrics = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ? new Api30(wm.getMaximumWindowMetrics())
                : new Api21(resources.getDisplayMetrics());
    }

    /**
     * @return the longer side of the screen in pixels
     */
    public int getScreenHeight() {
        return Math.max(
                mIDisplayMetrics.getMetricsHeightPixels(),
                mIDisplayMetrics.getMetricsWidthPixels());
    }

    /**
     * Takes the shorter side so the result does not depend on orientation, for example 1080 for
     * both a 1080x2340 and a 2340x1080 reading.
     */
    public int getScreenWidth() {
        return Math.min(
                mIDisplayMetrics.getMetricsHeightPixels(),
                mIDisplayMetrics.getMetricsWidthPixels());
    }

    /**
     * Unlike getScreenHeight, this is the raw height and swaps with width when the orientation
     * changes.
     */
    public int getMetricsHeightPixels() {
        return mIDisplayMetrics.getMetricsHeightPixels();
    }

    public int getMetricsWidthPixels() {
        return mIDisplayMetrics.getMetricsWidthPixels();
    }

    public float getScreenDensity() {
        // Density relative to the 160 dpi baseline, so 480 dpi gives 3.0.
        return mResources.getConfiguration().densityDpi / 160.0f;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mResources.getDisplayMetrics();
    }

    public float getScaledDensity() {
        return getDisplayMetrics().scaledDensity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class Api21 implements AndroidMetrics.IAndroidMetrics {
        DisplayMetrics mDisplayMetrics;
        Api21(DisplayMetrics displayMetrics) {
            mDisplayMetrics = displayMetrics;
        }

        @Override
        public int getMetricsHeightPixels() {
            return mDisplayMetrics.heightPixels;
        }

        @Override
        public int getMetricsWidthPixels() {
            return mDisplayMetrics.widthPixels;
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    private static class Api30 implements AndroidMetrics.IAndroidMetrics {
        WindowMetrics mWindowMetrics;
        Api30(WindowMetrics windowMetrics) {
            mWindowMetrics = windowMetrics;
        }
        @Override
        public int getMetricsHeightPixels() {
            // Bounds of the maximum window metrics captured at construction, not the current
            // window.
            return mWindowMetrics.getBounds().height();
        }

        @Override
        public int getMetricsWidthPixels() {
            return mWindowMetrics.getBounds().width();
        }
    }

    interface IAndroidMetrics {
        int getMetricsHeightPixels();
        int getMetricsWidthPixels();
    }

}

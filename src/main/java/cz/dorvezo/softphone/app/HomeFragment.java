package cz.dorvezo.softphone.app;

import android.view.WindowManager;

import cz.dorvezo.app.Fragment;

/**
 * A fragment shown as one tab of {@link HomeActivity}.
 */
public class HomeFragment extends Fragment {
    private String mFragmentTag;
    private boolean mSelected;

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public void setFragmentTag(String tag) {
        mFragmentTag = tag;
    }

    /** Called when the tab becomes the visible one. */
    protected void onSelected() {
        mSelected = true;
    }

    /** Called when another tab is shown instead. */
    protected void onDeselected() {
        mSelected = false;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /** @return true if the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Window soft input mode applied while this tab is shown. */
    protected int getSoftInputMode() {
        // The window pans to the focused field, and the keyboard is hidden on entering the tab;
        // tabs with text input can override this.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }
}

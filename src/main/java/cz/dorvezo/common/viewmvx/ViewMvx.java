package cz.dorvezo.common.viewmvx;

import android.view.View;

/** The view part of a screen: owns its root view. */
public interface ViewMvx {
    View getRootView();
}

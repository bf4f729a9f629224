/*
 * Gives view parts resource lookups that all read through the root view's context. For that reason
 * getRootView must return a view before any of these helpers is called.
 */
package cz.dorvezo.common.viewmvx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Base of the view parts, with resource helpers reading through the root view's context. */
public abstract class BaseViewMvx implements ViewMvx {

    @Override
    public abstract View getRootView();

    protected abstract void setRootView(View view);

    protected abstract <T extends View> T findViewById(int id);

    protected Context getContext() {
        return getRootView().getContext();
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    protected Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    protected String getString(int resId, Object... args) {
        // Without arguments the plain string is returned; with arguments, the string is used as a
        // format.
        return args.length == 0 ? getContext().getString(resId) : getContext().getString(resId, args);
    }
}

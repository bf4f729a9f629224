/*
 * Base view that keeps a root view and a set of listeners; subclasses set the root and then find
 * child views through it.
 */
package cz.dorvezo.common.viewmvx;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class BaseObservableViewMvx<ListenerType> extends BaseViewMvx implements ObservableViewMvx<ListenerType> {

    private View mRootView;
    /**
     * A HashSet: null listeners are refused in registerListener, and duplicates collapse to one
     * entry.
     */
    private Set<ListenerType> mListeners = new HashSet<>();

    @Override
    public void registerListener(ListenerType observer) {
        if (observer != null) {
            mListeners.add(observer);
        }
    }

    @Override
    public void unregisterListener(ListenerType observer) {
        mListeners.remove(observer);
    }

    protected Set<ListenerType> getListeners() {
        return mListeners;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected void setRootView(View v) {
        mRootView = v;
    }

    @Override
    protected final <T extends View> T findViewById(int id) {
        // Calling this before setRootView throws NullPointerException, because mRootView is still
        // null.
        return mRootView.findViewById(id);
    }
}

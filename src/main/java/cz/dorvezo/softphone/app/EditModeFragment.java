package cz.dorvezo.softphone.app;

import java.util.Collection;

import cz.dorvezo.libsoftphone.event.RemoteUser;

/**
 * A tab whose items can be selected in an edit mode (shown by the edit bar of {@link HomeActivity}) and deleted.
 */
public abstract class EditModeFragment extends HomeFragment {

    /** Adapter of the list that supports selection. */
    public interface EditModeAdapter {
        Collection<Integer> getSelectedEvents();

        boolean isEditMode();

        void setEditMode(boolean editMode);
    }

    /** Notified when the selection changes (any item checked or none). */
    public interface OnCheckedChangedListener {
        void onGroupCheckedChanged(boolean checked);
    }

    private OnCheckedChangedListener mOnCheckedChangedListener = checked -> { };

    public OnCheckedChangedListener getOnCheckedChangedListener() {
        return mOnCheckedChangedListener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener != null ? listener : checked -> { };
    }

    public abstract EditModeAdapter getAdapter();

    public abstract void updateQueryString(String requestString);

    public abstract void deleteSelectedItems();

    public abstract RemoteUser getEventForId(int position);

    /** Kind of items edited, chooses the buttons of the edit bar. */
    public abstract int getEditModeType();

    public boolean isEditMode() {
        return getAdapter() != null && getAdapter().isEditMode();
    }

    public void startEditMode() {
        if (getAdapter() != null)
            getAdapter().setEditMode(true);
    }

    public void endEditMode() {
        if (getAdapter() == null)
            return;
        getAdapter().getSelectedEvents().clear();
        getAdapter().setEditMode(false);
        mOnCheckedChangedListener.onGroupCheckedChanged(false);
    }

    @Override
    protected void onDeselected() {
        super.onDeselected();
        endEditMode();
    }
}

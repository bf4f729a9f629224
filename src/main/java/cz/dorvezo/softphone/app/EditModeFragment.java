package cz.dorvezo.softphone.app;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import java.util.Collection;

import cz.dorvezo.gui.softphone.R;

import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.softphone.widget.SearchView;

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

    /**
     * A no-op default keeps this field non-null, so the calls below need no null check.
     */
    private OnCheckedChangedListener mOnCheckedChangedListener = checked -> { };

    public OnCheckedChangedListener getOnCheckedChangedListener() {
        return mOnCheckedChangedListener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Null resets the no-op; HomeActivity passes null when it leaves the tab.
        mOnCheckedChangedListener = listener != null ? listener : checked -> { };
    }

    public abstract EditModeAdapter getAdapter();

    public abstract void updateQueryString(String requestString);

    public abstract void deleteSelectedItems();

    public abstract RemoteUser getEventForId(int position);

    /** Kind of items edited, chooses the buttons of the edit bar. */
    public abstract int getEditModeType();

    public boolean isEditMode() {
        // Without an adapter the tab never counts as being in edit mode.
        return getAdapter() != null && getAdapter().isEditMode();
    }

    public void startEditMode() {
        if (getAdapter() == null)
            return;
        getAdapter().setEditMode(true);
        // Nothing is checked at the start, so false is reported; the activity shows the edit bar
        // on this call.
        mOnCheckedChangedListener.onGroupCheckedChanged(false);
    }

    /** The tab's menu item that starts and ends the edit mode, as on the history detail. */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.edit);
        menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.abc_search_hint).setIcon(R.drawable.abc_ic_search_api_material)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            ((SearchView) requireActivity().findViewById(R.id.search)).open();
            return true;
        }
        // Only the edit item toggles the mode; any other item goes to the superclass.
        if (item.getItemId() != R.id.edit)
            return super.onOptionsItemSelected(item);
        if (isEditMode())
            endEditMode();
        else
            startEditMode();
        return true;
    }

    public void endEditMode() {
        if (getAdapter() == null)
            return;
        getAdapter().getSelectedEvents().clear();
        getAdapter().setEditMode(false);
        // Reported after the mode ends, so the activity hides the edit bar.
        mOnCheckedChangedListener.onGroupCheckedChanged(false);
    }

    @Override
    protected void onDeselected() {
        super.onDeselected();
        // Switching away from the tab always ends the edit mode.
        endEditMode();
    }
}

/*
 * Builds a full-screen popup menu from a layout that holds a menu_container view. addMenu inflates
 * one row per id and keeps it in a sparse array, so later calls can change that row's text,
 * visibility or enabled state by id. Clicking a row closes the popup and then reports the id to
 * the single listener. When the layout's root is a MenuTouchIntercepter, a touch outside the
 * container closes it too.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.MenuItemBinding;

/** A popup menu of items (icon and text) identified by ids. */
public class MenuPopup extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int id);
    }

    protected final LayoutInflater mInflater;
    protected final ViewGroup mMenuContainer;
    private final SparseArray<MenuItemBinding> mItems = new SparseArray<>();
    private OnMenuItemClickListener mListener;

    public MenuPopup(Context context, int layoutRes) {
        // The content is sized MATCH_PARENT both ways, and the final true makes the popup
        // focusable.
        super(LayoutInflater.from(context).inflate(layoutRes, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mInflater = LayoutInflater.from(context);
        // The layout must contain a view with id menu_container, since every row is added there.
        mMenuContainer = getContentView().findViewById(R.id.menu_container);
        // The fully transparent background means only the layout's own views are seen.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        if (getContentView() instanceof MenuTouchIntercepter) {
            ((MenuTouchIntercepter) getContentView()).setOnOutsideTouch(this::dismiss);
        }
    }

    public void addMenu(int id, String text, Drawable icon) {
        MenuItemBinding item = MenuItemBinding.inflate(mInflater, mMenuContainer, false);
        item.menuText.setText(text);
        item.menuIcon.setImageDrawable(icon);
        item.menuIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        item.getRoot().setOnClickListener(v -> {
            // The popup is dismissed before the listener runs.
            dismiss();
            // The listener is read at click time, so one set after addMenu still gets the clicks.
            if (mListener != null) {
                mListener.onMenuItemClick(id);
            }
        });
        // A second item with the same id replaces the stored binding. Both rows stay in the
        // container, but the by-id setters reach only the newest one.
        mItems.put(id, item);
        mMenuContainer.addView(item.getRoot());
    }

    /**
     * An unknown id is ignored here and in the other by-id setters.
     */
    public void changeMenuText(String text, int id) {
        MenuItemBinding item = mItems.get(id);
        if (item != null) {
            item.menuText.setText(text);
        }
    }

    public void changeMenuVisibility(boolean visible, int id) {
        MenuItemBinding item = mItems.get(id);
        if (item != null) {
            item.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnabledMenu(int id, boolean enabled) {
        MenuItemBinding item = mItems.get(id);
        if (item != null) {
            item.getRoot().setEnabled(enabled);
            // Disabled rows are drawn at half opacity as well as ignoring clicks.
            item.getRoot().setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        // The anchor supplies only its window; with no gravity and offset 0,0, the full-size
        // content is placed at the window's origin.
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, 0, 0);
    }
}

/*
 * A wrap-content popup window holding a row of inflated menu items, each a round tinted icon with
 * a title and tagged with its id. Clicking an item dismisses the popup and then reports the id to
 * the listener. The colour from setButtonBgColor applies to items added later, and
 * updateMenuBgColor must be called to repaint the items already there.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.widget.MenuPopup;
import cz.dorvezo.util.Units;

/**
 * The attachment menu shown above the compose box: one round button per attachment type.
 */
public class GalleryMenuPopup extends PopupWindow {
    private final LayoutInflater mInflater;
    private final LinearLayout mMenuContainer;
    /**
     * Background colour of the round icon containers; it stays zero until set.
     */
    private int mButtonBgColor;
    private MenuPopup.OnMenuItemClickListener mListener;

    public GalleryMenuPopup(Context context, int layoutRes) {
        super(context);
        mInflater = LayoutInflater.from(context);
        View content = mInflater.inflate(layoutRes, null);
        mMenuContainer = content.findViewById(R.id.menu_container);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background is set together with outside touchability so that touches
        // outside the popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnMenuItemClickListener(MenuPopup.OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void setButtonBgColor(int color) {
        mButtonBgColor = color;
    }

    /** Adds a menu item unless one with the id is there already. */
    public void addMenu(int id, String title, Drawable icon) {
        // The id is stored as a boxed Integer tag, and findViewWithTag compares tags with equals,
        // so adding the same id again does nothing even if the title or icon differ.
        if (mMenuContainer.findViewWithTag(id) != null) {
            return;
        }
        View item = mInflater.inflate(R.layout.gallery_menu_item, mMenuContainer, false);
        item.setTag(id);
        ((ImageView) item.findViewById(R.id.menu_icon)).setImageDrawable(icon);
        ((TextView) item.findViewById(R.id.menu_text)).setText(title);
        // Rounded corners with a 24 dp radius.
        item.findViewById(R.id.icon_container).setBackground(DrawableUtil.getRoundRect(mButtonBgColor, Units.dp(24.0F)));
        item.setOnClickListener(v -> {
            // The popup closes first; when no listener is set, the click is dropped.
            dismiss();
            if (mListener != null) {
                mListener.onMenuItemClick(id);
            }
        });
        mMenuContainer.addView(item);
    }

    public void updateMenuBgColor() {
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            View container = mMenuContainer.getChildAt(i).findViewById(R.id.icon_container);
            container.setBackground(DrawableUtil.getRoundRect(mButtonBgColor, Units.dp(24.0F)));
        }
    }

    /** Shows the menu just above the anchor. */
    public void show(View anchor) {
        View content = getContentView();
        // The content is measured without limits before it is shown, so that its height is known.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor; moving it up by the anchor's height
        // plus the content's height puts the popup just above the anchor. Example: a 48 px anchor
        // and 200 px of content give a y offset of -248.
        showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
    }
}

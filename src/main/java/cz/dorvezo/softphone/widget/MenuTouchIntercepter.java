/*
 * Turns a down touch that lands outside its first child into a call to the runnable set; MenuPopup
 * sets that runnable to dismiss.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Root of a popup menu: a touch outside its menu container closes the menu. */
public class MenuTouchIntercepter extends FrameLayout {

    private Runnable mOnOutsideTouch;

    public MenuTouchIntercepter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOutsideTouch(Runnable onOutsideTouch) {
        mOnOutsideTouch = onOutsideTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down events count, and only once a callback is set.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mOnOutsideTouch != null) {
            Rect rect = new Rect();
            // The first child is taken as the menu.
            View menu = getChildCount() > 0 ? getChildAt(0) : null;
            // The touch counts as outside when there is no child, when the child shows no visible
            // area, or when the raw touch point falls outside the child's global visible
            // rectangle.
            if (menu == null || !menu.getGlobalVisibleRect(rect) || !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                mOnOutsideTouch.run();
                // Returning true consumes the touch that closed the menu.
                return true;
            }
        }
        // Touches inside the menu, and other actions, get the normal frame handling.
        return super.onTouchEvent(event);
    }
}

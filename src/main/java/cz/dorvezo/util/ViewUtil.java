package cz.dorvezo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.app.Application;

/** Puts the app's fonts on dialogs, menus and snackbars. */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Helpers kept apart as the stable API of the views. */
    public static final class API {
        private API() {
        }

        /** Sets the app's font (medium for titles when asked) on the menu's items. */
        public static void applyFontToMenu(Menu menu, boolean medium) {
            // A null menu is skipped, which also ends the recursion for items without submenus.
            if (menu == null)
                return;
            Typeface font = medium ? Application.instance().getMediumFont() : Application.instance().getDefaultFont();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                CharSequence title = item.getTitle();
                // Empty titles are left alone. The title is rebuilt from plain text, so any spans
                // it had are dropped.
                if (!TextUtils.isEmpty(title))
                    item.setTitle(withFont(title.toString(), font));
                if (item.hasSubMenu())
                    applyFontToMenu(item.getSubMenu(), medium);
            }
        }

        private static SpannableString withFont(String text, Typeface font) {
            SpannableString s = new SpannableString(text);
            s.setSpan(new android.text.style.TypefaceSpan(font), 0, s.length(), 0);
            return s;
        }
    }

    private static void applyFont(View view, Typeface font) {
        if (view instanceof TextView) {
            // The view's own bold or italic style is kept; a missing typeface counts as normal.
            Typeface current = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(font, current == null ? Typeface.NORMAL : current.getStyle());
        } else if (view instanceof ViewGroup) {
            // Groups are walked recursively; views that are neither texts nor groups are skipped.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyFont(group.getChildAt(i), font);
        }
    }

    /** Sets the app's font on all texts of the dialog (it must be shown). */
    public static void applyFontToDialog(Dialog dialog) {
        // The decor view holds the dialog's texts only once it is shown; without a window nothing
        // happens.
        if (dialog.getWindow() != null)
            applyFont(dialog.getWindow().getDecorView(), Application.instance().getDefaultFont());
    }

    /** The app's font is set on the dialog's texts each time it is shown. */
    public static void setDialogShowListener(Dialog dialog) {
        // Set as the show listener, so it replaces any show listener set before.
        dialog.setOnShowListener(d -> applyFontToDialog(dialog));
    }

    public static void applyFontToSnackbar(Snackbar snackbar) {
        applyFont(snackbar.getView(), Application.instance().getDefaultFont());
    }

    /** A dialog builder showing a spinning progress bar beside the message, with the title in the app's font. */
    public static AlertDialog.Builder createProgressDialog(Context context, String title, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Units.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        // The bar comes first; the message sits to its right, padded on its left only.
        layout.addView(new ProgressBar(context));
        // A null message leaves the bar alone in the dialog.
        if (message != null) {
            TextView text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            text.setText(Util.getFontSpannableString(message));
            layout.addView(text);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
        if (title != null)
            builder.setTitle(Util.getFontSpannableString(title));
        return builder;
    }
}

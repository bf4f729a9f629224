/*
 * Copies an action button's display name, background colors, text color and icon file onto a
 * CallControlButton. Each part is applied only when the item provides it, so a missing value
 * leaves that part of the button's look as it was.
 */
package cz.dorvezo.softphone.call.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.File;

import cz.dorvezo.actionbutton.ActionButtonItem;
import cz.dorvezo.actionbutton.Style;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.call.widget.CallControlButton;
import cz.dorvezo.theme.Colors;

/** Gives an in-call button the title, colors and picture of a provisioned action button. */
public class ActionButtonStyler {

    private final ImageLoader mImageLoader;

    public ActionButtonStyler(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void apply(CallControlButton button, ActionButtonItem item) {
        button.setTitle(item.getDisplayName());
        // The pressed color falls back to the normal one, so a button with only a normal color
        // stays that color when pressed. With no normal color, neither color is set.
        Integer color = parseColor(item.getBackgroundColor(Style.Normal));
        Integer pressed = parseColor(item.getBackgroundColor(Style.Pressed));
        if (color != null) {
            button.setColors(color, pressed != null ? pressed : color);
        }
        Integer textColor = parseColor(item.getTextColor(Style.Normal));
        if (textColor != null) {
            button.setTitleColor(textColor);
        }
        File file = item.getDrawableFile();
        // The icon is decoded from the file on every apply. A missing file, or one that does not
        // decode, leaves the current icon.
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                button.setIconDrawable(new BitmapDrawable(button.getResources(), bitmap));
            }
        }
    }

    private static Integer parseColor(String color) {
        // Null or empty strings mean no color; any other string goes to Colors.parse as given.
        return TextUtils.isEmpty(color) ? null : Colors.parse(color);
    }
}

/*
 * Static helpers used across the app's screens, sharing no state but a logger. Most of them read
 * the app context from AndroidUtil, so they need it to be set up first. Failures of system calls,
 * such as switching a component, finding a WebView or starting an activity for sharing or a URL,
 * are caught and logged or turned into false rather than thrown. Fonts come from Application: one
 * default font is applied as a span over whole strings, and a medium font is used for dialog
 * titles. The cursor and drawable helpers work together: setEditTextCursorColor picks a cursor
 * drawable and tints it through setDrawableColor.
 */
package cz.dorvezo.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.settings.ListData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Assorted helpers of the app. */
public final class Util {
    private static final Log LOG = new Log(Util.class);

    private Util() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Enables or disables a component (activity alias, receiver, ...) of the app by class name. */
    public static void enableComponent(String className, boolean enabled) {
        Context context = AndroidUtil.getContext();
        try {
            // DONT_KILL_APP keeps the running process alive while the component changes state; a
            // bad class name or a refused change is only logged.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), className),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            LOG.warning("Cannot switch component %s: %s", className, e);
        }
    }

    /** False when the system WebView is missing or broken. */
    public static boolean isWebViewAvailable() {
        try {
            // Either a current WebView package or the declared feature counts as available; any
            // runtime failure while asking counts as unavailable.
            return WebView.getCurrentWebViewPackage() != null || AndroidUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Sets the typeface for measuring as well as drawing, so line breaking and widths use the same
     * font as the drawn glyphs.
     */
    private static final class FontSpan extends MetricAffectingSpan {
        private final Typeface mTypeface;

        FontSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(mTypeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(mTypeface);
        }
    }

    /** The text in the app's default font. */
    public static SpannableString getFontSpannableString(String text) {
        // A null text becomes an empty string; the span covers the whole text, e.g. 0..3 for
        // "abc", and exclusive ends keep text inserted at either edge unstyled.
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new FontSpan(Application.instance().getDefaultFont()), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static List<SpannableString> toSpannableStrings(List<String> strings) {
        List<SpannableString> result = new ArrayList<>(strings.size());
        for (String s : strings)
            result.add(getFontSpannableString(s));
        return result;
    }

    /** Accounts as items: the title shown, the account id as value, fixed for the default one. */
    public static List<ItemData<String>> convertToKeyValue(List<ListData> accounts) {
        // Each account becomes one item built from its title, id and def in that order, keeping
        // the list order.
        List<ItemData<String>> items = new ArrayList<>(accounts.size());
        for (ListData account : accounts)
            items.add(new ItemData<>(account.title, account.id, account.def));
        return items;
    }

    /**
     * Subject and recipients are added only when given; extra intents, such as ShareLogOption's
     * labelled intents, appear as additional entries in the chooser.
     */
    private static void shareContent(Activity activity, Intent send, String title, String subject, String[] recipients, Intent[] extraIntents) {
        if (subject != null)
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (recipients != null)
            send.putExtra(Intent.EXTRA_EMAIL, recipients);
        Intent chooser = Intent.createChooser(send, title);
        if (extraIntents != null && extraIntents.length > 0)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            LOG.warning("Nothing to share with: %s", e);
        }
    }

    /** Offers the file to other apps (and the extra intents, e.g. the app's own actions). */
    public static void shareFile(Activity activity, File file, String title, String mimeType, String subject, String[] recipients, Intent[] extraIntents) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in its configured paths, or getUriForFile throws; the read grant lets the receiving app
        // open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareContent(activity, send, title, subject, recipients, extraIntents);
    }

    /** Offers the text to other apps. */
    public static void shareFile(Activity activity, String text, String title, String mimeType, String subject, String[] recipients, Intent[] extraIntents) {
        // Plain text travels in EXTRA_TEXT, so no URI permission is needed.
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_TEXT, text);
        shareContent(activity, send, title, subject, recipients, extraIntents);
    }

    /** Opens the URL in the app that handles it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context requires a new task, otherwise
        // startActivity fails.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.warning("No app opens <%s>", url);
        }
    }

    public static void setDrawableColor(Drawable drawable, Integer color) {
        if (drawable == null || color == null)
            return;
        // A GradientDrawable gets its fill replaced, keeping its shape; other drawables get an
        // SRC_IN filter, which keeps their alpha and replaces their colour.
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable).setColor(color);
        else
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The host of the URL; the text itself when it has none. */
    public static String getDomainFromUri(String uri) {
        if (uri == null)
            return null;
        // A text without a scheme, such as a bare host name, parses with no host and is returned
        // unchanged.
        String host = Uri.parse(uri).getHost();
        return host == null ? uri : host;
    }

    /** Opens the system settings page of the app. */
    public static void showAppSettings() {
        Context context = AndroidUtil.getContext();
        // The context may be the application context, hence the new-task flag.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** As a dialog button's action. */
    public static void showAppSettings(DialogInterface dialog, int which) {
        // Matches DialogInterface.OnClickListener, so it can be passed as a method reference; the
        // dialog and button are ignored.
        showAppSettings();
    }

    /** Colours the text cursor of the field; the style, when valid, gives the cursor drawable. */
    public static void setEditTextCursorColor(EditText editText, int color, int style) {
        // Reading and setting the text cursor drawable needs API 29, so older systems keep their
        // default cursor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return;
        Drawable cursor = null;
        if (style > 0) {
            TypedArray a = editText.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.textCursorDrawable});
            cursor = a.getDrawable(0);
            a.recycle();
        }
        if (cursor == null)
            cursor = editText.getTextCursorDrawable();
        if (cursor == null) {
            GradientDrawable line = new GradientDrawable();
            line.setSize(Units.dp(2), (int) editText.getTextSize());
            cursor = line;
        }
        // Mutating first keeps the tint from reaching other fields that share the same drawable
        // state.
        cursor = cursor.mutate();
        setDrawableColor(cursor, color);
        editText.setTextCursorDrawable(cursor);
    }

    public static boolean isTalkBackEnabled() {
        // True only when accessibility is on and at least one spoken-feedback service is enabled,
        // whichever screen reader that is.
        AccessibilityManager am = (AccessibilityManager) AndroidUtil.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled()
                && !am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty();
    }

    public static boolean isEmulator() {
        // Any one matching build property counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean checkSystemFeature(String feature) {
        return AndroidUtil.getContext().getPackageManager().hasSystemFeature(feature);
    }

    /** A dialog title view in the app's font. */
    public static TextView createDialogTitle(Context context, String title) {
        // The padding is 20dp on the top and sides and 8dp below; the size in sp follows the
        // user's font scale.
        TextView view = new TextView(context);
        int padding = Units.dp(20);
        view.setPadding(padding, padding, padding, Units.dp(8));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTypeface(Application.instance().getMediumFont());
        view.setText(title);
        return view;
    }
}

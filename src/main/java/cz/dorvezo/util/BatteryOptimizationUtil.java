package cz.dorvezo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.R;

/**
 * BATTERY_OPTIMIZATION_COUNTER_PREF_KEY counts eligible home screen openings down to the dialog.
 * Its default of 3 means the dialog appears on the fourth eligible opening.
 */
public class BatteryOptimizationUtil extends cz.dorvezo.libsoftphone.internal.BatteryOptimizationUtil {
    public static final String BATTERY_OPTIMIZATION_PREF_NAME = "BATTERY_OPTIMIZATION_PREF_NAME";
    public static final String BATTERY_OPTIMIZATION_COUNTER_PREF_KEY = "BATTERY_OPTIMIZATION_COUNTER_PREF_KEY";
    // Number of home screen openings to skip before the battery optimization dialog is shown.
    private static final int DEFAULT_COUNTER_VALUE = 3;

    /**
     * Launches user flow, which guides them to ignore Battery Optimizations.
     */
    public static void launchIgnoreFlow() {
        // A request code of -1 selects startActivity, so no result is delivered.
        launchIgnoreFlow(-1);
    }

    /**
     * Launches user flow, which guides them to ignore Battery Optimizations.
     * Allows specification of request code for the intent.
     *
     * @param requestCode
     */
    public static void launchIgnoreFlow(final int requestCode) {
        final var lastActivity = Activity.getLast();
        if (lastActivity == null) {
            return;
        }

        final var intent = getIgnoreIntent();
        // A null action means no usable intent is available, and the flow stops silently.
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) {
            // The generic settings screen is not specific to this app, so tell the user what to do.
            final String appName = AndroidUtil.getString(R.string.app_name);
            final String msg = AndroidUtil.getString(R.string.wizard_battery_optimization_guide, appName);
            AndroidUtil.toast(true, msg);
        }

        // Only a positive code requests a result. Zero and negative codes start the activity
        // without one.
        if (requestCode > 0) {
            lastActivity.startActivityForResult(intent, requestCode);
        } else {
            lastActivity.startActivity(intent);
        }
    }

    /**
     * Launches user flow, which guides them to reset App Optimization.
     */
    public static void launchResetFlow() {
        final var lastActivity = Activity.getLast();
        if (lastActivity == null) {
            return;
        }

        final var intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // resolveActivity guards against devices without this settings screen, where startActivity
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(lastActivity.getPackageManager()) != null) {
            lastActivity.startActivity(intent);
        }
    }

    /**
     * Check whether Battery optimization dialog should be shown.
     * The dialog is appropriate for a certain configuration.
     *
     * @return true if incomingCallsMode is keepAwake for any of the accounts or app, or on Android 12 and newer.
     */
    public static boolean shouldShowBatteryOptimizationsDialog() {
        // Always true on Android 12 (API 31) and newer, whatever the incoming calls mode.
        return "keepAwake".equals(GuiContext.instance().incomingCallsMode.get())
                || AccountUtil.isAnyAccountKeepAwake()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Check whether Battery Optimizations are enabled. This is the app based config that is true by default. If the user changes their
     * preferences and ignores Battery Optimizations for this app, then it will work without restricting background activity.
     *
     * @return true if Battery Optimizations are enabled for this app, false otherwise.
     */
    public static boolean isBatteryOptimizationsEnabled() {
        final var context = Application.instance();
        final var powerManager = context.getSystemService(PowerManager.class);
        final var intent = getIgnoreIntent();

        // Also false when no activity handles the ignore intent, because the user could not be
        // sent anywhere.
        return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) &&
                intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Checking condition which decides if we should show Battery optimization dialog. This condition is used check BEFORE we are going to open
     * a home screen. We decrement the internal counter - if is 0 we allow to show dialog.
     *
     * @return true if dialog should be showed, false otherwise.
     */
    public static boolean shouldShowDialogOnHomeScreen() {
        boolean dialogAllowedToShow = false;
        // Counting example after initCounter: successive eligible calls see 3, 2, 1, 0. The fourth
        // call shows the dialog and stores -1, which stops further showings.
        if (shouldShowBatteryOptimizationsDialog()) {
            // A negative counter means the dialog is no longer shown.
            if (getCounter() >= 0 && isBatteryOptimizationsEnabled()) {
                if (getCounter() == 0) {
                    dialogAllowedToShow = true;
                }
                // The counter moves only when the dialog is applicable and optimization is still
                // on. Other openings leave it unchanged.
                decrementCounter();
            }
        }
        return dialogAllowedToShow;
    }

    /**
     * Initializes the internal counter to default value.
     */
    public static void initCounter() {
        setCounter(DEFAULT_COUNTER_VALUE);
    }

    /**
     * Storing value.
     */
    private static void setCounter(int val) {
        // apply() writes asynchronously, but later reads in this process see the new value at
        // once.
        getBatteryOptimizationPref().edit().putInt(BATTERY_OPTIMIZATION_COUNTER_PREF_KEY, val).apply();
    }

    private static void decrementCounter() {
        setCounter(getCounter() - 1);
    }

    private static int getCounter() {
        // An unset counter reads as the default, so behaviour before initCounter matches a fresh
        // initCounter.
        return getBatteryOptimizationPref().getInt(BATTERY_OPTIMIZATION_COUNTER_PREF_KEY, DEFAULT_COUNTER_VALUE);
    }

    private static SharedPreferences getBatteryOptimizationPref() {
        return AndroidUtil.getContext().getSharedPreferences(BATTERY_OPTIMIZATION_PREF_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Chooses the label for a call-history date by testing, in order, the day-boundary ranges from the
 * given DateTimeUtils. Tomorrow and yesterday become fixed strings, today becomes a locale time,
 * and the six days before yesterday become a weekday name. Anything else, including dates past
 * tomorrow, falls through to DateTimeUtils.getFormattedDate.
 */
package cz.dorvezo.softphone.history;

import android.text.format.DateFormat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.DateTimeUtils;

import java.util.Date;

/**
 * Contains utility method for determining date section header in a call history.
 */
public class HistoryDateFormatter {
    /**
     * Converts date to string.
     */
    public static String formatDate(DateTimeUtils dateTimeUtils, Date date) {
        // The checks use strict after/before, so a date exactly on a boundary matches neither
        // neighbouring range and reaches the full formatted date.
        if (date.after(dateTimeUtils.getDateBoundaryTomorrow()) && date.before(dateTimeUtils.getDateBoundaryDayAfterTomorrow())) {
            return AndroidUtil.getString(R.string.day_tomorrow);
        } else if (date.after(dateTimeUtils.getDateBoundaryToday()) && date.before(dateTimeUtils.getDateBoundaryTomorrow())) {
            // Calls from today show only the clock time, in the device's 12- or 24-hour format.
            return DateFormat.getTimeFormat(AndroidUtil.getApplicationContext()).format(date);
        }
        else if (date.after(dateTimeUtils.getDateBoundaryYesterday()) && date.before(dateTimeUtils.getDateBoundaryToday())) {
            return AndroidUtil.getString(R.string.day_yesterday);
        } else if (date.after(dateTimeUtils.getDateBoundaryWeekAgo()) && date.before(dateTimeUtils.getDateBoundaryYesterday())) {
            // The pattern "EEEE" gives the full weekday name, for dates after the week-ago
            // boundary and before yesterday.
            return DateFormat.format("EEEE", date).toString(); // Thursday
        }

        return dateTimeUtils.getFormattedDate(date);
    }
}

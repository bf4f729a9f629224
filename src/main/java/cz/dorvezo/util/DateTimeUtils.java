/*
 * Formats event dates and durations for display and keeps a set of day-start boundaries computed
 * when the object is created. The boundaries array is filled by getDateObjects and indexed by the
 * ID_ constants, and the getters read from that snapshot. Because the snapshot goes stale after
 * midnight until reloadDateObjects is called, it should be refreshed when the day changes. The
 * duration helpers split seconds into hours, minutes and seconds and build the text from plural
 * and string resources.
 */
package cz.dorvezo.util;

import android.content.Context;
import android.text.format.DateUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.event.Timestamp;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
    private final int ID_TODAY = 0;
    private final int ID_YESTERDAY = 1;
    private final int ID_TOMORROW = 2;
    private final int ID_DAYAFTERTOMORROW = 3;
    private final int ID_WEEKAGO = 4;

    /**
     * Day-start boundaries in the default time zone, taken at construction or the last
     * reloadDateObjects call and indexed by the ID_ constants.
     */
    private Date[] mDateBoundaries;

    public enum FormatType {
        Number,
        Text,
        FullText
    }

    /**
     * Pattern strings returned by getEventDateTimeFormat; the two date patterns are set here but
     * not read by any method.
     */
    private final String mTimeSameDayFormat;
    private final String mTimeSameDay24HourFormat;
    private final String mDateSameYearFormat;
    private final String mDateDifferentYearFormat;

    public DateTimeUtils() {
        mDateBoundaries = getDateObjects();
        mTimeSameDayFormat = "hh:mm a";
        mTimeSameDay24HourFormat = "kk:mm";
        mDateSameYearFormat = "MM/dd";
        mDateDifferentYearFormat = "MM/dd/yy";
    }

    public Date getDateBoundaryDayAfterTomorrow() {
        return mDateBoundaries[ID_DAYAFTERTOMORROW];
    }

    public Date getDateBoundaryTomorrow() {
        return mDateBoundaries[ID_TOMORROW];
    }

    public Date getDateBoundaryToday() {
        return mDateBoundaries[ID_TODAY];
    }

    /**
     * Returns the start of the current day (00:00:00.000 in the default time zone), not the
     * current time of day.
     */
    public static Date getCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }

    public Date getDateBoundaryYesterday() {
        return mDateBoundaries[ID_YESTERDAY];
    }

    public Date getDateBoundaryWeekAgo() {
        return mDateBoundaries[ID_WEEKAGO];
    }

    /**
     * Walks one Calendar from today's midnight: -1 day gives yesterday, +2 gives tomorrow, +1
     * gives the day after tomorrow, and -9 lands back at today minus 7 days. Each step is relative
     * to the previous one, so reordering the adds changes every later boundary.
     */
    private Date[] getDateObjects() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Setting HOUR and HOUR_OF_DAY to 0 makes midnight certain whether the calendar resolves
        // the hour through the 12-hour or the 24-hour field.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        Date[] result = new Date[5];
        result[ID_TODAY] = calendar.getTime();

        calendar.add(Calendar.DAY_OF_MONTH, -1);
        result[ID_YESTERDAY] = calendar.getTime();

        calendar.add(Calendar.DAY_OF_MONTH, 2);
        result[ID_TOMORROW] = calendar.getTime();

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        result[ID_DAYAFTERTOMORROW] = calendar.getTime();

        calendar.add(Calendar.DAY_OF_MONTH, -9);
        result[ID_WEEKAGO] = calendar.getTime();
        return result;
    }

    /**
     * Compares day, month and year in the default calendar, so the result depends on the device
     * time zone and ignores the time of day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * The pattern depends only on the flag: "kk:mm" for 24-hour display, otherwise "hh:mm a".
     */
    public String getEventDateTimeFormat(Timestamp eventTime, boolean twentyFourHourFormat) {
        String dateTimeFormat;

        if (twentyFourHourFormat) {
            dateTimeFormat = mTimeSameDay24HourFormat;
        } else {
            dateTimeFormat = mTimeSameDayFormat;
        }
        return dateTimeFormat;
    }

    public static String formatDuration(long seconds) {
        return formatDuration(seconds, FormatType.Number);
    }

    /**
     * Splits the total in two steps. For 3725 seconds, minutes is 62 and seconds 5, then hours is
     * 1 and minutes 2, giving h=1, m=2, s=5 before formatting.
     */
    public static String formatDuration(long seconds, FormatType formatType) {
        int minutes = 0;
        int hours = 0;

        if (seconds >= 60) {
            // The cast applies to seconds before the division.
            minutes = (int) seconds / 60;
            seconds = seconds % 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        if (formatType == FormatType.Text) {
            return formatDurationToText(hours, minutes, (int) seconds, R.plurals.hours, R.plurals.minutes, R.plurals.seconds);
        } else if (formatType == FormatType.FullText) {
            return formatDurationToText(hours, minutes, (int) seconds, R.plurals.hours_tb, R.plurals.minutes_tb, R.plurals.seconds_tb);
        } else {
            return formatDurationToNumber(hours, minutes, (int) seconds);
        }

    }

    /**
     * An hour part appears only for one hour or more; shorter durations use the
     * minutes-and-seconds resource.
     */
    private static String formatDurationToNumber(int hours, int minutes, int seconds) {
        if (hours > 0) {
            return AndroidUtil.getString(R.string.lbl_duration_hms, hours, minutes, seconds);
        } else {
            return AndroidUtil.getString(R.string.lbl_duration_ms, minutes, seconds);
        }
    }

    /**
     * Only the two largest units are shown. With hours present, seconds are dropped, so 1 h 2 min
     * 5 s is rendered from hours and minutes alone.
     */
    private static String formatDurationToText(int hours, int minutes, int seconds, int hrResId, int minResId, int secResId) {
        if (hours > 0) {
            return getDuration(hours, minutes, hrResId, minResId);
        } else if (minutes > 0) {
            return getDuration(minutes, seconds, minResId, secResId);
        }
        return AndroidUtil.getString(secResId, seconds);
    }

    private static String getDuration(int val1, int val2, int unit1, int unit2) {
        String unitVal1 = getDurationUnit(val1, unit1);
        String unitVal2 = getDurationUnit(val2, unit2);
        // A zero value gives an empty unit string, and trim removes whitespace this leaves at
        // either end of the result.
        return AndroidUtil.getString(R.string.lbl_duration, unitVal1, unitVal2).trim();
    }

    private static String getDurationUnit(int val, int unit) {
        String unitVal = "";
        if (val > 0) {
            unitVal = AndroidUtil.getString(unit, val);
        }
        return unitVal;
    }

    public String getFormattedDate(Date date){
        boolean isSameYear;

        Context context = AndroidUtil.getContext();
        // Compared against today's stored boundary, so dates in the current year are shown without
        // the year.
        isSameYear = isSameYear(getDateBoundaryToday(), date);
        return DateUtils.formatDateTime(context, date.getTime(), isSameYear ? DateUtils.FORMAT_NO_YEAR : DateUtils.FORMAT_SHOW_YEAR);
    }

    public void reloadDateObjects(){
        mDateBoundaries = getDateObjects();
    }

}

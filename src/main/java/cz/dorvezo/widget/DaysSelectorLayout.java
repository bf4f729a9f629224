package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.gui.databinding.DaysSelectorColumnBinding;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** Seven day columns (a short name over a check box), starting with the locale's first day of the week. */
public class DaysSelectorLayout extends LinearLayout {
    private final int mFirstDay = Calendar.getInstance().getFirstDayOfWeek();

    public DaysSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 7; i++) {
            DaysSelectorColumnBinding column = DaysSelectorColumnBinding.inflate(inflater, this, false);
            // getShortWeekdays is indexed by the Calendar day constants 1..7.
            column.dayTitle.setText(names[dayAt(i)]);
            addView(column.getRoot(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The Calendar day (SUNDAY..SATURDAY) shown in column i. */
    private int dayAt(int i) {
        // With MONDAY (2) first, column 0 is (1+0)%7+1 = 2, Monday, and column 6 is (1+6)%7+1 = 1,
        // Sunday.
        return (mFirstDay - 1 + i) % 7 + 1;
    }
}

/*
 * Builds seven equal-width TextViews in the constructor. Each holds the first character of the
 * default locale's short weekday name, ordered Monday to Sunday whatever the locale's first day of
 * the week.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The days of the week a do-not-disturb rule is active on: the initials of the seven days,
 * Monday first, the inactive ones faded.
 */
public class DndItemDaysIndicator extends LinearLayout
{
	/**
	 * These Calendar constants index getShortWeekdays, whose element 0 is empty and whose elements
	 * 1 to 7 hold Sunday to Saturday.
	 */
	private static final int[] DAYS = {
			Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
	};

	public DndItemDaysIndicator(@NonNull Context context) {
		this(context, null);
	}

	public DndItemDaysIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int i = 0; i < DAYS.length; i++) {
			TextView day = new TextView(context);
			day.setGravity(Gravity.CENTER);
			// An empty name gives empty text instead of failing in substring.
			day.setText(names[DAYS[i]].isEmpty() ? "" : names[DAYS[i]].substring(0, 1));
			// Zero width with weight 1 gives the seven days equal shares of the width.
			addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}

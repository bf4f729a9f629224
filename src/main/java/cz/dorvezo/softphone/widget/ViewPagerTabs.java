/*
 * Builds one equal-width text tab per page of the attached ViewPager's adapter and keeps the
 * selected tab matching the pager. Tapping a tab sets the pager's page, and the page-change
 * listener then marks that tab. An adapter change rebuilds all tabs. Nothing shows until
 * setViewPager is called.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.theme.Theme;

/** One tab per page of a view pager; a tap shows the page and the current page's tab is selected. */
public class ViewPagerTabs extends LinearLayout {

    private ViewPager mPager;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        // When the pager gets a new adapter, every tab is rebuilt from it.
        pager.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> buildTabs());
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // Without an adapter, the row stays empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            // The page title is the key. A title "x" looks up the string "tab_x" and the drawable
            // "@tab_x" in the theme, and the raw title is shown when no string is found.
            String name = Theme.getStringByKey("tab_" + title);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(name != null ? name : title);
            tab.setContentDescription(tab.getText());
            tab.setCompoundDrawablesWithIntrinsicBounds(null, Theme.getDrawable("@tab_" + title), null, null);
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            // Zero width with weight 1 splits the row equally, so four pages each take a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The current page is marked after a rebuild, since no page-change event follows it.
        updateSelection(mPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // The selected tab is fully opaque, and the others are dimmed to 0.6.
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}

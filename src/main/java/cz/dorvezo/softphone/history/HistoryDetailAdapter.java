/*
 * Fills the history detail list with one row per CallEvent in the HistoryGroup shared with
 * HistoryDetailActivity. Each row shows a date header when the day changes from the previous row,
 * plus time, duration, result, diversion, account and recording controls. In edit mode, row clicks
 * toggle event ids in a selection set and rows are shaded to show it. The delete methods remove
 * the selected events from the event store and the group, then leave edit mode. If the group ends
 * up empty, they close the detail activity.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.softphone.app.DetailActivityAdapter;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.widget.PlaybackControlsView;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.DateTimeUtils;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class HistoryDetailAdapter extends DetailActivityAdapter<HistoryDetailAdapter.HistoryDetailHolder> {
    private static final Log LOG = new Log(HistoryDetailAdapter.class);

    private final HistoryGroup mHistoryGroup;
    /**
     * Holds event ids rather than positions, so the selection survives rows shifting after
     * removals or refreshes.
     */
    private final HashSet<Long> mSelectedItems;//history items ids
    private final int mHeaderColor;

    private boolean mEditMode;
    private final String mTimeFormat;
    /**
     * Lazily loaded by getDefaultInfoBg and then reused as the template for every row's
     * background.
     */
    private Drawable mDefaultInfoBg;
    private final boolean mShowAccountTitle;

    public HistoryDetailAdapter(Context context, HistoryGroup historyGroup, int headerColor) {
        super(context);

        mSelectedItems = new HashSet<>();

        mHistoryGroup = historyGroup;
        // "kk:mm" is used under the 24-hour setting and "hh:mm a" otherwise, e.g. 13:05 shows as
        // "13:05" or "01:05 PM".
        mTimeFormat = DateFormat.is24HourFormat(AndroidUtil.getApplicationContext()) ? "kk:mm" : "hh:mm a";
        mHeaderColor = headerColor;

        // Account names in rows follow the callBackUsingSameAccount setting, read once when the
        // adapter is built.
        mShowAccountTitle = SoftphoneGuiContext.instance().callBackUsingSameAccount.get();
    }

    @Override
    public HistoryDetailHolder onCreateEntryViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.history_detail_child, parent, false);
        return new HistoryDetailHolder(view, this::handleItemClick);
    }


    @Override
    protected int getEntriesCount() {
        return mHistoryGroup.size();
    }

    @Override
    public void onBindEntryViewHolder(HistoryDetailHolder holder, int position) {
        final CallEvent event = mHistoryGroup.get(position);
        // Stored so the row's click listener reports the row's current index to handleItemClick.
        holder.position = position;

        if (mEditMode) {
            // In edit mode the background shows selection; outside it, the default selectable
            // background is restored, since holders are reused.
            handleHolderSelected(holder, mSelectedItems.contains(event.getEventId()));
        } else {
            restoreHolderInfoBg(holder);
        }

        final Date date = event.getTimestamp().toDate();
        Date prevDate;
        if (position == 0) {
            prevDate = null;
        } else {
            prevDate = mHistoryGroup.get(position - 1).getTimestamp().toDate();
        }

        // The date header appears only on the first row and where the day differs from the row
        // above. For example, two calls on the same day at positions 0 and 1 give a header on row
        // 0 only.
        if (prevDate == null || !DateTimeUtils.isSameDay(date, prevDate)) {
            long mills = date.getTime();

            holder.dateView.setText(DateUtils.formatDateTime(AndroidUtil.getApplicationContext(), mills, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        final CharSequence time = DateFormat.format(mTimeFormat, event.getTimestamp().toDate());
        holder.timeView.setText(time);

        holder.duration.setText(DateTimeUtils.formatDuration(event.getDuration(), DateTimeUtils.FormatType.Number));

        holder.resultView.setText(CallEvent.Result.toString(event.getResult()));

        String diversion = event.getAttribute("Diversion");
        // The Diversion header is shown only when it is non-empty and diversion display is enabled
        // for the call's account.
        if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(event.getAccountId())) {
            holder.calledLabelView.setVisibility(View.VISIBLE);
            holder.calledLabelView.setText(diversion);
        } else {
            holder.calledLabelView.setVisibility(View.GONE);
        }

        String accountTitle = null;
        if (mShowAccountTitle) {
            accountTitle = event.getAccountName();
        }

        if (!TextUtils.isEmpty(accountTitle)) {
            holder.accountView.setText(accountTitle);
            holder.accountView.setVisibility(View.VISIBLE);
        } else {
            holder.accountView.setVisibility(View.GONE);
        }

        if (event.hasRecording()) {
            holder.recordingPlayBackControls.setRecording(event.getRecording());
            holder.recordingPlayBackControls.setPlayerProgress();
            holder.recordingPlayBackControls.setVisibility(View.VISIBLE);
            holder.recordingPlayBackControls.setControlsColor(mHeaderColor);
            holder.recordingPlayBackControls.setOnMenuListener(new PlaybackControlsView.OnMenuListener() {
                @Override
                public void onDeleteRecording() {
                    // Deleting a recording from the menu does nothing while it is protected.
                    if (!event.hasRecordingProtected()) {
                        event.removeRecording();
                    }
                }

                @Override
                public void onProtectionChange() {
                    event.setRecordingProtected(!event.hasRecordingProtected());
                }

                @Override
                public boolean isRecordingProtected() {
                    return event.hasRecordingProtected();
                }
            });
        } else {
            holder.recordingPlayBackControls.setVisibility(View.GONE);
        }
        // Playback controls are disabled throughout edit mode, so taps go to selection.
        holder.recordingPlayBackControls.setEnabled(!mEditMode);

        holder.recordingProtected.setVisibility(event.hasRecording() && event.hasRecordingProtected() ? View.VISIBLE : View.GONE);
    }

    public void deleteSelectedItems() {
        long[] ids = new long[mSelectedItems.size()];
        int i = 0;
        for (Long id : mSelectedItems) {
            ids[i] = id;
            i++;
        }

        // Removes the events from storage first; the local group is then pruned to match.
        Instance.Events.remove(ids);

        // Remove selected items from history group list
        ArrayDeque<Integer> indexesToRemove = new ArrayDeque<>();
        for (int j = 0; j < mHistoryGroup.size(); j++) {
            CallEvent event = mHistoryGroup.get(j);
            long eventId = event.getEventId();
            if (mSelectedItems.contains(eventId))
                indexesToRemove.add(j);
        }
        Integer index;
        // Indexes were collected in ascending order and are removed from the highest down, so
        // earlier indexes stay valid. With indexes 1 and 3, 3 goes first; removing 1 first would
        // shift the old 3 to 2.
        while ((index = indexesToRemove.pollLast()) != null) {
            mHistoryGroup.remove(index.intValue());
        }
        // If we don't have any history items left, we will close the detail activity.
        if (mHistoryGroup.isEmpty()) {
            final Activity lastActivity = Activity.getLast();
            // Finishes the last activity only if it is a HistoryDetailActivity that is not already
            // finishing.
            if (HistoryDetailActivity.class.isInstance(lastActivity) && !lastActivity.isFinishing()) {
                lastActivity.finish();
            }
        }
        // Clears the selection and redraws, including when the activity is closing.
        endEditMode();
    }

    public void deleteUnprotectedSelectedItems() {
        CallEventQuery eventQuery = new CallEventQuery();
        eventQuery.eventIds = this.mSelectedItems.toArray(new Long[0]);
        // The query asks for the selected events with withRecordingProtected set, and each
        // returned event is taken out of the selection before deleting. Events with a protected
        // recording are meant to stay.
        eventQuery.withRecordingProtected = true;

        Event[] events = Instance.Events.fetch(eventQuery).events;
        for (Event event: events) {
            this.mSelectedItems.remove(event.getEventId());
        }

        deleteSelectedItems();
    }

    public void startEditMode() {
        if (mEditMode)
            return;

        // A toast prompts for a selection each time edit mode starts; a repeated call returns
        // early without it.
        AndroidUtil.toast(true, AndroidUtil.getString(R.string.select_items_to_delete));
        mEditMode = true;
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    public void endEditMode() {
        mEditMode = false;
        mSelectedItems.clear();

        notifyDataSetChanged();
    }

    public Set<Long> getSelectedItems() {
        // Returns the adapter's own set, so callers see the live selection, which endEditMode
        // clears.
        return mSelectedItems;
    }

    private void handleItemClick(int itemPosition) {
        if (!mEditMode)//we only want to handle clicks in Edit Mode
            return;

        long eventId = mHistoryGroup.get(itemPosition).getEventId();

        // Set.remove returns false when the id was absent, so one click toggles: an unselected row
        // is added and a selected one removed.
        if (!mSelectedItems.remove(eventId)) {
            mSelectedItems.add(eventId);
        }

        notifyEntryItemChanged(itemPosition);
    }

    private void handleHolderSelected(HistoryDetailHolder holder, boolean selected) {

        holder.infoView.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);

    }

    private void restoreHolderInfoBg(HistoryDetailHolder holder) {
        holder.infoView.setBackground(getDefaultInfoBg());
    }

    public Drawable getDefaultInfoBg() {
        if (mDefaultInfoBg == null) {
            mDefaultInfoBg = loadDefaultInfoBgDrawable();
        }
        // Each row gets a fresh mutated copy from the cached constant state, so one row's pressed
        // or ripple state does not show on others.
        return mDefaultInfoBg.getConstantState().newDrawable().mutate();
    }

    private Drawable loadDefaultInfoBgDrawable() {
        TypedValue typedValue = new TypedValue();
        AndroidUtil.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        // A resource id of 0 means the theme has no selectableItemBackground, so a transparent
        // background is used instead.
        if (typedValue.resourceId == 0) {
            LOG.debug("Failed to find selectableItemBackground resource");
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return AndroidUtil.getDrawable(typedValue.resourceId);
    }

    static class HistoryDetailHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView duration;
        TextView accountView;
        TextView resultView;
        PlaybackControlsView recordingPlayBackControls;
        ImageView recordingProtected;
        TextView calledLabelView;
        int position;
        View infoView;


        public HistoryDetailHolder(View rowView, OnItemClickListener listener) {
            super(rowView);

            dateView = rowView.findViewById(R.id.date_header);
            timeView = rowView.findViewById(R.id.time);
            duration = rowView.findViewById(R.id.duration);
            accountView = rowView.findViewById(R.id.account_title);
            resultView = rowView.findViewById(R.id.call_result);
            recordingPlayBackControls = rowView.findViewById(R.id.recording_playback_controls);
            recordingProtected = rowView.findViewById(R.id.recording_protected);
            calledLabelView = rowView.findViewById(R.id.called_label);
            infoView = rowView.findViewById(R.id.info_row);

            // The listener uses the position stored at bind time, not the view's own index, and
            // handleItemClick ignores it outside edit mode.
            rowView.setOnClickListener(v -> listener.onItemClick(HistoryDetailHolder.this.position));
        }

        @FunctionalInterface
        interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}

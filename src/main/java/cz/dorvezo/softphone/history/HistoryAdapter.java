/*
 * Binds each call group from CallLogModel to a history row and turns touches into call or
 * selection actions. In normal mode a tap, double tap or long press asks the Listener to call with
 * the matching DialActionSet. In edit mode, tap and long press toggle the row's position in
 * mSelected, which the edit-mode fragment reads through getSelectedEvents. Selection is kept by
 * position, so notifyDataSetChanged prunes positions past the end before the list rebinds.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.EditModeFragment;
import cz.dorvezo.softphone.history.data.CallLogInfo;
import cz.dorvezo.softphone.history.model.CallLogModel;
import cz.dorvezo.util.DateTimeUtils;
import cz.dorvezo.util.GestureDetector;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Rows of the call history, one per group of calls; in edit mode rows are selected for deleting.
 */
public class HistoryAdapter extends BaseAdapter implements EditModeFragment.EditModeAdapter {

    public interface Listener {
        void onInitiateCall(int position, DialActionSet das);

        void onCheckedChanged(boolean checked);

        void onInfoClicked(int position);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final CallLogModel mModel;
    private final Listener mListener;
    private final boolean mRemoteHistory;
    private final boolean mDetailEnabled;
    private final DateTimeUtils mDateTimeUtils = new DateTimeUtils();
    /**
     * A TreeSet keeps selected positions sorted ascending and free of duplicates.
     */
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private boolean mEditMode;

    /**
     * @param remoteHistory the rows come from a server's call logs, which hold no results or recordings
     * @param detailEnabled rows open the history detail
     */
    public HistoryAdapter(Context context, LayoutInflater inflater, CallLogModel model, Listener listener,
                          boolean remoteHistory, boolean detailEnabled) {
        mContext = context;
        mInflater = inflater;
        mModel = model;
        mListener = listener;
        mRemoteHistory = remoteHistory;
        mDetailEnabled = detailEnabled;
    }

    @Override
    public Collection<Integer> getSelectedEvents() {
        return mSelected;
    }

    @Override
    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (!editMode) {
            // Leaving edit mode drops the selection, so entering it again starts empty.
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel.getCount();
    }

    @Override
    public CallLogInfo getItem(int position) {
        return mModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Positions at or past the new count are dropped: with 10 rows and positions 3 and 12
        // selected, only 3 stays.
        mSelected.removeIf(position -> position >= getCount());
        // Date objects are reloaded before the rows rebind, so the dates formatted in getView use
        // the reloaded ones.
        mDateTimeUtils.reloadDateObjects();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.history_item_group, parent, false);
        CallLogInfo info = getItem(position);
        // The result is a bit mask, so missed is tested by its bit and not by equality.
        boolean missed = (info.getResult() & CallEvent.Result.Missed) != 0;

        TextView nameView = view.findViewById(R.id.group_name);
        nameView.setText(info.getName());
        // Both branches set a color because a recycled row may still be red; the call date's
        // color, which this adapter never changes, gives the layout's normal text color.
        nameView.setTextColor(missed ? Color.RED : ((TextView) view.findViewById(R.id.call_date)).getCurrentTextColor());

        TextView countView = view.findViewById(R.id.group_label);
        countView.setVisibility(info.getGroupSize() > 1 ? View.VISIBLE : View.GONE);
        countView.setText("(" + info.getGroupSize() + ")");

        TextView numberView = view.findViewById(R.id.contact_number);
        String number = !TextUtils.isEmpty(info.getLabel()) ? info.getLabel()
                : TextUtils.isEmpty(info.getUri()) ? "" : new ResolvedPeerAddress(info.getUri()).getHumanReadable();
        numberView.setText(number);
        // Hidden when empty or when it would repeat the name shown above it.
        numberView.setVisibility(TextUtils.isEmpty(number) || number.equals(info.getName()) ? View.GONE : View.VISIBLE);

        ((TextView) view.findViewById(R.id.call_date)).setText(
                HistoryDateFormatter.formatDate(mDateTimeUtils, info.getTime().toDate()));
        TextView resultView = view.findViewById(R.id.call_result);
        resultView.setVisibility(mRemoteHistory ? View.GONE : View.VISIBLE);
        if (!mRemoteHistory) {
            resultView.setText(CallEvent.Result.toString(info.getResult()));
        }

        ImageView direction = view.findViewById(R.id.direction_indicator);
        direction.setImageResource(missed ? R.drawable.ic_notification_call_missed : R.drawable.ic_call_black_24dp);
        // Direction 2 shows the icon as it is; any other value turns it 180 degrees.
        direction.setRotation(info.getDirection() == 2 ? 0 : 180);

        view.findViewById(R.id.recording_indicator).setVisibility(info.getHasRecording() ? View.VISIBLE : View.GONE);

        View detail = view.findViewById(R.id.history_detail_btn);
        detail.setVisibility(mDetailEnabled && !mEditMode ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because a recycled view may now stand for another
        // position.
        detail.setOnClickListener(v -> mListener.onInfoClicked(position));

        View item = view.findViewById(R.id.item);
        item.setBackgroundColor(mEditMode && mSelected.contains(position) ? Color.LTGRAY : Color.TRANSPARENT);
        // A new detector per bind captures this position; onLongClick returns true to report the
        // long press as handled.
        new GestureDetector("History", new GestureDetector.GestureListener() {
            @Override
            public void onClick(View v) {
                if (mEditMode) {
                    toggleSelected(position);
                } else {
                    mListener.onInitiateCall(position, DialActionSet.dialActionSetForSingleTap());
                }
            }

            @Override
            public void onDoubleClick(View v) {
                if (!mEditMode) {
                    mListener.onInitiateCall(position, DialActionSet.dialActionSetForDoubleTap());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (mEditMode) {
                    toggleSelected(position);
                } else {
                    mListener.onInitiateCall(position, DialActionSet.dialActionSetForLongPress());
                }
                return true;
            }
        }).setToView(item);
        return view;
    }

    private void toggleSelected(int position) {
        if (!mSelected.remove(position)) {
            mSelected.add(position);
        }
        // The superclass method rebinds the rows without the pruning and date reload of this
        // class's notifyDataSetChanged, which a toggle does not need; the listener learns whether
        // anything is still selected.
        super.notifyDataSetChanged();
        mListener.onCheckedChanged(!mSelected.isEmpty());
    }
}

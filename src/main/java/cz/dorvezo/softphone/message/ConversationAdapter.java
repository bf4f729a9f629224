/*
 * Binds each message of a conversation model to a reused row view: the incoming or outgoing
 * bubble, the sender name in group streams, the attachment loading state, the selection checkbox,
 * the time label, the avatar and the click handlers. The unread count is read from the model at
 * construction and in updateModel, and it places a header above the first unread message. Clicks,
 * long clicks, attachment clicks and the binding of the last row go to the OnAdapterListener,
 * while the selection itself is kept in MessagesSelectionMode. Times show on day changes and on
 * the last row, or on every row after toggleTime.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.handler.ContentLoadingInfo;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;
import cz.dorvezo.util.DateTimeUtils;

import java.util.Date;

/**
 * The messages of a conversation, oldest first, incoming on one side and outgoing on the other.
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * Callbacks for row interactions, keyed by adapter position.
     */
    public interface OnAdapterListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onAttachmentClick(int position);

        /**
         * Called each time the last row is bound, with the current item count, so it can fire
         * repeatedly.
         */
        void onScrollReachedEndOfList(int position);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final MessagesSelectionMode mSelectionMode;
    private final OnAdapterListener mListener;
    private final ImageLoader mImageLoader;
    /**
     * A null model counts as an empty list.
     */
    private MessageDetailMvx.ConversationListModel mModel;
    private ProgressTextView.OnDownloadStartListener mDownloadStartListener;
    private boolean mShowAllTimes;
    /**
     * The unread count the model reported when it was last set; getUnreadMessageCount caps it.
     */
    private int mUnreadCount;

    public ConversationAdapter(Context context, MessageDetailMvx.ConversationListModel model,
                               MessagesSelectionMode selectionMode, LayoutInflater inflater, OnAdapterListener listener) {
        mContext = context;
        mModel = model;
        mSelectionMode = selectionMode;
        mInflater = inflater;
        mListener = listener;
        mImageLoader = new ImageLoader(Glide.with(context));
        mUnreadCount = model != null ? model.getUnreadCount() : 0;
    }

    public void updateModel(MessageDetailMvx.ConversationListModel model) {
        mModel = model;
        mUnreadCount = model != null ? model.getUnreadCount() : 0;
        notifyDataSetChanged();
    }

    public void setOnDownloadStartListener(ProgressTextView.OnDownloadStartListener listener) {
        mDownloadStartListener = listener;
    }

    public int getUnreadMessageCount() {
        // Capped at the item count so the first-unread index never goes negative; for example, 5
        // unread with 3 items gives 3.
        return Math.min(mUnreadCount, getCount());
    }

    public void showMessagesSelectionMode(boolean show) {
        if (show) {
            mSelectionMode.show();
        } else {
            mSelectionMode.dismiss();
        }
    }

    public boolean isInSelectionMode() {
        return mSelectionMode.isShown();
    }

    public void selectItem(int position) {
        mSelectionMode.selectMessage(getItem(position));
    }

    /** Shows the time of every message, or of the last one only. */
    public void toggleTime() {
        // A full rebind applies the new choice to every visible row.
        mShowAllTimes = !mShowAllTimes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel != null ? mModel.getCount() : 0;
    }

    @Override
    public MessageEvent getItem(int position) {
        return mModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getEventId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the visibilities, listeners and tags of its previous row, so each
        // of them is set again below.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.conversation_item, parent, false);
        MessageEvent event = getItem(position);
        boolean incoming = event.getDirection() == 1;

        // The unread messages are taken to be the newest ones at the end of the list; for example,
        // 20 items with 3 unread put the header on position 17.
        int firstUnread = getCount() - getUnreadMessageCount();
        View header = view.findViewById(R.id.header_layout);
        header.setVisibility(getUnreadMessageCount() > 0 && position == firstUnread ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.header_message_count))
                .setText(AndroidUtil.getString(R.plurals.messages, getUnreadMessageCount()));

        CheckBox checkBox = view.findViewById(R.id.selection_checkbox);
        checkBox.setVisibility(isInSelectionMode() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mSelectionMode.getSelectedMessages().containsKey(event.getEventId()));
        // The checkbox only shows the selection; taps go to the row's handlers instead.
        checkBox.setClickable(false);

        view.findViewById(R.id.user_chat).setVisibility(incoming ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.my_chat_event).setVisibility(incoming ? View.GONE : View.VISIBLE);

        ProgressTextView textView = view.findViewById(incoming ? R.id.user_chat_text : R.id.my_chat_text);
        TextView timeView = view.findViewById(incoming ? R.id.user_time_view : R.id.my_time_view);

        // The loading state is read from the message handler's shared content-loading value at
        // bind time, so a row only changes when it is rebound.
        ContentLoadingInfo loading = Application.getService(MessageHandler.class).getContentLoading().getValue();
        boolean isLoading = loading != null && loading.hasInfo(event.getEventId());
        boolean group = event.getStream() != null && event.getStream().isGroupStream();
        // A sender label is passed only for incoming messages in group streams; otherwise it is
        // null.
        String sender = incoming && group ? MessageUtil.getEventAddress(event) : null;
        textView.setMessage(event, sender, isLoading);
        textView.setOnDownloadStartListener(mDownloadStartListener);
        textView.setOnAttachmentClickListener(v -> mListener.onAttachmentClick(position));

        // The first message always counts as a new day, so it shows its time with the date.
        boolean newDay = !isSameDay(position);
        // The last message always shows its time, whatever the toggle is set to.
        boolean showTime = mShowAllTimes || position == getCount() - 1 || newDay;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeView.setText(formatTime(event, newDay));

        if (incoming) {
            bindAvatar(view.findViewById(R.id.user_photo), event);
        }

        View item = view.findViewById(R.id.message_item_layout);
        item.setOnClickListener(v -> mListener.onItemClick(position));
        item.setOnLongClickListener(v -> {
            mListener.onItemLongClick(position);
            return true;
        });
        // The bubble text gets the same handlers as the row, so a tap on either one acts the same.
        textView.setOnClickListener(v -> mListener.onItemClick(position));
        textView.setOnLongClickListener(v -> {
            mListener.onItemLongClick(position);
            return true;
        });

        if (position == getCount() - 1) {
            mListener.onScrollReachedEndOfList(getCount());
        }
        return view;
    }

    private boolean isSameDay(int position) {
        if (position == 0) {
            return false;
        }
        // Compares with the previous message, so a date appears whenever the day differs from the
        // message above.
        return DateTimeUtils.isSameDay(getItem(position - 1).getTimestamp().toDate(),
                getItem(position).getTimestamp().toDate());
    }

    private String formatTime(MessageEvent event, boolean withDate) {
        Date date = event.getTimestamp().toDate();
        String time = DateFormat.getTimeFormat(mContext).format(date);
        // With a date, the text is the medium date followed by the time, both in the device's
        // format.
        return withDate ? DateFormat.getMediumDateFormat(mContext).format(date) + " " + time : time;
    }

    private void bindAvatar(ImageView photoView, MessageEvent event) {
        // Without remote users the avatar is cleared, so a recycled row does not keep another
        // message's picture.
        if (event.getRemoteUserCount() == 0) {
            photoView.setImageDrawable(null);
            return;
        }
        StreamParty party = event.getRemoteUser(0).toStreamParty();
        String name = MessageUtil.getPartyName(party);
        // The tag marks which event the view shows now; if the load finishes after the view was
        // recycled for another row, the result is dropped.
        photoView.setTag(event.getEventId());
        mImageLoader.loadStreamPartyAvatar(party, false, bitmap -> {
            // The tag holds a boxed Long, so the id is boxed the same way for equals.
            if (Long.valueOf(event.getEventId()).equals(photoView.getTag())) {
                photoView.setImageDrawable(AvatarDrawable.getDrawableFromBitmap(bitmap, name, party.getCurrentTransportUri()));
            }
        });
    }
}

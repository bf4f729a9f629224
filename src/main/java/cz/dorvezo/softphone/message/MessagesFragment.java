/*
 * Shows the message conversations as a list, with the conversation holding the newest message
 * first, and opens, starts or deletes conversations from it. Event changes reported through the
 * app-wide listeners go to an aggregator, and its LiveData triggers reload(). reload() also runs
 * on resume and after a confirmed delete. reload() walks every event stream except the legacy call
 * history stream, fetches one non-hidden message per stream and hands the resulting Conversation
 * list to the adapter. Under ShareActivity the new-conversation button is hidden and a tapped row
 * shares into that stream. A MessageHandler service drives pull-to-refresh and the deletion
 * progress bar.
 */
package cz.dorvezo.softphone.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.FragmentMessagesBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.event.ChangedEventsStreamsAggregator;
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.MessageDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: conversations, latest first.
 */
public class MessagesFragment extends HomeFragment implements Listeners.OnEventsChanged,
        MessagesDeleteDialog.DialogInterface {

    /**
     * Set in onCreateView and cleared in onDestroyView; reload() returns early while it is null,
     * because aggregated changes can arrive when no view exists.
     */
    private FragmentMessagesBinding mBinding;
    private ConversationsAdapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Collects the changes passed in by onEventsChanged; its LiveData is observed with the
     * fragment, not the view, as lifecycle owner.
     */
    private final ChangedEventsStreamsAggregator mAggregator = new ChangedEventsStreamsAggregator();

    /**
     * Pairs a stream with its newest visible message, which sets both the sort order and the row's
     * text, time and attachment icon.
     */
    private static class Conversation {
        final EventStream stream;
        final MessageEvent lastMessage;

        Conversation(EventStream stream, MessageEvent lastMessage) {
            this.stream = stream;
            this.lastMessage = lastMessage;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events keep arriving while the view is
        // destroyed; this is why reload() checks mBinding.
        Application.listeners.register(this);
        // Each aggregated batch of changes causes a full reload, not an incremental update.
        mAggregator.getAggregates().observe(this, changes -> reload());
    }

    @Override
    public void onDestroy() {
        Application.listeners.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = FragmentMessagesBinding.inflate(inflater, container, false);
        // Glide is bound to this fragment, so avatar requests follow its lifecycle.
        mImageLoader = new ImageLoader(Glide.with(this));
        mAdapter = new ConversationsAdapter(inflater);
        mBinding.messagesList.setAdapter(mAdapter);
        // Positions index straight into the adapter's list, so the click gets the Conversation
        // shown in that row.
        mBinding.messagesList.setOnItemClickListener((parent, view, position, id) ->
                openConversation(mAdapter.getItem(position).stream.key));
        mBinding.messagesList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning true consumes the long click, so it is not also handled as a normal click.
            confirmDelete(mAdapter.getItem(position).stream.key);
            return true;
        });
        // A null key opens MessageDetailActivity without a stream; under ShareActivity it shares
        // with a null key.
        mBinding.actionButton.setOnClickListener(v -> openConversation(null));
        mBinding.actionButton.setVisibility(requireActivity() instanceof ShareActivity ? View.GONE : View.VISIBLE);

        MessageHandler handler = Application.getService(MessageHandler.class);
        // Pull-to-refresh is offered only when the handler allows fetching; the spinner mirrors
        // the in-progress LiveData, and null counts as not refreshing.
        mBinding.messagesSwipeRefresh.setEnabled(handler.isFetchEnabled());
        mBinding.messagesSwipeRefresh.setOnRefreshListener(handler::fetchMessages);
        handler.getFetchInProgress().observe(getViewLifecycleOwner(), inProgress -> {
            mBinding.messagesSwipeRefresh.setRefreshing(Boolean.TRUE.equals(inProgress));
        });
        // The progress bar is visible while the set of streams being deleted is non-empty.
        handler.getStreamsDeleting().observe(getViewLifecycleOwner(), deleting ->
                mBinding.messagesProgressBar.setVisibility(deleting.isEmpty() ? View.GONE : View.VISIBLE));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding lets reload() detect that there is no view.
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up account state and messages that changed while the fragment
        // was not visible.
        reload();
    }

    @Override
    public void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
        // Nothing is applied here; the aggregator batches the change and its observer in onCreate
        // calls reload().
        mAggregator.onNewEvent(new ChangedEventsStreams(events, streams));
    }

    private void openConversation(@Nullable String streamKey) {
        if (requireActivity() instanceof ShareActivity) {
            ((ShareActivity) requireActivity()).share(streamKey);
            return;
        }
        Intent intent = new Intent(requireContext(), MessageDetailActivity.class);
        if (streamKey != null) {
            intent.putExtra(MessageDetailActivity.EXTRA_STREAM_KEY, streamKey);
        }
        startActivity(intent);
    }

    private void confirmDelete(String streamKey) {
        // Asks the handler whether this stream supports deleting for every participant, so the
        // dialog can offer that choice.
        boolean forAll = Application.getService(MessageHandler.class).isDeleteForAllSupported(streamKey);
        MessagesDeleteDialog.show(getChildFragmentManager(), new MessagesDeleteDialog.DeleteStream(streamKey, forAll));
    }

    @Override
    public void onMessagesDeleteConfirmed(MessagesDeleteDialog.DeleteOperation operation, boolean deleteForAll) {
        // The dialog can report other operation kinds; only whole-stream deletes are handled here.
        if (!(operation instanceof MessagesDeleteDialog.DeleteStream)) {
            return;
        }
        MessageDetailPresenter.deleteMessageStream(((MessagesDeleteDialog.DeleteStream) operation).getStreamKey(), deleteForAll);
        // Reloads at once so the list shows the deletion without waiting for an event change.
        reload();
    }

    /** Reads the conversations holding messages from the event store. */
    private void reload() {
        if (mBinding == null) {
            return;
        }
        // Messaging counts as active when at least one account is ready; otherwise the inactive
        // placeholder replaces the list.
        boolean active = MessageUtil.getAccountIdsReadyForMessaging().length > 0;
        mBinding.inactiveContainer.setVisibility(active ? View.GONE : View.VISIBLE);
        mBinding.msgListContainer.setVisibility(active ? View.VISIBLE : View.GONE);
        mBinding.activateBtn.setVisibility(View.GONE);

        List<Conversation> conversations = new ArrayList<>();
        // The result or its stream array may be null, and then the adapter receives an empty list.
        StreamFetchResult result = Instance.Events.fetch(new StreamQuery());
        String callHistoryKey = StreamQuery.legacyCallHistoryStreamKey();
        if (result != null && result.streams != null) {
            for (EventStream stream : result.streams) {
                // The legacy call history stream is not a conversation and is skipped.
                if (stream.key.equals(callHistoryKey)) {
                    continue;
                }
                EventQuery query = new EventQuery();
                query.streamKey = stream.key;
                query.hidden = false;
                query.eventType = MessageEvent.class;
                EventPaging paging = new EventPaging();
                paging.order = 1;
                // The limit of 1 fetches at most one message, which becomes the conversation's
                // last message.
                paging.limit = 1;
                EventFetchResult events = Instance.Events.fetch(query, paging);
                // Streams with no non-hidden MessageEvent, such as streams holding only other
                // event types, are left out of the list.
                if (events.events.length > 0) {
                    conversations.add(new Conversation(stream, (MessageEvent) events.events[0]));
                }
            }
        }
        // Descending by timestamp: a message at 2000 ms sorts before one at 1000 ms, because
        // comparing b to a reverses the natural order.
        conversations.sort((a, b) -> Long.compare(b.lastMessage.getTimestamp().toMilliseconds(),
                a.lastMessage.getTimestamp().toMilliseconds()));
        mAdapter.setConversations(conversations);
        // The empty-state text shows only when messaging is active and no conversation qualified.
        mBinding.noMessage.setVisibility(active && conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ConversationsAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<Conversation> mConversations = new ArrayList<>();

        ConversationsAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        void setConversations(List<Conversation> conversations) {
            // The list is replaced by reference, so the adapter holds the list that reload()
            // built.
            mConversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each bind, including views hidden
            // for this item.
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.message_list_item, parent, false);
            Conversation conversation = getItem(position);
            MessageEvent last = conversation.lastMessage;
            String name = MessageUtil.getChatName(conversation.stream);

            ((TextView) view.findViewById(R.id.user_name)).setText(name);
            String text = last.getBody();
            // A message with no text but with an attachment shows the first attachment's content
            // type instead.
            if (TextUtils.isEmpty(text) && last.getAttachmentCount() > 0) {
                text = last.getAttachmentAt(0).getContentType();
            }
            ((TextView) view.findViewById(R.id.message_text)).setText(MessageUtil.getAbbreviatedMessage(
                    null, text));
            ((TextView) view.findViewById(R.id.message_time)).setText(formatTime(last));
            view.findViewById(R.id.media_icon).setVisibility(last.getAttachmentCount() > 0 ? View.VISIBLE : View.GONE);

            int unread = conversation.stream.getUnreadCount();
            TextView newCount = view.findViewById(R.id.new_count);
            newCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            newCount.setText(String.valueOf(unread));
            view.findViewById(R.id.user_photo_check_icon).setVisibility(View.GONE);

            ImageView photo = view.findViewById(R.id.user_photo_icon);
            // Tagging the photo with the stream key lets the asynchronous avatar callback detect
            // that the row was recycled for another stream and skip the stale image.
            photo.setTag(conversation.stream.key);
            StreamParty avatarParty = MessageUtil.getFirstRemoteParty(conversation.stream);
            if (avatarParty == null) {
                // Without a remote party, a generated avatar based on the name and stream key is
                // used.
                photo.setImageDrawable(AvatarDrawable.getDrawableFromBitmap(null, name, conversation.stream.key));
            } else {
                mImageLoader.loadStreamPartyAvatar(avatarParty, false, bitmap -> {
                    if (conversation.stream.key.equals(photo.getTag())) {
                        photo.setImageDrawable(AvatarDrawable.getDrawableFromBitmap(bitmap, name,
                                avatarParty.getCurrentTransportUri()));
                    }
                });
            }
            return view;
        }

        /**
         * Messages from today show only the time and older ones a medium date, both in the
         * device's locale format.
         */
        private String formatTime(Event event) {
            long millis = event.getTimestamp().toMilliseconds();
            if (DateUtils.isToday(millis)) {
                return DateFormat.getTimeFormat(requireContext()).format(event.getTimestamp().toDate());
            }
            return DateFormat.getMediumDateFormat(requireContext()).format(event.getTimestamp().toDate());
        }
    }
}

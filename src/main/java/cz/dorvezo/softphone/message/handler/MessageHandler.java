package cz.dorvezo.softphone.message.handler;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The messaging service: sending, drafts, deleting, downloads, typing status and new message notifications.
 */
public class MessageHandler extends ServiceManager.RuntimeService implements Listeners.OnEventsChanged {

    public interface OnMessageSendingListener {
        void onAttachmentProcess(File attachment, int index);

        void onAttachmentProcessed(File attachment, int index, boolean isError);

        void onAllAttachmentsProcessed();

        void onMessageEnqueued(String streamKey, long eventId);

        void onMessageSent(MessageEvent event);

        void onMessageSendFailed(String streamKey, long eventId);
    }

    public interface OnDraftSavedCallback {
        void onDraftSaved();
    }

    public interface OnMessagesDeleteListener {
        void onMessagesDeleted(Collection<MessageEvent> events);

        void onAttachmentDeleted(MessageEvent event, long attachmentId);

        void onStreamDeleted(String streamKey);

        void onDeleteFailed(Collection<MessageEvent> events);

        void onDeleteFailed(String streamKey);
    }

    private final MessageSender mSender = new MessageSender();
    private final ComposingInfoHandler mComposingInfoHandler = new ComposingInfoHandler();
    private MessageRepository mRepository;

    /** Notified unread incoming messages by stream key. */
    private final Map<String, List<MessageEvent>> mUnread = new LinkedHashMap<>();
    private final Set<Long> mNotifiedIds = new HashSet<>();
    private String mActiveStreamKey;

    private MessageRepository repository() {
        if (mRepository == null) {
            mRepository = new MessageRepository();
        }
        return mRepository;
    }

    @Override
    public void onServiceStarted() {
        repository();
        Application.listeners.register(this);
    }

    @Override
    public void onServiceStopped() {
        Application.listeners.unregister(this);
    }

    @Override
    public void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
        repository().onEventsChanged(events, streams);
        mSender.onEventsChanged(events, streams);
        mComposingInfoHandler.onComposingInfoChanged();
        if (!events.many && events.eventIds != null && events.eventIds.length > 0) {
            notifyIncoming(Instance.Events.load(events.eventIds));
        }
    }

    //region read state and notifications
    /**
     * The conversation shown to the user; its incoming messages are read at once.
     */
    public void setActiveStreamKey(@Nullable String streamKey) {
        mActiveStreamKey = streamKey;
        if (streamKey != null) {
            markMessagesRead(streamKey);
        }
    }

    private void notifyIncoming(Event[] events) {
        MessageEvent last = null;
        for (Event event : events) {
            if (!(event instanceof MessageEvent) || event.getDirection() != 1
                    || !mNotifiedIds.add(event.getEventId())) {
                continue;
            }
            MessageEvent message = (MessageEvent) event;
            String streamKey = message.getStreamKey();
            if (streamKey == null || streamKey.equals(mActiveStreamKey)) {
                if (streamKey != null) markMessagesRead(streamKey);
                continue;
            }
            List<MessageEvent> list = mUnread.get(streamKey);
            if (list == null) {
                list = new ArrayList<>();
                mUnread.put(streamKey, list);
            }
            list.add(message);
            last = message;
        }
        if (last != null) {
            List<MessageEvent> all = new ArrayList<>();
            for (List<MessageEvent> list : mUnread.values()) {
                all.addAll(list);
            }
            Application.getService(SoftphoneNotificationHandler.class).doNotification(last,
                    new UnreadMessagesInfo(all), SoftphoneNotificationHandler.ID_MESSAGE_GENERAL);
        }
    }

    public void markMessagesRead(String streamKey) {
        Instance.Events.setStreamLastSeenTimestamp(streamKey, Timestamp.fromDate(new Date()));
        if (mUnread.remove(streamKey) != null) {
            Application.getService(SoftphoneNotificationHandler.class).cancelMessageNotification(streamKey);
        }
    }
    //endregion

    //region sending and drafts
    public void sendMessage(String body, String streamKey, @Nullable String account, @Nullable DialActionSet action,
                            @Nullable List<GalleryItem> galleryItems, @Nullable OnMessageSendingListener listener) {
        mSender.sendMessage(body, streamKey, account, action, galleryItems, listener);
    }

    public void saveDraft(String streamKey, String draft, List<GalleryItem> galleryItems,
                          @Nullable OnDraftSavedCallback callback) {
        mSender.saveDraft(streamKey, draft, galleryItems, callback);
    }

    @WorkerThread
    public DraftData loadDraftData(String streamKey) {
        return mSender.loadDraftData(streamKey);
    }

    public void clearDraft(String streamKey) {
        mSender.clearDraft(streamKey);
    }
    //endregion

    //region typing
    public LiveData<TypingStatusInfo> getTypingStatus() {
        return mComposingInfoHandler.getTypingStatus();
    }

    public void sendComposingMessage(String streamKey, boolean isComposing) {
        mComposingInfoHandler.sendComposingMessage(streamKey, isComposing);
    }
    //endregion

    //region content
    public LiveData<ContentLoadingInfo> getContentLoading() {
        return repository().getContentLoading();
    }

    public void downloadContent(long eventId, @Nullable List<Long> attachmentIds, boolean manual) {
        repository().downloadContent(eventId, attachmentIds, !manual);
    }
    //endregion

    //region fetching
    public boolean isFetchEnabled() {
        return repository().isFetchEnabled();
    }

    public LiveData<Boolean> getFetchInProgress() {
        return repository().getFetchInProgress();
    }

    public void fetchMessages() {
        repository().fetchMessages();
    }
    //endregion

    //region deleting
    public LiveData<Set<String>> getStreamsDeleting() {
        return repository().getStreamsDeleting();
    }

    public boolean isDeleteForAllSupported(Set<Long> eventIds) {
        return repository().isDeleteForAllSupported(eventIds);
    }

    public boolean isDeleteForAllSupported(String streamKey) {
        return repository().isDeleteForAllSupported(streamKey);
    }

    public boolean isDeleteForMeSupported() {
        return repository().isDeleteForMeSupported();
    }

    public void deleteMessagesLocally(Set<Long> eventIds) {
        repository().deleteMessagesLocally(eventIds);
    }

    public void deleteMessagesRemotely(Set<Long> eventIds, boolean forAll, @Nullable OnMessagesDeleteListener listener) {
        repository().deleteMessagesRemotely(eventIds, forAll, listener);
    }

    public void deleteAttachmentLocally(long eventId, long attachmentId) {
        repository().deleteAttachmentLocally(eventId, attachmentId);
    }

    public void deleteAttachmentRemotely(long eventId, long attachmentId, boolean forAll,
                                         @Nullable OnMessagesDeleteListener listener) {
        repository().deleteAttachmentRemotely(eventId, attachmentId, forAll, listener);
    }

    public void deleteStreamLocally(String streamKey) {
        repository().deleteStreamLocally(streamKey);
    }

    public void deleteStreamRemotely(String streamKey, boolean forAll, @Nullable OnMessagesDeleteListener listener) {
        repository().deleteStreamRemotely(streamKey, forAll, listener);
    }
    //endregion
}

/*
 * Tracks message work for the default account and exposes it as LiveData: pending remote deletions
 * of streams, messages and attachments, a server fetch flag, and the loading state and progress of
 * attachment content per event. Each remote delete marks its targets in a pending set, sends a
 * request event through MessageUtil, and registers a ResultMessageObserver whose completion clears
 * the mark and reports to an optional listener. onEventsChanged feeds history changes back in: it
 * re-notifies a pending set when an affected stream changes and recomputes the loading state of
 * changed events. The repository registers itself as both the download and the upload progress
 * callback when constructed, so onContentProgress receives progress from either direction.
 */
package cz.dorvezo.softphone.message.handler;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.callback.ContentProgressCallback;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.MsgDeleteData;
import cz.dorvezo.softphone.message.data.StreamDeleteData;
import cz.dorvezo.util.InternalLiveData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MessageRepository implements ContentProgressCallback {
    @NonNull
    private final InternalLiveData<Set<String>> mStreamsDelete = new InternalLiveData<>(new HashSet<>());
    @NonNull
    private final InternalLiveData<ProcessingInfo> mMessagesDelete = new InternalLiveData<>(new ProcessingInfo());
    @NonNull
    private final MutableLiveData<Boolean> mFetchInProgress = new MutableLiveData<>(false);
    /**
     * Handle of the running server fetch; fetchMessages closes a still-open one before starting
     * another, and the completion callback closes it.
     */
    private Handle mFetchHandle;
    @NonNull
    private final InternalLiveData<ContentProgressInfo> mContentProgress = new InternalLiveData<>(new ContentProgressInfo());
    @NonNull
    private final InternalLiveData<ContentLoadingInfo> mContentLoading = new InternalLiveData<>(new ContentLoadingInfo());
    /**
     * Registered at construction with this as the callback, like the upload handle below, so both
     * directions report to onContentProgress.
     */
    @NonNull
    private Handle mDownloadHandle = Instance.Events.addContentDownloadProgressCallback(this);
    @NonNull
    private Handle mUploadHandle = Instance.Events.addContentUploadProgressCallback(this);

    void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
        // Either list may be null; each part is then skipped on its own.
        if (streams.streamKeys != null) {
            for (String streamKey : streams.streamKeys) {
                // Only a deletion set that holds the changed stream is re-notified, which gives
                // observers such as those registered by the remote delete methods a fresh
                // dispatch.
                if (Objects.requireNonNull(mMessagesDelete.getValue()).hasEvents(streamKey))
                    mMessagesDelete.notifyObservers();
                if (Objects.requireNonNull(mStreamsDelete.getValue()).contains(streamKey))
                    mStreamsDelete.notifyObservers();
            }
        }

        if (events.eventIds != null) {
            updateContentStatus(events.eventIds);
        }
    }

    @NonNull
    LiveData<ProcessingInfo> getMessagesDeleting() {
        return mMessagesDelete;
    }

    @NonNull
    LiveData<Set<String>> getStreamsDeleting() {
        return mStreamsDelete;
    }

    private void setMessagesDelete(@NonNull Collection<MessageEvent> events) {
        mMessagesDelete.updateValue(info -> info.addEvents(events));
    }

    private void removeMessagesDelete(@NonNull Collection<MessageEvent> events) {
        mMessagesDelete.updateValue(info -> info.removeEvents(events));
    }

    @MainThread
    private void setStreamDelete(String streamKey) {
        mStreamsDelete.updateValue(streams -> streams.add(streamKey));
    }

    private void removeStreamDelete(@NonNull String streamKey) {
        mStreamsDelete.updateValue(streams -> streams.remove(streamKey));
    }

    boolean isDeleteForAllSupported(@NonNull Set<Long> eventIds) {
        if (!MessageUtil.isRemoteMsgDeleteSupported(Instance.Registration.getDefaultAccountId())) return false;
        // Needs account-level remote delete support, then every event must have direction 2 or
        // belong to a stream where MessageUtil.isMeAdmin holds; allMatch lets an empty id set
        // pass. load throws if an id doesn't resolve.
        return load(eventIds).stream().allMatch(event -> event.getDirection() == 2
                || (event.getStream() != null && MessageUtil.isMeAdmin(event.getStream())));
    }

    boolean isDeleteForAllSupported(@NonNull String streamKey) {
        if (!MessageUtil.isRemoteMsgDeleteSupported(Instance.Registration.getDefaultAccountId())) return false;
        // For a whole stream, delete for all depends only on admin status in that stream.
        return MessageUtil.isMeAdmin(EventStream.load(streamKey));
    }

    boolean isDeleteForMeSupported() {
        return MessageUtil.isLocalMsgDeleteSupported(Instance.Registration.getDefaultAccountId());
    }

    void deleteStreamLocally(@NonNull String streamKey) {
        Instance.Events.remove(streamKey);
    }

    void deleteStreamRemotely(@NonNull String streamKey, boolean forAll,
                              @Nullable MessageHandler.OnMessagesDeleteListener listener) {
        // This method checks no support flags itself; it only requires that the stream exists.
        EventStream stream = EventStream.load(streamKey);
        if (stream == null) {
            throw new IllegalArgumentException("Wrong streamKey provided via stream remote delete request");
        }
        final MessageEvent requestEvent = MessageUtil.deleteStreamOnServer(
                Instance.Registration.getDefaultAccountId(), new StreamDeleteData(stream, !forAll));
        // The key is marked before the observer is registered, so the set already holds it when
        // observeForever delivers its first value.
        setStreamDelete(streamKey);
        mStreamsDelete.observeForever(new ResultMessageObserver<Set<String>>(requestEvent) {
            @Override
            public void onComplete(boolean result) {
                // Unregistering first keeps the update made by removing the key from being
                // delivered to this finished observer.
                unregister(mStreamsDelete);
                removeStreamDelete(streamKey);
                // Cleanup runs even without a listener; only the reporting is skipped.
                if (listener == null) return;
                if (result) {
                    listener.onStreamDeleted(streamKey);
                }
                else {
                    listener.onDeleteFailed(streamKey);
                    AndroidUtil.toast(true, AndroidUtil.getString(R.string.msg_delete_failed));
                }
            }
        });
    }

    void deleteMessagesLocally(@NonNull Set<Long> eventIds) {
        // Null entries are dropped before unboxing, which would otherwise throw.
        Instance.Events.remove(eventIds.stream().filter(Objects::nonNull).mapToLong(Long::longValue).toArray());
    }

    void deleteMessagesRemotely(@NonNull Set<Long> eventIds, boolean forAll,
                                @Nullable MessageHandler.OnMessagesDeleteListener listener) {
        // Support is checked per mode: delete for me needs local support, delete for all needs
        // isDeleteForAllSupported, which loads the same events once more than the line below does.
        if ((!forAll && !isDeleteForMeSupported())
                || (forAll && !isDeleteForAllSupported(eventIds)))
            throw new IllegalStateException("Unsupported message remote delete request");
        // The same collection is later passed to removeMessagesDelete and to the listener, so the
        // pending set is cleared of exactly the events that were added.
        final Collection<MessageEvent> events = load(eventIds);
        final MsgDeleteData[] body = events.stream()
                .map(event -> new MsgDeleteData(event, -1L, !forAll))
                .toArray(MsgDeleteData[]::new);
        final MessageEvent requestEvent = MessageUtil.deleteMsgsOnServer(
                Instance.Registration.getDefaultAccountId(), body);
        setMessagesDelete(events);
        mMessagesDelete.observeForever(new ResultMessageObserver<ProcessingInfo>(requestEvent) {
            @Override
            public void onComplete(boolean result) {
                // Same order as the stream delete: unregister, clear the pending entries, then
                // report.
                unregister(mMessagesDelete);
                removeMessagesDelete(events);
                if (listener == null) return;
                if (result) {
                    listener.onMessagesDeleted(events);
                }
                else {
                    listener.onDeleteFailed(events);
                    AndroidUtil.toast(true, AndroidUtil.getString(R.string.msg_delete_failed));
                }
            }
        });
    }

    void deleteAttachmentLocally(long eventId, long attachmentId) {
        final MessageEvent event = load(eventId);
        Instance.Events.remove(event, attachmentId);
        // A message left with no attachments and an empty or null body is removed entirely;
        // TextUtils.isEmpty treats null as empty.
        if (event.getAttachmentCount() == 0 && TextUtils.isEmpty(event.getBody()))
            deleteMessagesLocally(Collections.singleton(eventId));
    }

    void deleteAttachmentRemotely(long eventId, long attachmentId, boolean forAll,
                                  @Nullable MessageHandler.OnMessagesDeleteListener listener) {
        if ((!forAll && !isDeleteForMeSupported())
                || (forAll && !isDeleteForAllSupported(Collections.singleton(eventId))))
            throw new IllegalStateException("Unsupported message attachment remote delete request");
        final MessageEvent event = load(eventId);
        // The event must exist (load throws otherwise) and must carry this attachment.
        if (!event.hasAttachment(attachmentId)) {
            throw new IllegalArgumentException("Wrong attachment id provided via message attachment remote delete request");
        }
        final MsgDeleteData body = new MsgDeleteData(event, attachmentId, !forAll);
        // Unlike the multi-message request, deleteMsgOnServer takes no account id.
        final MessageEvent requestEvent = MessageUtil.deleteMsgOnServer(body);
        setMessagesDelete(Collections.singleton(event));
        mMessagesDelete.observeForever(new ResultMessageObserver<ProcessingInfo>(requestEvent) {
            @Override
            public void onComplete(boolean result) {
                unregister(mMessagesDelete);
                removeMessagesDelete(Collections.singleton(event));
                if (listener == null) return;
                if (result) {
                    listener.onAttachmentDeleted(event, attachmentId);
                }
                else {
                    listener.onDeleteFailed(Collections.singleton(event));
                    // Attachment failures show their own message text, not the general delete
                    // failure.
                    AndroidUtil.toast(true, AndroidUtil.getString(R.string.msg_attachment_delete_failed));
                }
            }
        });
    }

    @AnyThread
    public boolean isFetchEnabled() {
        return MessageUtil.isFetchMsgOnServerEnabled(
                Instance.Registration.getDefaultAccountId());
    }

    @NonNull
    @AnyThread
    public LiveData<Boolean> getFetchInProgress() {
        return mFetchInProgress;
    }

    public void fetchMessages() {
        // Returns without touching any state if fetching is disabled or the account already has a
        // fetch running.
        if (!isFetchEnabled()) return;
        if (MessageUtil.isFetchMsgOnServerInProgress(
                Instance.Registration.getDefaultAccountId())) return;
        if (mFetchHandle != null && !mFetchHandle.isClosed())
            mFetchHandle.close();
        // LiveData.setValue must run on the main thread, so this method and the fetch callback are
        // expected to run there.
        mFetchInProgress.setValue(true);
        mFetchHandle = MessageUtil.fetchMsgOnServer(info -> {
            mFetchInProgress.setValue(false);
            if (!info.isSuccess()) {
                AndroidUtil.toast(true, R.string.messages_remote_fetching_failed);
            }
            // The handle is closed once the result arrives; the in-progress flag was already reset
            // above.
            mFetchHandle.close();
        });
    }
    @NonNull
    @MainThread
    public LiveData<ContentLoadingInfo> getContentLoading() {
        return mContentLoading;
    }

    @NonNull
    @MainThread
    public LiveData<ContentProgressInfo> getContentProgress() {
        return mContentProgress;
    }

    @MainThread
    void downloadContent(long eventId,
                         @Nullable List<Long> attachmentIds,
                         boolean thumbnail) {
        MessageEvent event = load(eventId);
        // A null or empty list means every attachment of the event; otherwise only the listed ids,
        // each checked by downloadAttachment.
        if (attachmentIds == null || attachmentIds.isEmpty()) {
            for (int i = 0; i < event.getAttachmentCount(); i++) {
                downloadAttachment(event, event.getAttachmentAt(i).getId(), thumbnail);
            }
        }
        else {
            for (long attachmentId : attachmentIds) {
                downloadAttachment(event, attachmentId, thumbnail);
            }
        }
    }

    @MainThread
    private void downloadAttachment(MessageEvent event, long attachmentId, boolean thumbnail) {
        if (Instance.Events.canDownloadContent(event, attachmentId, thumbnail)) {
            // The completion callback is empty; progress and the final state arrive through
            // onContentProgress and onEventsChanged instead.
            Instance.Events.downloadContent(event, attachmentId, info -> {
            });
            // Marked LOADING only when a download was actually started.
            mContentLoading.updateValue(info -> info.update(event.getEventId(), ContentLoadingInfo.LOADING));
        }
    }

    @AnyThread
    private void updateContentStatus(long[] eventIds) {
        for (long eventId : eventIds) {
            // Only events already tracked in mContentLoading are re-evaluated; other changed
            // events are ignored.
            if (mContentLoading.getValue().hasInfo(eventId)) {
                MessageEvent event = load(eventId);
                // COMPLETED means undecided; the first attachment that yields another state decides it
                int state = ContentLoadingInfo.COMPLETED;
                for (int i = 0; i < event.getAttachmentCount(); i++) {
                    // Example: statuses 0 then 6 keep COMPLETED at the first (default case) and
                    // give FAILED at the second, which ends the loop; statuses 4 and 4 leave
                    // COMPLETED.
                    switch (event.getAttachmentAt(i).getStatus()) {
                        case 1:
                        case 3:
                        case 5:
                        case 8:
                            state = ContentLoadingInfo.LOADING;
                            break;
                        case 6:
                        case 7:
                            state = ContentLoadingInfo.FAILED;
                            break;
                        case 9:
                            state = ContentLoadingInfo.CANCELLED;
                            break;
                        default:
                            break;
                    }
                    if (state != ContentLoadingInfo.COMPLETED) break;
                }
                // Copied into an effectively final variable so the lambda can capture it.
                int newState = state;
                mContentLoading.updateValue(info -> info.update(event.getEventId(), newState));
                // A final state is written and then cleared from both LiveData, so an event stays
                // tracked only while it is loading.
                if (state != ContentLoadingInfo.LOADING) {
                    mContentLoading.updateValue(info -> info.clear(event.getEventId()));
                    mContentProgress.updateValue(info -> info.clear(event.getEventId()));
                }
            }
        }
    }

    @AnyThread
    @Override
    public void onContentProgress(AttachmentProgressInfo info) {
        // Progress for an untracked event, such as one reported through the upload callback,
        // starts tracking it as LOADING so a later updateContentStatus call will evaluate it.
        if (!mContentLoading.getValue().hasInfo(info.event.getEventId())) {
            mContentLoading.updateValue(i -> i.update(info.event.getEventId(), ContentLoadingInfo.LOADING));
        }
        mContentProgress.updateValue(i -> i.update(info));
    }

    @NonNull
    @AnyThread
    private MessageEvent load(long eventId) {
        // The cast requires the id to refer to a message event; a null result throws instead of
        // being returned.
        MessageEvent event = (MessageEvent) Instance.Events.load(eventId);
        if (event == null) {
            throw new IllegalArgumentException("Wrong event id provided.");
        }
        return event;
    }

    @NonNull
    private List<MessageEvent> load(@NonNull Set<Long> eventIds) {
        List<MessageEvent> events = Arrays.stream(
                        Instance.Events.load(eventIds.stream().filter(Objects::nonNull).mapToLong(Long::longValue).toArray()))
                .map(MessageEvent.class::cast)
                .collect(Collectors.toList());
        // Compared with the original set size, so a null entry in the set, which is filtered out
        // before loading, makes this throw, as does a load that returns a different count.
        if (events.size() != eventIds.size()) {
            throw new IllegalArgumentException("Wrong event ids provided.");
        }
        return events;
    }
}

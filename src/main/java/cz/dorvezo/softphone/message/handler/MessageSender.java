/*
 * Turns composed text and picked gallery items into message events for a stream. It then stores
 * them as the stream's draft or posts them, and it also posts copies of existing messages to other
 * streams when forwarding. Each picked item becomes an attachment whose file is prepared by one
 * AttachmentWorker request, and all requests run in one WorkManager continuation. An
 * AttachmentsObserver waits until every request has finished, strips the attachments that failed,
 * then saves or posts the event. Sent messages and drafts are tracked per stream key in two
 * ProcessingInfo holders, and a PostObserver watches the message holder to report each event's
 * send result to the caller's listener.
 */
package cz.dorvezo.softphone.message.handler;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.InternalLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles message sending, drafts saving, forwarding
 */
class MessageSender {
    private static final Log LOG = new Log(MessageSender.class);

    /**
     * Messages being sent, keyed by stream key. Every PostObserver observes this holder, so each
     * notifyObservers call makes them re-read their event's result.
     */
    private final InternalLiveData<ProcessingInfo> mMessagesProcessing =
            new InternalLiveData<>(new ProcessingInfo());
    /**
     * Drafts being saved, keyed by stream key. While a key is present, saveDraft and clearDraft
     * return at once for that stream.
     */
    private final InternalLiveData<ProcessingInfo> mDraftsProcessing =
            new InternalLiveData<>(new ProcessingInfo());

    /**
     * Latest non-empty stream key change map from onEventsChanged. It starts as an empty map, so
     * observers never receive null.
     */
    private final MutableLiveData<Map<String, String>> mStreamKeyChanges =
            new MutableLiveData<>(new HashMap<>());


    LiveData<ProcessingInfo> getMessagesProcessing() {
        return mMessagesProcessing;
    }

    LiveData<ProcessingInfo> getDraftsProcessing() {
        return mDraftsProcessing;
    }

    LiveData<Map<String, String>> getStreamKeyChanges() {
        return mStreamKeyChanges;
    }


    /**
     * False for a null key. Otherwise true while at least one sent event of the stream is still
     * tracked, because ProcessingInfo drops a key once its list empties.
     */
    boolean isMessageProcessing(@Nullable String streamKey) {
        return streamKey != null && mMessagesProcessing.getValue().hasEvents(streamKey);
    }

    boolean isDraftsProcessing(@Nullable String streamKey) {
        return streamKey != null && mDraftsProcessing.getValue().hasEvents(streamKey);
    }

    private void setMessageProcessing(MessageEvent event) {
        mMessagesProcessing.updateValue(info -> info.addEvent(event));
    }

    /**
     * Skips the update when nothing is tracked for the stream any more.
     */
    private void removeMessageProcessing(String streamKey, MessageEvent event) {
        if (mMessagesProcessing.getValue().hasEvents(streamKey)) {
            mMessagesProcessing.updateValue(info -> info.removeEvent(streamKey, event));
        }
    }

    private synchronized void setDraftProcessing(MessageEvent event) {
        mDraftsProcessing.updateValue(info -> info.addEvent(event));
    }

    /**
     * Drops every tracked draft event of the stream at once, not only the one saveDraft added.
     */
    private synchronized void removeDraftProcessing(String streamKey) {
        mDraftsProcessing.updateValue(info -> info.removeEvents(streamKey));
    }

    /**
     * Returns early when the changed streams carry no key list, so stream key changes are skipped
     * in that case too. Observers are re-notified once per changed key that has a tracked outgoing
     * message, so one change can run each PostObserver several times.
     */
    void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
        if (streams.streamKeys == null) {
            return;
        }
        for (String streamKey : streams.streamKeys) {
            if (mMessagesProcessing.getValue().hasEvents(streamKey)) {
                mMessagesProcessing.notifyObservers();
            }
        }

        if (streams.streamKeyChanges != null && !streams.streamKeyChanges.isEmpty()) {
            // Published only when non-empty, so observers are not woken for an empty map.
            mStreamKeyChanges.setValue(streams.streamKeyChanges);
        }
    }

    /**
     * Builds an empty event bound to the stream, with the stream's remote parties already added
     * and the direction fixed to 2.
     */
    private MessageEvent initMessageEvent(EventStream stream) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setStream(stream);
        addRemoteUsers(messageEvent, stream);

        messageEvent.setDirection(2);
        return messageEvent;
    }

    /**
     * A null stream leaves remote users as they are. Otherwise existing remote users are cleared
     * first, so repeated calls do not duplicate them. A party counts as remote when its isMe
     * attribute is missing or empty.
     */
    private void addRemoteUsers(MessageEvent messageEvent, EventStream stream) {
        if (stream != null) {
            messageEvent.clearRemoteUsers();
            for (int appendedPartyIndex = 0; appendedPartyIndex < stream.getStreamPartyCount(); appendedPartyIndex++) {
                StreamParty sp = stream.getStreamParty(appendedPartyIndex);
                if (TextUtils.isEmpty(sp.getAttribute("isMe"))) {
                    messageEvent.addRemoteUser(sp.toRemoteUser());
                }
            }
        }
    }

    /**
     * Returns silently while a save for this stream is still running. The event is tracked before
     * any attachment work starts, so a second call made during the worker run is ignored. Both
     * paths remove the old draft before saving the new one, clear tracking, run the callback and
     * show a toast. The draft text must be non-null because it is trimmed.
     */
    void saveDraft(String streamKey, String draft,
                   List<GalleryItem> galleryItems,
                   @Nullable MessageHandler.OnDraftSavedCallback callback) {
        if (isDraftsProcessing(streamKey)) {
            return;
        }

        EventStream stream = EventStream.load(streamKey);
        MessageEvent messageEvent = initMessageEvent(stream);
        setDraftProcessing(messageEvent);

        messageEvent.setBody(draft.trim());

        final LiveData<List<WorkInfo>> data;
        if (galleryItems == null || galleryItems.isEmpty()) {
            data = null;
        } else {
            data = addAttachments(messageEvent, galleryItems, null);
        }
        // data is also null when no gallery item could be turned into a worker request, and then
        // the draft is saved at once without attachments.
        if (data != null) {
            data.observeForever(new AttachmentsObserver() {
                @Override
                public void onComplete() {
                    data.removeObserver(this);
                    if (!mErrors.isEmpty()) {
                        // Indices are sorted from highest to lowest, so each one is removed before
                        // any lower one. This keeps the pending indices valid if removal shifts
                        // later attachments. For example, errors [1, 3] become [3, 1].
                        Collections.sort(mErrors, Collections.reverseOrder());
                        for (int i : mErrors) {
                            EventAttachment attachmentAt =
                                    messageEvent.getAttachmentAt(i);
                            if (attachmentAt.getContent() != null) {
                                // The prepared file of a failed attachment is deleted before the
                                // attachment is dropped from the event.
                                FileStorageManager.get().delete(attachmentAt.getContent());
                            }
                            messageEvent.removeAttachment(attachmentAt.getId());
                        }
                    }
                    Instance.Events.removeDraft(streamKey);
                    Instance.Events.saveDraft(messageEvent);
                    removeDraftProcessing(streamKey);
                    if (callback != null) {
                        callback.onDraftSaved();
                    }
                    AndroidUtil.toast(true,
                            AndroidUtil.getString(R.string.message_saved_in_draft));
                }

                // Saving a draft needs no feedback for each attachment.
                @Override
                public void onAttached(int attachmentIndex, boolean isError) {
                }
            });
        } else {
            Instance.Events.removeDraft(streamKey);
            Instance.Events.saveDraft(messageEvent);
            removeDraftProcessing(streamKey);
            if (callback != null) {
                callback.onDraftSaved();
            }
            AndroidUtil.toast(true, AndroidUtil.getString(R.string.message_saved_in_draft));
        }
    }

    @WorkerThread
    DraftData loadDraftData(String streamKey) {
        MessageEvent draft = (MessageEvent) Instance.Events.fetchDraft(streamKey);
        if (draft == null) {
            return null;
        }

        ArrayList<GalleryItem> galleryItems = new ArrayList<>();

        for (int i = 0; i < draft.getAttachmentCount(); i++) {
            EventAttachment attachment = draft.getAttachmentAt(i);
            final File file = attachment.getContent();
            Uri uri = FileStorageManager.get().getUri(file);
            if (uri == null) continue;

            GalleryItem item = new GalleryItem(uri, attachment.getContentType());
            if (item.getMediaType() == MediaType.VIDEO)
                item.setTakenFrom(2);
            else if (item.getMediaType() == MediaType.IMAGE)
                item.setTakenFrom(1);

            item.setAttachmentId(attachment.getId());
            galleryItems.add(item);
        }

        return new DraftData(draft.getBody(), galleryItems);
    }

    /**
     * Ignored while a draft save for this stream is running; a finishing save would store its
     * draft after this removal anyway.
     */
    void clearDraft(String streamKey) {
        if (isDraftsProcessing(streamKey)) {
            return;
        }
        removeDraftProcessing(streamKey);
        Instance.Events.removeDraft(streamKey);
    }

    /**
     * Builds one attachment and one AttachmentWorker request for each gallery item, adding
     * attachments to the event in request order. Items whose attachment or target URI cannot be
     * created are skipped. Returns null when there are no items or no requests. Otherwise it
     * returns the work info LiveData of the whole batch.
     */
    private LiveData<List<WorkInfo>> addAttachments(MessageEvent messageEvent,
                                                    List<GalleryItem> galleryItems,
                                                    @Nullable MessageHandler.OnMessageSendingListener listener) {
        if (galleryItems == null || galleryItems.isEmpty()) {
            return null;
        }

        FileStorage fs = FileStorageManager.get();
        ArrayList<OneTimeWorkRequest> requests = new ArrayList<>();

        // Read once per call and shared by every request of this batch.
        int resolution = SoftphoneGuiContext.instance().mmmsgImageResolution.get();
        int sizeInKb = SoftphoneGuiContext.instance().mmmsgMaxImageSizeInKilobytes.get();

        for (int i = 0; i < galleryItems.size(); i++) {
            EventAttachment attachment = initAttachment(galleryItems.get(i));
            if (attachment == null) continue;

            final Uri attachmentUri = fs.createUri(attachment.getContent());
            if (attachmentUri == null) continue;

            // Either thumbnail URI may be null, and the input data then holds null for that key.
            final Uri thumbUri = fs.createUri(attachment.getNetworkThumbnail());
            final Uri localThumbUri = fs.createUri(attachment.getLocalThumbnail());

            // item_index carries the gallery index i, and AttachmentsObserver reads it back from
            // the worker's output to match results to attachments.
            Data data = new Data.Builder()
                    .putInt("file_size_limit", sizeInKb)
                    .putInt("resolution", resolution)
                    .putString("file_uri", galleryItems.get(i).getUri().toString())
                    .putString("mimeType", attachment.getContentType())
                    .putInt("item_index", i)
                    .putString("attachment_uri", attachmentUri.toString())
                    .putString("attachment_network_thumb_uri",
                            thumbUri != null ? thumbUri.toString() : null)
                    .putString("attachment_local_thumb_uri",
                            localThumbUri != null ? localThumbUri.toString() : null)
                    .build();

            OneTimeWorkRequest imageWork =
                    new OneTimeWorkRequest.Builder(AttachmentWorker.class)
                            .setInputData(data)
                            .build();

            requests.add(imageWork);

            if (listener != null) {
                // The listener hears about each attachment before its worker has run.
                listener.onAttachmentProcess(attachment.getContent(), i);
            }
            messageEvent.addAttachment(attachment);
        }

        if (requests.isEmpty()) {
            return null;
        }

        WorkManager workManager = WorkManager.getInstance(AndroidUtil.getContext());
        // beginWith on a list runs all requests in parallel as one continuation. Its LiveData
        // reports every request's WorkInfo in one list, and AttachmentsObserver counts completion
        // against the size of that list.
        WorkContinuation workContinuation = workManager.beginWith(requests);
        LiveData<List<WorkInfo>> data = workContinuation.getWorkInfosLiveData();
        workContinuation.enqueue();

        return data;
    }

    /**
     * Derives MIME type, extension, media type and file name, then creates an attachment whose
     * content file is placed using the place_holder_files string with that name. MIME and media
     * types already set on the item take precedence over ones derived from the URI. A non-negative
     * attachment id, as loadDraftData sets, yields a generated name with the id appended.
     * Otherwise the name comes from the URI. Returns null if the attachment has no content file.
     */
    private EventAttachment initAttachment(GalleryItem galleryItem) {
        final Uri uri = galleryItem.getUri();
        final String mimeType;
        final String fileExtension;
        final MediaType mediaType;
        final String fileName;

        // Virtual files exist only from API 24, so older releases always take the plain file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FileUtil.isVirtualFile(uri)) {
            mimeType = FileUtil.getVirtualFileMimeType(uri);
            fileExtension = FileUtil.getVirtualFileExtension(uri);
            mediaType = MediaType.fromMimeType(mimeType);
            fileName = galleryItem.getAttachmentId() >= 0
                    ? generateAttachmentFileName(galleryItem.getAttachmentId(), mediaType, fileExtension)
                    : FileUtil.getVirtualFileNameFromUri(AndroidUtil.getContext(), uri);
        } else {
            mimeType = TextUtils.isEmpty(galleryItem.getMimeType())
                    ? FileUtil.getMimeType(uri)
                    : galleryItem.getMimeType();
            fileExtension = FileUtil.getFileExtension(uri);
            mediaType = (galleryItem.getMediaType() == MediaType.UNKNOWN) ?
                    MediaType.fromMimeType(mimeType)
                    : galleryItem.getMediaType();
            fileName = (galleryItem.getAttachmentId() >= 0) ?
                    generateAttachmentFileName(galleryItem.getAttachmentId(), mediaType, fileExtension)
                    : FileUtil.getFileNameFromUri(AndroidUtil.getContext(), uri);
        }

        EventAttachment attachment = new EventAttachment(mimeType,
                AndroidUtil.getString(R.string.place_holder_files, fileName));
        final File attachmentFile = attachment.getContent();
        if (attachmentFile == null) return null;

        // Any file already at the target path is removed, and its directories are created, before
        // the worker writes to it.
        if (attachmentFile.exists()) {
            FileStorageManager.get().delete(attachmentFile);
        }
        FileUtil.makeParentDirs(attachmentFile);
        attachment.setOriginalFilename(fileName);

        // Only images and videos get a description and two thumbnail files. Each thumbnail gets a
        // random name built from the source extension under the previews placeholder path.
        if (mediaType == MediaType.VIDEO || mediaType == MediaType.IMAGE) {
            attachment.setDescription(galleryItem.getDescription());
            File local = attachment.setLocalThumbnail(AndroidUtil.getString(R.string.place_holder_previews,
                    MediaUtils.generateRandomFileName(fileExtension)));
            File network = attachment.setNetworkThumbnail(AndroidUtil.getString(R.string.place_holder_previews,
                    MediaUtils.generateRandomFileName(fileExtension)));

            if (local != null) FileUtil.makeParentDirs(local);
            if (network != null) FileUtil.makeParentDirs(network);
        }

        return attachment;
    }

    /**
     * Inserts _ plus the id before the last dot of a generated name; for a generated name a.jpg
     * and id 7 the result is a_7.jpg. The generated name must contain a dot, since insert at index
     * -1 throws.
     */
    private String generateAttachmentFileName(long attachmentId, MediaType mediaType, String fileExtension) {
        String fileName = MediaUtils.generateFileName(mediaType, fileExtension);
        StringBuilder temp = new StringBuilder(fileName);
        temp.insert(fileName.lastIndexOf("."), "_" + attachmentId);
        return temp.toString();
    }

    /**
     * Does nothing when the body is empty and there are no items. The body must be non-null even
     * when only items are sent, because it is trimmed. A stream that fails to load is reported to
     * the listener as failed with event id 0. Otherwise the event is posted at once when it has no
     * attachments. With attachments, it is posted after all workers finish and the failed
     * attachments are removed.
     */
    void sendMessage(String body, String streamKey, @Nullable String account, @Nullable DialActionSet action, List<GalleryItem> galleryItems,
                     MessageHandler.OnMessageSendingListener listener) {
        if (TextUtils.isEmpty(body) && (galleryItems == null || galleryItems.isEmpty())) {
            return;
        }

        final List<GalleryItem> items;
        if (galleryItems == null || galleryItems.isEmpty()) {
            items = null;
        } else {
            // A copy is used, so changes the caller makes to its list cannot affect the loop in
            // addAttachments.
            items = new ArrayList<>(galleryItems);
        }

        EventStream stream = EventStream.load(streamKey);
        if (stream == null) {
            if (listener != null) listener.onMessageSendFailed(streamKey, 0L);
            return;
        }

        MessageEvent eventForSave = initMessageEvent(stream);
        eventForSave.setBody(body.trim());
        if (account != null) {
            eventForSave.setAccount(account);
        }
        if (action != null) {
            eventForSave.transients.put("dialAction", action.asJson());
        }
        // Tracked before the observer is registered. observeForever delivers the current value at
        // once, and PostObserver returns early while its stream has nothing tracked.
        setMessageProcessing(eventForSave);
        mMessagesProcessing.observeForever(new PostObserver(eventForSave) {
            @Override
            public void onEnqueued() {
                if (listener != null) {
                    listener.onMessageEnqueued(mEvent.getStreamKey(), mEvent.getEventId());
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onMessageSent(mEvent);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onMessageSendFailed(mEvent.getStreamKey(), mEvent.getEventId());
                }
            }
        });

        if (items == null) {
            //Just send the body.
            post(eventForSave);
            return;
        }

        LiveData<List<WorkInfo>> data = addAttachments(eventForSave, items, listener);
        // No item produced a worker request, so the event carries no attachments and goes out with
        // only its body.
        if (data == null) {
            post(eventForSave);
            if (listener != null) listener.onAllAttachmentsProcessed();
            return;
        }

        data.observeForever(new AttachmentsObserver() {
            @Override
            public void onAttached(int attachmentIndex, boolean isError) {
                // Each finished attachment re-notifies the message observers, which gives every
                // PostObserver another chance to read its result.
                mMessagesProcessing.notifyObservers();
                if (listener != null) {
                    // attachmentIndex is the gallery index the worker reported, used directly as
                    // the attachment index.
                    File attachmentFile = eventForSave.getAttachmentAt(attachmentIndex).getContent();
                    listener.onAttachmentProcessed(attachmentFile, attachmentIndex, isError);

                    if (isError) {
                        AndroidUtil.toast(true,
                                AndroidUtil.getString(R.string.lbl_not_valid_file_with_filename,
                                        attachmentFile.getName()));
                    }
                }
            }

            @Override
            public void onComplete() {
                data.removeObserver(this);

                if (listener != null) {
                    listener.onAllAttachmentsProcessed();
                }

                if (!mErrors.isEmpty()) {
                    // Descending order keeps the pending error indices valid while attachments are
                    // removed.
                    Collections.sort(mErrors, Collections.reverseOrder());
                    for (int i : mErrors) {
                        EventAttachment attachmentAt =
                                eventForSave.getAttachmentAt(i);
                        if (attachmentAt.getContent() != null) {
                            FileStorageManager.get().delete(attachmentAt.getContent());
                        }
                        eventForSave.removeAttachment(attachmentAt.getId());
                    }
                }
                post(eventForSave);
            }
        });
    }

    /**
     * Resolves each id that passes isForwardAvailable to its message and posts it once to every
     * target stream as a new event. The new event has the same body and copies of its attachments
     * that keep their source status. Ids that fail the check are skipped silently. Forwarding uses
     * no processing tracking and no listener, only the toast that post shows on a non-zero result.
     */
    void forwardMessages(Set<Long> messageIds, List<EventStream> list) {
        messageIds.stream().filter(messageId -> isForwardAvailable(Collections.singleton(messageId)))
                .map(MessageUtil::getMessageEventById)
                .forEach(message -> {
                    for (EventStream stream : list) {
                        MessageEvent messageEvent = initMessageEvent(stream);
                        messageEvent.setBody(message.getBody());

                        for (int i = 0; i < message.getAttachmentCount(); i++) {
                            EventAttachment sourceAttachment = message.getAttachmentAt(i);
                            EventAttachment copyAttachment = sourceAttachment.copyAsNew();
                            copyAttachment.setStatus(sourceAttachment.getStatus());
                            messageEvent.addAttachment(copyAttachment);
                        }

                        // A source forwardLevel of 2 yields 3. A missing, empty or non-numeric
                        // value yields 1.
                        int forwardLevel = 1;
                        try {
                            String level = message.getAttribute("forwardLevel");
                            if (!TextUtils.isEmpty(level)) {
                                forwardLevel = Integer.parseInt(level) + 1;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        messageEvent.setAttribute("forwardLevel", String.valueOf(forwardLevel));

                        post(messageEvent);
                    }
                });
    }

    /**
     * True only if every id is non-negative and resolves to a message. That message must have no
     * attachments, or all of them must be in the status chosen by its direction: 4 when the
     * direction is 1, otherwise 2. An empty set gives true, because allMatch holds when there is
     * nothing to check.
     */
    boolean isForwardAvailable(Set<Long> messageIds) {
        return messageIds.stream().allMatch(messageId -> {
            if (messageId < 0)
                return false;

            MessageEvent messageEvent = MessageUtil.getMessageEventById(messageId);
            if (messageEvent == null)
                return false;

            if (messageEvent.getAttachmentCount() <= 0)
                return true;

            // every attachment must be in the status expected for the message direction
            int status = (messageEvent.getDirection() == 1) ? 4 : 2;

            for (int i = 0; i < messageEvent.getAttachmentCount(); i++) {
                if (messageEvent.getAttachmentAt(i).getStatus() != status) {
                    return false;
                }
            }

            return true;
        });

    }

    /**
     * Toasts the text MessageUtil gives for any non-zero result. The result is returned, but no
     * caller here uses it.
     */
    private int post(MessageEvent messageEvent) {
        int result = Instance.Events.post(messageEvent);
        if (result != 0) {
            AndroidUtil.toast(true, MessageUtil.getMessageForPostResult(result));
        }

        return result;
    }

    /**
     * Counts finished work requests by the item_index they output. onAttached fires once per
     * index, and onComplete fires once when the number of distinct finished indices equals the
     * size of the work info list. A request counts as finished when it has succeeded, failed or
     * been cancelled. The indices of requests that did not succeed go into mErrors for onComplete
     * to act on.
     */
    private abstract class AttachmentsObserver implements Observer<List<WorkInfo>> {

        ArrayList<Integer> mCompleted = new ArrayList<>();
        ArrayList<Integer> mErrors = new ArrayList<>();

        /**
         * Set when onComplete fires, so any remaining or later emissions are ignored.
         */
        boolean mIsComplete;

        @Override
        public synchronized void onChanged(List<WorkInfo> list) {
            for (WorkInfo workInfo : list) {
                if (mIsComplete) {
                    break;
                }

                final WorkInfo.State state = workInfo.getState();
                if (!state.isFinished()) {
                    continue;
                }

                int index = workInfo.getOutputData().getInt("item_index", -1);
                if (!mCompleted.contains(index)) {
                    final boolean success = state == WorkInfo.State.SUCCEEDED;
                    mCompleted.add(index);
                    if (!success) mErrors.add(index);
                    onAttached(index, !success);
                }

                // Checked for each work info, so completion triggers on the emission where the
                // last request finishes. With 3 requests, onComplete fires when the third distinct
                // index is recorded.
                if (mCompleted.size() == list.size()) {
                    //All attachments are processed
                    mIsComplete = true;
                    onComplete();
                }
            }
        }

        public abstract void onAttached(int attachmentIndex, boolean isError);

        public abstract void onComplete();
    }

    /**
     * Reads its event's result on every message-processing change. Result 8, which the log calls
     * success, and result 4, failure, each unregister the observer and stop tracking before the
     * callback runs. Result 2, sending, triggers onEnqueued only the first time, and any other
     * result is ignored. The stream key is captured at construction, so tracking is checked and
     * removed under the key it was added with.
     */
    private abstract class PostObserver implements Observer<ProcessingInfo> {
        String mInitialStreamKey;
        boolean mEnqueueNotified = false;
        MessageEvent mEvent;

        public PostObserver(MessageEvent messageEvent) {
            mEvent = messageEvent;
            mInitialStreamKey = messageEvent.getStreamKey();
        }

        @Override
        public void onChanged(ProcessingInfo events) {
            LOG.debug("Got onChanged!");
            // Changes are ignored while nothing is tracked for the original stream key.
            if (!mMessagesProcessing.getValue().hasEvents(mInitialStreamKey)) {
                return;
            }

            switch (mEvent.getResult()) {
                case 8:
                    LOG.debug("Message sending success!");
                    unregister();
                    onSuccess();
                    break;
                case 4:
                    LOG.debug("Message sending failed!");
                    unregister();
                    onFailed();
                    break;
                case 2:
                    LOG.debug("Message sending!");
                    if (!mEnqueueNotified) {
                        notifyEnqueued();
                    }
                    break;
            }
        }

        private void unregister() {
            // The observer is removed first, so if removeMessageProcessing notifies observers,
            // this observer is not run again.
            mMessagesProcessing.removeObserver(this);
            removeMessageProcessing(mInitialStreamKey, mEvent);
        }

        private void notifyEnqueued() {
            onEnqueued();
            mEnqueueNotified = true;
        }

        public abstract void onEnqueued();

        public abstract void onSuccess();

        public abstract void onFailed();
    }
}

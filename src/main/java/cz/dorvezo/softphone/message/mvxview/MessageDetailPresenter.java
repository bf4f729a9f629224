/*
 * Presenter for one conversation's detail screen: it keeps the shown EventStream in LiveData and
 * builds a fresh MessageModel for each stream loaded, passing the model a callback that posts
 * list-update flags. Event-history changes, contact-index changes and content-download progress
 * all funnel into that model, but only while they concern the current stream. The content-loading
 * observer is registered forever on ON_CREATE and must be removed on ON_DESTROY, or the presenter
 * stays referenced by MessageHandler. Deletion requests are dispatched by operation type, each
 * choosing delete-for-all, delete-for-me or local delete by what the handler supports.
 */
package cz.dorvezo.softphone.message.mvxview;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cz.dorvezo.app.Application;
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.message.MessageModel;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.MessagesDeleteDialog;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.handler.ContentLoadingInfo;
import cz.dorvezo.softphone.message.handler.MessageHandler;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Receives history and contact-index callbacks through the Listeners interfaces and
 * content-loading updates as a LiveData Observer.
 */
public class MessageDetailPresenter extends BaseObservablePresenterMvx<MessageDetailPresenter.Listener> implements Listeners.OnEventsChanged, Listeners.OnContactSourceIndexChanged, Observer<ContentLoadingInfo> {

	public interface Listener {

	}

	/**
	 * Null until a non-null stream is loaded and again after loadStream(null); replaced, with the
	 * old one torn down, on every load.
	 */
	private MessageModel mMessageModel;
	private final MutableLiveData<EventStream> mEventStream = new MutableLiveData<>();
	private final MutableLiveData<Boolean> mEventListUpdate = new MutableLiveData<>();

	public MessageDetailPresenter(LifecycleOwner owner) {
		super(owner);
	}

	@Override
	public void onLifecycleEvent(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
		switch (event) {
			case ON_CREATE:
				Application.getService(MessageHandler.class).getContentLoading().observeForever(this);
				break;
			case ON_DESTROY:
				Application.getService(MessageHandler.class).getContentLoading().removeObserver(this);
				break;
		}
	}

	/**
	 * Returns the current stream or null when none is loaded.
	 */
	public EventStream getEventStream() {
		return mEventStream.getValue();
	}

	public LiveData<EventStream> getEventStreamUpdates() {
		return mEventStream;
	}

	public LiveData<Boolean> getEventListUpdates() {
		return mEventListUpdate;
	}

	/**
	 * If the key resolves to no stream the call does nothing and the currently shown stream stays
	 * loaded.
	 */
	public void loadStream(String key) {
		EventStream stream = EventStream.load(key);
		if (stream == null) {
			return;
		}
		loadStream(stream);
	}

	/**
	 * The previous model is torn down before the new one is built so two models never react to the
	 * same stream.
	 */
	public void loadStream(EventStream stream) {
		if (mMessageModel != null) {
			mMessageModel.tearDown();
			mMessageModel = null;
		}
		if (stream != null) {
			mMessageModel = new MessageModel(stream, mEventListUpdate::setValue);
			// The stream is published before reloadEvents so observers see the new stream before
			// any list update from the new model.
			mEventStream.setValue(stream);
			mMessageModel.reloadEvents();
		} else {
			mEventStream.setValue(null);
		}
	}

	public void requestDownloadContent(long eventId, List<Long> messageIds, boolean manual) {
		MessageHandler service = Application.getService(MessageHandler.class);
		service.downloadContent(eventId, messageIds, manual);
	}

	public MessageDetailMvx.ConversationListModel getModel() {
		return mMessageModel;
	}

	//region OnEventsChanged
	@Override
	public void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
		// Change notifications for other streams are ignored; only a change touching the current
		// stream reaches the model.
		if (MessageUtil.isStreamChanged(streams, mEventStream.getValue())) {
			mMessageModel.onEventsChanged(events);
		}
	}
	//endregion

	@Override
	public void onContactSourceIndexChanged(ContactSource contactSource) {
		EventStream stream = mEventStream.getValue();
		// Group streams are never re-matched; only one-to-one streams can resolve to a different
		// stream after the contact index changes.
		if (stream == null || stream.isGroupStream()) {
			return;
		}

		EventStream matchedStream = MessageUtil.matchStream(stream);
		// When matching yields a stream with another key, the new stream replaces the old one and
		// the model is refreshed rather than rebuilt.
		if (!stream.key.equals(matchedStream.key)) {
			mEventStream.setValue(matchedStream);
			mMessageModel.refreshStream(matchedStream);
		}
	}

	//region Observer<ContentLoadingInfo>
	@Override
	public void onChanged(ContentLoadingInfo contentLoadingInfo) {
		notifyEventsContentLoading(contentLoadingInfo);
	}

	/**
	 * The map keys of the loading info are used as event ids in progress; nothing happens with no
	 * loaded stream or an empty map.
	 */
	private void notifyEventsContentLoading(@NonNull final ContentLoadingInfo contentLoadingInfo) {
		if (mEventStream.getValue() == null) {
			return;
		}

		final Long[] itemsInProgress = contentLoadingInfo.getContentLoading().keySet().toArray(new Long[0]);
		if (itemsInProgress.length == 0) {
			return;
		}

		// Only ids that are visible message events of the current stream survive the query, so for
		// loading ids {5, 9} where only 9 belongs here, the model gets eventIds [9].
		final EventFetchResult eventFetchResult = getEventFetchResult(itemsInProgress);
		if (eventFetchResult.totalCount > 0) {
			final long[] eventIds = new long[eventFetchResult.events.length];

			for (int i = 0; i < eventFetchResult.events.length; i++) {
				eventIds[i] = eventFetchResult.events[i].getEventId();
			}

			ChangedEvents events = new ChangedEvents();
			// Marks the change as a specific id list rather than a bulk change.
			events.many = false;
			events.eventIds = eventIds;

			mMessageModel.onEventsChanged(events);
		}
	}

	private EventFetchResult getEventFetchResult(final Long[] itemsInProgress) {
		EventQuery query = new EventQuery();
		// Callers check for a loaded stream first, so this guards a state the caller already rules
		// out.
		EventStream stream = Objects.requireNonNull(mEventStream.getValue());
		query.streamKey = stream.key;
		query.hidden = false;
		query.eventType = MessageEvent.class;
		query.eventIds = itemsInProgress;

		return Instance.Events.fetch(query);
	}
	//endregion

	public void checkAndDelete(GalleryItem item) {
		// A positive attachment id means the item came from the server and is never deleted here.
		if (item.getAttachmentId() > 0) {
			// This is remote file, so skip delete
			return;
		}
		// this is local file, check if is owned by softphone and we can delete it
		if (item.getTakenFrom() == 1
				|| item.getTakenFrom() == 2
				|| item.getTakenFrom() == 3) {

			FileStorageManager.get().deleteOnMediaStore(item.getUri());
		}
	}

	/**
	 * Falls back in order: default account with no model or at most one ready account, then the
	 * last outgoing message's account, then the newest item's account, else null for an empty
	 * list.
	 */
	public String getRecentMessagingAccountId() {
		if (mMessageModel == null) {
			return MessageUtil.getDefaultMessagingAccountId();
		}
		String accountId = null;

		MessageEvent lastMessage = mMessageModel.getLastOutgoingItem();
		if (MessageUtil.getAccountIdsReadyForMessaging().length <= 1) {
			accountId = MessageUtil.getDefaultMessagingAccountId();
		} else if (lastMessage != null) {
			accountId = lastMessage.getAccountId();
		} else {
			if (mMessageModel.getCount() > 0) {
				accountId = mMessageModel.getItem(mMessageModel.getCount() - 1).getAccountId();
			}
		}
		return accountId;
	}

	/**
	 * The type checks are independent; an operation of none of the three types does nothing.
	 */
	public void deleteMessageEvents(MessagesDeleteDialog.DeleteOperation deleteOperation, boolean deleteForAll) {
		if (deleteOperation instanceof MessagesDeleteDialog.DeleteMessages) {
			deleteMessageEvents(((MessagesDeleteDialog.DeleteMessages) deleteOperation).getMessageIds(), deleteForAll);
		}
		if (deleteOperation instanceof MessagesDeleteDialog.DeleteAttachment) {
			MessagesDeleteDialog.DeleteAttachment deleteAttachment = (MessagesDeleteDialog.DeleteAttachment) deleteOperation;
			deleteMessageAttachment(deleteAttachment.getMessageId(), deleteAttachment.getAttachmentId(), deleteForAll);
		}
		if (deleteOperation instanceof MessagesDeleteDialog.DeleteStream) {
			deleteMessageStream(((MessagesDeleteDialog.DeleteStream) deleteOperation).getStreamKey(), deleteForAll);
		}
	}

	/**
	 * Delete-for-all is used only when requested and supported for these ids; otherwise
	 * delete-for-me if supported, else local deletion only.
	 */
	private void deleteMessageEvents(Set<Long> messageIds, boolean deleteForAll) {
		MessageHandler handler = Application.getService(MessageHandler.class);
		if (deleteForAll && handler.isDeleteForAllSupported(messageIds)) {
			handler.deleteMessagesRemotely(messageIds, true, null);
		} else if (handler.isDeleteForMeSupported()) {
			handler.deleteMessagesRemotely(messageIds, false, null);
		} else {
			handler.deleteMessagesLocally(messageIds);
		}
	}

	private void deleteMessageAttachment(long messageEventId, long attachmentId, boolean deleteForAll) {
		MessageHandler handler = Application.getService(MessageHandler.class);
		if (deleteForAll && handler.isDeleteForAllSupported(Collections.singleton(messageEventId))) {
			handler.deleteAttachmentRemotely(messageEventId, attachmentId, true, null);
		} else if (handler.isDeleteForMeSupported()) {
			handler.deleteAttachmentRemotely(messageEventId, attachmentId, false, null);
		} else {
			handler.deleteAttachmentLocally(messageEventId, attachmentId);
		}
	}

	/**
	 * Static so a stream can be deleted without a presenter instance; same fallback order as
	 * message deletion.
	 */
	public static void deleteMessageStream(String streamKey, boolean deleteForAll) {
		MessageHandler handler = Application.getService(MessageHandler.class);
		if (deleteForAll && handler.isDeleteForAllSupported(streamKey)) {
			handler.deleteStreamRemotely(streamKey, true, null);
		} else if (handler.isDeleteForMeSupported()) {
			handler.deleteStreamRemotely(streamKey, false, null);
		} else {
			handler.deleteStreamLocally(streamKey);
		}
	}
}

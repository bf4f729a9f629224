/*
 * Runs one conversation screen: a MessageDetailMvxImpl view driven by a MessageDetailPresenter,
 * plus an address view for picking recipients and a voice recorder panel, each created only when
 * needed. Every stream the presenter emits goes through onStreamLoaded, which records the key,
 * retitles the screen, picks the sending account and loads that stream's draft on a worker thread.
 * Sending goes through MessageHandler, which reports attachment progress and send results back
 * through the listener methods here. mDraftText and mDraftAttachmentCount mirror the draft last
 * loaded or saved, so saveDraft writes only on a change. The handler's active stream key is set
 * while the screen is resumed and cleared in onPause.
 */
package cz.dorvezo.softphone.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.app.SoftphoneActivity;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.media.MediaActivity;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.handler.DraftData;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;
import cz.dorvezo.softphone.message.mvxview.AddressViewPresenter;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvxImpl;
import cz.dorvezo.softphone.message.mvxview.MessageDetailPresenter;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderMvx;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderMvxImpl;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderPresenter;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A conversation: its messages and the compose box. Without a stream key it starts a new
 * conversation, whose recipients are picked in the address view.
 */
public class MessageDetailActivity extends SoftphoneActivity implements MessageDetailMvx.Listener,
        MessageDetailMvx.ConversationActionMenu, AddressViewMvx.Listener, VoiceRecorderMvx.Listener,
        VoiceRecorderPresenter.Listener, MessagesDeleteDialog.DialogInterface, MessageHandler.OnMessageSendingListener {

    /**
     * Intent extra with the key of the stream to open; when it is absent the screen starts a new
     * conversation.
     */
    public static final String EXTRA_STREAM_KEY = "streamKey";

    /**
     * Request codes for onActivityResult: gallery and camera items come back as a parcelable
     * array, picked documents through GalleryItem.fromPickerResult.
     */
    private static final int REQUEST_MEDIA = 1;
    private static final int REQUEST_DOCUMENT = 2;

    private MessageDetailMvxImpl mView;
    private MessageDetailPresenter mPresenter;
    private AddressViewMvxImpl mAddressView;
    private AddressViewPresenter mAddressPresenter;
    private VoiceRecorderMvxImpl mRecorderView;
    private VoiceRecorderPresenter mRecorderPresenter;

    /**
     * Sending account: first the default messaging account, then the stream's recent account once
     * a stream loads, or whatever the user picks in the dialog.
     */
    private String mAccountId;
    /**
     * Null until a stream loads, and null again after the address view clears every recipient;
     * saveDraft, markRead and the typing indicator check it before use.
     */
    private String mStreamKey;
    /**
     * Draft text as last loaded or saved; saveDraft compares against it to skip unchanged writes.
     */
    private String mDraftText = "";
    /**
     * Attachment count of that draft; only the count is compared, not the items themselves.
     */
    private int mDraftAttachmentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built before any observer is attached, because every observer calls into
        // mView.
        mView = new MessageDetailMvxImpl(getLayoutInflater(), null);
        setContentView(mView.getRootView());
        mView.registerListener(this);
        mView.getToolbar().addView(mView.getToolbarInfoView());
        mView.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        mView.getToolbar().setNavigationOnClickListener(v -> finish());

        mPresenter = new MessageDetailPresenter(this);
        // Each stream update goes through onStreamLoaded; the list observer refreshes the messages
        // and scrolls only when the emitted flag asks for it.
        mPresenter.getEventStreamUpdates().observe(this, this::onStreamLoaded);
        mPresenter.getEventListUpdates().observe(this, doScroll -> {
            mView.refreshMessagesList();
            if (doScroll) {
                mView.scrollListToEnd(false);
            }
        });

        mRecorderPresenter = new VoiceRecorderPresenter(this);
        mRecorderPresenter.registerListener(this);

        MessageHandler handler = getService(MessageHandler.class);
        // The typing indicator shows only for the open stream; comparing with Boolean.TRUE also
        // turns a missing entry into false.
        handler.getTypingStatus().observe(this, info ->
                mView.showTypingStatus(mStreamKey != null && Boolean.TRUE.equals(info.getTyping(mStreamKey))));

        mAccountId = MessageUtil.getDefaultMessagingAccountId();
        String streamKey = getIntent().getStringExtra(EXTRA_STREAM_KEY);
        // Starts with no model; onStreamLoaded initializes the view again with the presenter's
        // model.
        mView.initView(null, this);
        if (streamKey != null) {
            // The stream is read right after loadStream returns; if it is still null, the
            // not-found alert is shown.
            mPresenter.loadStream(streamKey);
            if (mPresenter.getEventStream() == null) {
                mView.showNotFoundAlert();
            }
        } else {
            // No key means a new conversation, so recipients are picked first.
            showAddressView();
        }
    }

    private void showAddressView() {
        mAddressPresenter = new AddressViewPresenter();
        mAddressView = new AddressViewMvxImpl(this, getLifecycle(), mView.getAddressViewContainer(),
                new ContactLoader(this), new ImageLoader(Glide.with(this)));
        mAddressView.registerListener(this);
        mAddressView.setNextFocusDown(R.id.message_text_view);
        mView.getAddressViewContainer().setVisibility(View.VISIBLE);
        mView.showToolbar(false);
        // Sending stays off until onRecipientViewsChanged sees at least one recipient.
        mView.enableSendButton(false);
    }

    private void hideAddressView() {
        // Returns at once when no address view exists, so send can call this after every message.
        if (mAddressView == null) {
            return;
        }
        mAddressView.unregisterListener(this);
        mAddressView.onDestroy();
        mAddressView = null;
        // Emptying the container after onDestroy leaves it clean for a later showAddressView.
        mView.getAddressViewContainer().removeAllViews();
        mView.getAddressViewContainer().setVisibility(View.GONE);
        mView.showToolbar(true);
    }

    private void onStreamLoaded(EventStream stream) {
        // A null stream changes nothing here; onRecipientViewsChanged resets the view itself for
        // that case.
        if (stream == null) {
            return;
        }
        // When another stream replaces the current one, as when recipients are edited, the old
        // stream's draft is saved first, because saveDraft writes under mStreamKey.
        if (mStreamKey != null && !mStreamKey.equals(stream.key)) {
            saveDraft();
        }
        mStreamKey = stream.key;
        mView.initView(mPresenter.getModel(), this);
        // The toolbar stays hidden while recipients are still being picked.
        if (mAddressView != null) {
            mView.showToolbar(false);
        }

        String name = MessageUtil.getChatName(stream);
        mView.setTitleText(name);
        StreamParty party = MessageUtil.getFirstRemoteParty(stream);
        // The number line is the first remote party's transport uri in readable form, or null when
        // there is none.
        String number = party != null && party.getCurrentTransportUri() != null
                ? new ResolvedPeerAddress(party.getCurrentTransportUri()).getHumanReadable() : null;
        // The flag is set for group streams, when no number is known, or when the number is the
        // same text as the name, such as a contact known only by number.
        mView.setupContactInfo(name, stream.isGroupStream() || TextUtils.isEmpty(number) || number.equals(name));
        mView.setContactNumberText(number);

        mAccountId = mPresenter.getRecentMessagingAccountId();
        updateSendingAccount();
        // The active stream is set here only if already resumed; otherwise onResume sets it later.
        if (isActivityResumed()) {
            getService(MessageHandler.class).setActiveStreamKey(mStreamKey);
        }
        // Runs after mStreamKey is set, because the loader drops its result once the key no longer
        // matches.
        loadDraft(mStreamKey);
        mView.scrollListToEnd(false);
    }

    private void updateSendingAccount() {
        // The account line is hidden with at most one messaging account or no account chosen; with
        // two or more accounts it shows the title of mAccountId.
        if (MessageUtil.getAccountIdsReadyForMessaging().length <= 1 || mAccountId == null) {
            mView.setSendingAccount(null);
            return;
        }
        mView.setSendingAccount(MessageUtil.getAccountTitle(mAccountId));
    }

    //region drafts
    private void loadDraft(String streamKey) {
        // The handler is looked up before the worker thread starts.
        MessageHandler handler = getService(MessageHandler.class);
        new Thread(() -> {
            // Loaded off the main thread; the result is posted back through AndroidUtil.handler.
            DraftData draft = handler.loadDraftData(streamKey);
            if (draft == null) {
                return;
            }
            AndroidUtil.handler.post(() -> {
                // The activity may have finished, or moved to another stream, while the draft
                // loaded; the stale draft is then dropped.
                if (isFinishing() || !streamKey.equals(mStreamKey)) {
                    return;
                }
                mDraftText = draft.getText() != null ? draft.getText() : "";
                // Text the user already typed is kept; the draft only fills an empty box, with the
                // cursor put at its end.
                if (TextUtils.isEmpty(mView.getMessageText())) {
                    mView.setMessageText(mDraftText, mDraftText.length());
                }
                // Draft attachments are added after any already in the list.
                mDraftAttachmentCount = draft.getAttachments().size();
                for (GalleryItem item : draft.getAttachments()) {
                    mView.addItemToAttachmentsList(item);
                }
                mView.refreshAttachmentsList();
            });
        }, "DraftLoader").start();
    }

    private void saveDraft() {
        // Nothing is saved without a stream, or while the compose view is disabled during an
        // attachment send.
        if (mStreamKey == null || mView.isComposeViewDisabled()) {
            return;
        }
        String text = mView.getMessageText();
        // A copy is passed, not the view's own list.
        List<GalleryItem> attachments = new ArrayList<>(mView.getAttachmentsList());
        MessageHandler handler = getService(MessageHandler.class);
        // An empty box clears the stored draft only when one is known to exist, so most stops
        // write nothing.
        if (TextUtil.isStringEmptyOrBlank(text) && attachments.isEmpty()) {
            if (!TextUtils.isEmpty(mDraftText) || mDraftAttachmentCount > 0) {
                handler.clearDraft(mStreamKey);
                mDraftText = "";
                mDraftAttachmentCount = 0;
            }
            return;
        }
        // Unchanged text and count means the stored draft already matches; for example, "hi" with
        // 0 attachments, once saved, is not written again.
        if (text.equals(mDraftText) && attachments.size() == mDraftAttachmentCount) {
            return;
        }
        handler.saveDraft(mStreamKey, text, attachments, null);
        mDraftText = text;
        mDraftAttachmentCount = attachments.size();
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // The key is null until a stream loads; onStreamLoaded then sets it itself.
        if (mStreamKey != null) {
            getService(MessageHandler.class).setActiveStreamKey(mStreamKey);
        }
    }

    @Override
    protected void onPause() {
        // Cleared while the screen is not in front, so the handler no longer treats this
        // conversation as visible.
        getService(MessageHandler.class).setActiveStreamKey(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saving on stop covers both finishing the screen and leaving it in the background.
        saveDraft();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open voice recorder panel instead of leaving the screen.
        if (mView.getRecorderViewContainer().getVisibility() == View.VISIBLE) {
            closeVoiceRecorder();
            return;
        }
        super.onBackPressed();
    }

    //region sending
    private void send(String text, DialActionSet action) {
        // The attachments are copied before the compose view is cleared further down.
        List<GalleryItem> attachments = new ArrayList<>(mView.getAttachmentsList());
        // Blank text with no attachments sends nothing; text of only spaces counts as blank.
        if (TextUtil.isStringEmptyOrBlank(text) && attachments.isEmpty()) {
            return;
        }
        // A new conversation first creates its stream from the picked recipients; sending stops if
        // that fails.
        if (mStreamKey == null && !createStream()) {
            return;
        }
        if (mPresenter.getEventStream() == null) {
            return;
        }
        MessageHandler handler = getService(MessageHandler.class);
        // With attachments, the compose view stays disabled until onAllAttachmentsProcessed or
        // onMessageSendFailed enables it again.
        if (!attachments.isEmpty()) {
            mView.setupMediaInProgress();
            mView.setComposeViewDisabled(true);
        }
        // Null text becomes an empty body, and an empty attachment list is passed as null; this
        // activity receives the progress and result callbacks.
        handler.sendMessage(text == null ? "" : text, mStreamKey, mAccountId, action,
                attachments.isEmpty() ? null : attachments, this);
        // The draft fields are reset with the stored draft, so saveDraft on stop does not write
        // the sent text back.
        handler.clearDraft(mStreamKey);
        mDraftText = "";
        mDraftAttachmentCount = 0;
        mView.setMessageText("", 0);
        // With attachments, the compose view is cleared later in onAllAttachmentsProcessed, so the
        // items can show their progress until then.
        if (attachments.isEmpty()) {
            mView.clearComposeView();
        }
        // After the first message of a new conversation, the address view is closed.
        hideAddressView();
        mView.scrollListToEnd(false);
    }

    /** Opens the stream of the recipients picked in the address view. */
    private boolean createStream() {
        // Only possible while the address view is open.
        if (mAddressView == null) {
            return false;
        }
        List<String> recipients = mAddressView.getRecipientsList().getValue();
        if (recipients == null || recipients.isEmpty()) {
            return false;
        }
        // An existing stream for these recipients is reused; otherwise Utils.setupEventStreams
        // builds streams for the account and the first one is taken.
        EventStream stream = mAddressPresenter.loadUserStream(recipients);
        if (stream == null) {
            List<EventStream> streams = new ArrayList<>();
            Utils.setupEventStreams(streams, recipients, null, mAccountId);
            stream = streams.isEmpty() ? null : streams.get(0);
        }
        if (stream == null) {
            return false;
        }
        // Success is read from mStreamKey, which onStreamLoaded sets, so this returns true only if
        // the presenter's update has already reached it.
        mPresenter.loadStream(stream);
        return mStreamKey != null;
    }

    @Override
    public void onSendMessageSingleTap(String message) {
        send(message, null);
    }

    @Override
    public void onSendMessageDoubleTap(String message) {
        // Double tap and long press send the same text, with the matching DialActionSet.
        send(message, DialActionSet.dialActionSetForDoubleTap());
    }

    @Override
    public void onSendMessageLongPressed(String message) {
        send(message, DialActionSet.dialActionSetForLongPress());
    }

    @Override
    public void onAttachmentProcess(File attachment, int index) {
        // The index is the attachment's position in the compose list.
        mView.setAttachmentInProgress(index);
    }

    @Override
    public void onAttachmentProcessed(File attachment, int index, boolean isError) {
        mView.setAttachmentProcessed(index, !isError);
    }

    @Override
    public void onAllAttachmentsProcessed() {
        // Every attachment is done, so the compose view is enabled and emptied.
        mView.setComposeViewDisabled(false);
        mView.clearComposeView();
    }

    @Override
    public void onMessageEnqueued(String streamKey, long eventId) {
        // The event is loaded by id; only events with attachments show media progress.
        MessageEvent event = MessageUtil.getMessageEventById(eventId);
        if (event != null && event.getAttachmentCount() > 0) {
            mView.showMediaInProgress(event);
        }
    }

    @Override
    public void onMessageSent(MessageEvent event) {
        mView.hideMediaInProgress();
    }

    @Override
    public void onMessageSendFailed(String streamKey, long eventId) {
        // A failed send enables the compose view again and leaves its attachments in place.
        mView.hideMediaInProgress();
        mView.setComposeViewDisabled(false);
    }

    @Override
    public void sendComposingMessage(boolean isTyping) {
        // Forwarded from the compose box's typing state; mStreamKey may still be null in a new
        // conversation.
        getService(MessageHandler.class).sendComposingMessage(mStreamKey, isTyping);
    }
    //endregion

    @Override
    public void onSelectAccountClicked() {
        // The chosen account applies to later sends and updates the account line.
        MessageUtil.getMessagingAccountSelectionDialog(accountId -> {
            mAccountId = accountId;
            updateSendingAccount();
        }, this, getLayoutInflater(), mAccountId).show();
    }

    @Override
    public void onContactInfoClicked() {
        EventStream stream = mPresenter.getEventStream();
        if (stream == null) {
            return;
        }
        // Only remote parties are listed; tapping one calls that party with the single-tap action
        // set from the current account.
        List<StreamParty> parties = MessageUtil.getRemoteParties(stream);
        List<String> labels = new ArrayList<>();
        for (StreamParty party : parties) {
            labels.add(MessageUtil.getPartyName(party));
        }
        new AlertDialog.Builder(this)
                .setTitle(MessageUtil.getChatName(stream))
                .setItems(labels.toArray(new String[0]), (dialog, which) -> Utils.performCallAction(parties.get(which),
                        DialActionSet.dialActionSetForSingleTap(), "message_detail", mAccountId))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onScrollStateChanged(int lastVisiblePosition) {
        // Reaching the last item marks the stream read; with 20 items, position 19 or higher
        // triggers it.
        if (mPresenter.getModel() != null && lastVisiblePosition >= mPresenter.getModel().getCount() - 1) {
            markRead();
        }
    }

    @Override
    public void onScrollFinished(int totalItemCount) {
        markRead();
    }

    private void markRead() {
        // Read marks are sent only while the screen is resumed and a stream is open.
        if (mStreamKey != null && isActivityResumed()) {
            getService(MessageHandler.class).markMessagesRead(mStreamKey);
        }
    }

    //region attachments
    @Override
    public void openDocument(String title, boolean planUpload) {
        // System document picker for any openable file, several at once.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, title), REQUEST_DOCUMENT);
    }

    @Override
    public void openGallery(String title, boolean isImage, boolean isVideo) {
        startActivityForResult(MediaActivity.getGalleryIntent(this, title, isImage, isVideo, false), REQUEST_MEDIA);
    }

    @Override
    public void openCamera(boolean isImage, boolean isVideo) {
        // The camera records video only when video is asked for without image.
        startActivityForResult(MediaActivity.getCameraIntent(this, isVideo && !isImage, false), REQUEST_MEDIA);
    }

    @Override
    public void openVoiceRecording() {
        // The recorder view is created once and reused; its recording state follows the
        // presenter's LiveData.
        if (mRecorderView == null) {
            mRecorderView = new VoiceRecorderMvxImpl(getLayoutInflater(), mView.getRecorderViewContainer());
            mRecorderView.registerListener(this);
            mRecorderPresenter.getIsVoiceRecording().observe(this, mRecorderView::showRecording);
        }
        mView.getRecorderViewContainer().setVisibility(View.VISIBLE);
        mView.showComposeMessageView(false);
    }

    private void closeVoiceRecorder() {
        // Any running recording is stopped before the panel is hidden.
        mRecorderPresenter.stopVoiceRecording();
        mView.getRecorderViewContainer().setVisibility(View.GONE);
        mView.showComposeMessageView(true);
    }

    @Override
    public void onRecordClicked() {
        if (mRecorderPresenter.isVoiceRecording()) {
            mRecorderPresenter.stopVoiceRecording();
        } else {
            mRecorderPresenter.startVoiceRecording();
        }
    }

    @Override
    public void onRecordingComplete(Uri uri) {
        // A null uri or a null item adds nothing; the panel closes in either case.
        GalleryItem item = uri != null ? mRecorderPresenter.createRecordingItem(uri) : null;
        if (item != null) {
            mView.addItemToAttachmentsList(item);
            mView.refreshAttachmentsList();
        }
        mView.getRecorderViewContainer().setVisibility(View.GONE);
        mView.showComposeMessageView(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MEDIA) {
            Parcelable[] items = data.getParcelableArrayExtra(MediaActivity.EXTRA_GALLERY_ITEM_LIST);
            if (items != null) {
                mView.addItemsToAttachmentsList(items);
            }
        } else if (requestCode == REQUEST_DOCUMENT) {
            for (GalleryItem item : GalleryItem.fromPickerResult(data)) {
                mView.addItemToAttachmentsList(item);
            }
        }
        // The list is refreshed once, after every item is added.
        mView.refreshAttachmentsList();
    }

    @Override
    public void onAttachmentDeleteClicked(GalleryItem attachment) {
        mPresenter.checkAndDelete(attachment);
    }

    @Override
    public void onAttachmentShowClicked(Uri uri, String mediaType) {
        view(uri, MediaUtils.getMimeType(uri));
    }

    @Override
    public void onDownloadRequested(long eventId, List<Long> attachments, boolean all) {
        mPresenter.requestDownloadContent(eventId, attachments, true);
    }

    @Override
    public void onMessageAttachmentClicked(int index) {
        MessageDetailMvx.ConversationListModel model = mPresenter.getModel();
        // Indexes past the end of the list are ignored.
        if (model == null || index >= model.getCount()) {
            return;
        }
        MessageEvent event = model.getItem(index);
        // Only the first attachment is acted on. If its content is missing, the event's content is
        // requested. Audio toggles play and pause in RecordingPlayer. Any other type opens in a
        // viewer.
        for (int i = 0; i < event.getAttachmentCount(); i++) {
            EventAttachment attachment = event.getAttachmentAt(i);
            if (!attachment.isContentAvailable()) {
                mPresenter.requestDownloadContent(event.getEventId(), null, true);
                return;
            }
            Uri uri = FileStorageManager.get().getUri(attachment.getContent());
            if (MediaType.fromMimeType(attachment.getContentType()) == MediaType.AUDIO) {
                RecordingPlayer player = getService(RecordingPlayer.class);
                if (player.isPlaying(uri)) {
                    player.pause();
                } else {
                    player.play(uri);
                }
            } else {
                view(uri, attachment.getContentType());
            }
            return;
        }
    }

    private void view(Uri uri, String mimeType) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The viewer app gets read access to this uri through the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Nothing happens when no app can show the type.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    //endregion

    //region selection and delete
    @Override
    public void onUpdateActionMenu(Menu actionMenu, Collection<MessageEvent> selectedMessages) {
        MenuItem copy = actionMenu.findItem(R.id.menu_message_copy);
        MenuItem delete = actionMenu.findItem(R.id.menu_message_delete);
        if (copy != null) {
            // Copy is offered only for exactly one selected message with a non-empty body.
            copy.setVisible(selectedMessages.size() == 1
                    && !TextUtils.isEmpty(selectedMessages.iterator().next().getBody()));
        }
        if (delete != null) {
            delete.setVisible(!selectedMessages.isEmpty());
        }
    }

    @Override
    public boolean onActionMenuItemClick(int menuId, Collection<MessageEvent> selectedMessages) {
        if (selectedMessages.isEmpty()) {
            return false;
        }
        if (menuId == R.id.menu_message_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, selectedMessages.iterator().next().getBody()));
            return true;
        }
        if (menuId == R.id.menu_message_delete) {
            // Ids are collected into a set, so duplicates collapse.
            Set<Long> ids = new HashSet<>();
            for (MessageEvent event : selectedMessages) {
                ids.add(event.getEventId());
            }
            // The handler decides whether delete-for-all can be offered for these ids; the dialog
            // reports the user's choice to onMessagesDeleteConfirmed.
            boolean forAll = getService(MessageHandler.class).isDeleteForAllSupported(ids);
            MessagesDeleteDialog.show(getSupportFragmentManager(), new MessagesDeleteDialog.DeleteMessages(ids, forAll));
            return true;
        }
        return false;
    }

    @Override
    public void onMessagesDeleteConfirmed(MessagesDeleteDialog.DeleteOperation operation, boolean deleteForAll) {
        mPresenter.deleteMessageEvents(operation, deleteForAll);
    }
    //endregion

    //region address view
    @Override
    public void onRecipientViewsChanged() {
        // Called on each edit of the recipients; the send button follows whether any recipient
        // remains.
        List<String> recipients = mAddressView.getRecipientsList().getValue();
        boolean any = recipients != null && !recipients.isEmpty();
        mView.enableSendButton(any);
        // A stream that already exists for these recipients is loaded, with its messages and
        // draft.
        EventStream stream = any ? mAddressPresenter.loadUserStream(recipients) : null;
        if (stream != null) {
            mPresenter.loadStream(stream);
        } else {
            // No matching stream: the screen is reset to an empty new conversation, with no key
            // and the toolbar hidden.
            mStreamKey = null;
            mPresenter.loadStream((EventStream) null);
            mView.initView(null, this);
            mView.showToolbar(false);
            mView.refreshMessagesList();
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }
    //endregion
}

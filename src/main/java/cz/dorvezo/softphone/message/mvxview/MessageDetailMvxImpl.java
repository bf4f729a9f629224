/*
 * The screen for a single conversation. It inflates the toolbar contact header, the message list
 * with a typing-status footer, the compose box, the horizontal attachment thumbnail strip and the
 * attachment popup menu, and passes every user gesture on to the listeners held by
 * BaseObservableViewMvx. Callers drive it through the MessageDetailMvx setters. Methods that touch
 * mConversationAdapter depend on initView having run first: some check for null, but the click
 * callbacks assume the adapter exists. mAttachmentsList is the list the thumbnail adapter renders.
 * Code that adds items must call refreshAttachmentsList afterwards so the strip and the compose
 * actions match the list.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.Log;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.ConversationAdapter;
import cz.dorvezo.softphone.message.GalleryMenuPopup;
import cz.dorvezo.softphone.message.MessagePreview;
import cz.dorvezo.softphone.message.MessageTextView;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.MessagesSelectionMode;
import cz.dorvezo.softphone.message.ProgressTextView;
import cz.dorvezo.softphone.message.SelectionModeTransition;
import cz.dorvezo.softphone.message.adapter.ThumbnailAdapter;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.data.TypingProgressView;
import cz.dorvezo.softphone.widget.MenuPopup;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.TextUtil;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailMvxImpl extends BaseObservableViewMvx<MessageDetailMvx.Listener> implements MessageDetailMvx,
		ThumbnailAdapter.Listener, MessageTextView.OnMediaActionListener, MessageTextView.OnMessageTypeListener,
		ProgressTextView.OnDownloadStartListener, ConversationAdapter.OnAdapterListener {

	/**
	 * Logger shared by the class; the popup menu listener uses it to report a menu position it
	 * does not recognise.
	 */
	public static final Log LOG = new Log(MessageDetailMvxImpl.class);

	private LayoutInflater mInflater;

	private Toolbar mToolbar;
	private View mToolbarInfoView;
	private TextView mNameView;
	private TextView mNumberView;
	private TextView mSelectAccountView;

	private View mTypingStatusView;
	private TypingProgressView mTypingStatusProgress;

	private ListView mEventListView;
	private MessageTextView mMessageTextView;
	private View mComposeMessageView;
	private ViewGroup mRecorderViewContainer;
	private RecyclerView mThumbListView;
	private TextView mAlertView;
	private ViewGroup mAddressViewContainer;
	private MessagePreview mMediaProgressView;

	private List<GalleryItem> mAttachmentsList;
	private ThumbnailAdapter mAdapter;

	private FloatingActionButton mSendButton;
	private GestureDetector mSendButtonGestureDetector;

	/**
	 * Set only by scrollListToEnd, to the list position just above the first unread message.
	 */
	private int mHeaderPosition;

	private ConversationAdapter mConversationAdapter;

	/**
	 * Filled in from the account's allowed attachment types in initMultiMediaSupport and passed to
	 * the listeners when the camera, gallery or document menu is opened.
	 */
	private boolean mIsAudioEnabled, mIsImageEnabled, mIsVideoEnabled;

	private GalleryMenuPopup mGalleryMenuPopup;

	/**
	 * Set by setTitleText and used to build the "send to" label for the document and gallery
	 * pickers.
	 */
	private String mTitle;

	public MessageDetailMvxImpl(LayoutInflater inflater, ViewGroup parent) {
		setRootView(inflater.inflate(R.layout.message_detail, parent));
		mInflater = inflater;

		mToolbar = findViewById(R.id.toolbar);
		mToolbarInfoView = inflater.inflate(R.layout.toolbar_info, parent);
		mToolbarInfoView.findViewById(R.id.contact_info_view).setOnClickListener(view -> {
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.onContactInfoClicked();
			}
		});
		mNameView = mToolbarInfoView.findViewById(R.id.name_view);
		mNumberView = mToolbarInfoView.findViewById(R.id.number_view);
		mSelectAccountView = mToolbarInfoView.findViewById(R.id.selected_account_view);
		mSelectAccountView.setOnClickListener(view -> {
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.onSelectAccountClicked();
			}
		});

		// Added below as a list footer, so the typing dots scroll with the conversation and are
		// not pinned to the screen.
		mTypingStatusView = inflater.inflate(R.layout.typing_status_footer, parent);
		mTypingStatusProgress = mTypingStatusView.findViewById(R.id.typing_status);
		mTypingStatusProgress.setDotColor(Theme.getColor("@message_typing_dots_color"));

		mEventListView = findViewById(R.id.conversation_list);
		mEventListView.addFooterView(mTypingStatusView);
		mMessageTextView = findViewById(R.id.message_text_view);
		mComposeMessageView = findViewById(R.id.msg_compose_container);
		mRecorderViewContainer = findViewById(R.id.recorder_view_container);
		mThumbListView = findViewById(R.id.thumb_list_view);
		mAlertView = findViewById(R.id.alert_view);
		mAddressViewContainer = findViewById(R.id.address_view_container);
		mMediaProgressView = findViewById(R.id.process_message_preview);
		mAttachmentsList = new ArrayList<>();
		// The thumbnail strip is horizontal; fixed size lets RecyclerView skip re-measuring itself
		// when attachments change.
		mThumbListView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mThumbListView.setLayoutManager(linearLayoutManager);
		mEventListView.setDividerHeight(0);
		mEventListView.setFastScrollEnabled(false);

		mAdapter = new ThumbnailAdapter(mInflater, mAttachmentsList, this);
		mThumbListView.setAdapter(mAdapter);

		// The bubble background is mirrored so it faces the right way in right-to-left layouts.
		mMessageTextView.setBackground(
				DrawableUtil.getRtlMirroredDrawable(Theme.getDrawable("@message_text_bg")));

		mMessageTextView.setOnMediaActionListener(this);
		mMessageTextView.setOnMessageTypeListener(this);
		initMultiMediaSupport();

		mSendButton = findViewById(R.id.send_button);
		mSendButtonGestureDetector = new GestureDetector(getContext(), mSendButtonGestureListener);
		// The touch goes to the button itself, so pressed-state visuals still work, and also to
		// the gesture detector. Returning true consumes the event, so only the gesture listener
		// below decides between single tap, double tap and long press.
		mSendButton.setOnTouchListener((view, motionEvent) -> {
			mSendButton.onTouchEvent(motionEvent);
			mSendButtonGestureDetector.onTouchEvent(motionEvent);
			return true;
		});

		mEventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The clamp is needed because the footer sits one past the last adapter item.
				// Example: with 10 messages the footer is position 10; if it is visible, the
				// listeners get 9.
				if (scrollState == SCROLL_STATE_IDLE) {
					int lastVisiblePosition = Math.min(view.getLastVisiblePosition(), mConversationAdapter.getCount() - 1);
					for (MessageDetailMvx.Listener listener : getListeners()) {
						listener.onScrollStateChanged(lastVisiblePosition);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void enableSendButton(boolean enable) {
		mSendButton.setEnabled(enable);
	}

	@Override
	public Toolbar getToolbar() {
		return mToolbar;
	}

	@Override
	public ViewGroup getAddressViewContainer() {
		return mAddressViewContainer;
	}

	@Override
	public ViewGroup getRecorderViewContainer() {
		return mRecorderViewContainer;
	}

	@Override
	public View getToolbarInfoView() {
		return mToolbarInfoView;
	}

	@Override
	public void setSendingAccount(String name) {
		// A null name hides the account selector entirely instead of showing empty text.
		if (name != null) {
			mSelectAccountView.setVisibility(View.VISIBLE);
			mSelectAccountView.setText(name);
		} else {
			mSelectAccountView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContactNameText(String name) {
		mNameView.setText(name);
	}

	@Override
	public void setContactNumberText(String number) {
		mNumberView.setText(number);
	}

	@Override
	public void setupContactInfo(String name, boolean showOnlyName) {
		mNameView.setText(name);
		// When showOnlyName is true, the name is centred vertically in place of the hidden number.
		// Passing false leaves any earlier centring and hidden number as they were.
		if (showOnlyName) {
			RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) mNameView.getLayoutParams();
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mNameView.setLayoutParams(nameParams);
			mNumberView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showComposeMessageView(boolean show) {
		mComposeMessageView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showTypingStatus(boolean show) {
		// INVISIBLE, not GONE, so the footer keeps its height and the list does not jump as typing
		// starts and stops.
		mTypingStatusProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setupMediaInProgress() {
		mMediaProgressView.setUpPreview(getAttachmentsList());
	}

	@Override
	public void showMediaInProgress(MessageEvent event) {
		mMediaProgressView.showPreview(event);
		mMediaProgressView.showProgress(true);
		mMediaProgressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideMediaInProgress() {
		// The visibility check makes repeated calls harmless; the preview is cleared only once.
		if(mMediaProgressView.getVisibility() == View.VISIBLE) {
			mMediaProgressView.showProgress(false);
			mMediaProgressView.setVisibility(View.GONE);
			mMediaProgressView.clearPreview();
		}
	}

	@Override
	public void setAttachmentInProgress(int position) {
		// 1 = in progress
		mAdapter.setItemProgressState(position, 1);
	}

	@Override
	public void setAttachmentProcessed(int position, boolean succeeded) {
		// 3 = processed successfully, 2 = processing failed
		mAdapter.setItemProgressState(position, succeeded ? 3 : 2);
	}

	@Override
	public void setComposeViewDisabled(boolean disabled) {
		mMessageTextView.setDisabled(disabled);
		// The compose area is dimmed to half opacity while disabled. The thumbnail adapter is
		// disabled as well, so attachment buttons also stop responding.
		mComposeMessageView.setAlpha(disabled ? 0.5f : 1f);
		mAdapter.setDisabled(disabled);
	}

	@Override
	public boolean isComposeViewDisabled() {
		// The text view's flag is the single record of the disabled state; setAttachmentsList
		// copies it into a new adapter.
		return mMessageTextView.isDisabled();
	}

	@Override
	public void clearComposeView() {
		mMessageTextView.clearText();
		// Clearing the list in place keeps the thumbnail adapter pointing at the same list object,
		// and the refresh then hides the now empty strip.
		mAttachmentsList.clear();
		refreshAttachmentsList();
	}

	@Override
	public void showToolbar(boolean show) {
		mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleText(String computedTitle) {
		mTitle = computedTitle;
	}

	@Override
	public View getEventListView() {
		return mEventListView;
	}

	@Override
	public void refreshMessagesList() {
		if (mConversationAdapter != null) {
			mConversationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void scrollListToEnd(boolean forceScrollToEnd) {
		if (mConversationAdapter == null) {
			return;
		}

		// ListView.getCount includes the typing footer. Example: 10 messages plus the footer give
		// 11; with 3 unread, the selection is 11 - 1 - 3 = 7, the last read message, so the unread
		// ones start just below it.
		Runnable scrollTask = () -> {
			if (mConversationAdapter.getUnreadMessageCount() > 0) {
				mHeaderPosition = mEventListView.getCount() - 1 - mConversationAdapter.getUnreadMessageCount();
				mEventListView.setSelection(mHeaderPosition);
			} else {
				mEventListView.setSelection(mConversationAdapter.getCount() - 1);
			}
		};

		// Without forcing, the scroll is posted so it runs after the list has laid out any newly
		// notified items.
		if (forceScrollToEnd) {
			scrollTask.run();
		} else {
			mEventListView.post(scrollTask);
		}
	}

	@Override
	public void dismissActionMenu() {
		if (mConversationAdapter != null) {
			mConversationAdapter.showMessagesSelectionMode(false);
		}
	}

	@Override
	public void initView(MessageDetailMvx.ConversationListModel model, MessageDetailMvx.ConversationActionMenu actionMenu) {
		mToolbar.setVisibility(View.VISIBLE);
		// The callback animates the list and rebinds the rows when selection mode changes; it does
		// nothing before an adapter exists.
		final MessagesSelectionMode messagesSelectionMode = new MessagesSelectionMode(actionMenu, () -> {
			if (mConversationAdapter != null) {
				SelectionModeTransition.Companion.runTransition(mEventListView);
				mConversationAdapter.notifyDataSetChanged();
			}
			return null;
		});

		// The adapter is created and attached only once; later calls just swap in the new model,
		// so scroll position and the download listener are kept.
		if (mConversationAdapter == null) {
			mConversationAdapter = new ConversationAdapter(getContext(), model, messagesSelectionMode, mInflater, this);
			mEventListView.setAdapter(mConversationAdapter);
			mConversationAdapter.setOnDownloadStartListener(this);
		} else {
			mConversationAdapter.updateModel(model);
		}
	}

	private void initMultiMediaSupport() {
		AccountXml currentAccount = Instance.Registration.getDefaultAccount();
		// If there is no default account, or the account lists no types, every attachment type is
		// allowed.
		String allowedMedia = currentAccount != null ? currentAccount.getString("allowedAttachments") : "";
		if (TextUtils.isEmpty(allowedMedia)) {
			allowedMedia = "audio,document,image,video";
		}
		final String[] types = allowedMedia.split(",");
		final boolean multimediaSupported = MessageUtil.isMediaMessagingSupported() && types.length > 0;

		mMessageTextView.setMultimediaSupported(multimediaSupported);
		// The popup is built only on the first supported call; later calls just re-apply theme
		// colours to the existing popup.
		if (multimediaSupported) {
			if (mGalleryMenuPopup == null) {
				mGalleryMenuPopup = new GalleryMenuPopup(getContext(), R.layout.gallery_popup);
				mGalleryMenuPopup.setFocusable(false);
				View menuContainer = mGalleryMenuPopup.getContentView().findViewById(R.id.menu_container);
				Util.setDrawableColor(menuContainer.getBackground(),
						Theme.getColor("@message_bottom_container_background"));
				mGalleryMenuPopup.setButtonBgColor(Theme.getColor("@message_send_button_background"));

				// menu ids: 0 = voice, 1 = document, 2 = camera, 3 = gallery
				for (String type : types) {
					// The case labels compare the trimmed value, so entries such as "audio, image"
					// still match.
					switch (type.trim()) {
						case "video":
						case "image":
							if (type.trim().equals("image")) {
								mIsImageEnabled = true;
							}

							// Once video has been seen it stays enabled; the order of "image" and
							// "video" in the list does not matter. Both types add the camera and
							// gallery entries.
							if (!mIsVideoEnabled) {
								mIsVideoEnabled = type.trim().equals("video");
							}

							mGalleryMenuPopup.addMenu(2,
									getString(R.string.lbl_camera),
									Theme.getDrawable("@attachment_camera"));
							mGalleryMenuPopup.addMenu(3,
									getString(R.string.lbl_gallery),
									Theme.getDrawable("@attachment_gallery"));
							break;
						case "audio":
							mIsAudioEnabled = true;
							mGalleryMenuPopup.addMenu(0,
									getString(R.string.lbl_voice),
									Theme.getDrawable("@attachment_voice"));
							break;
						case "document":
							mGalleryMenuPopup.addMenu(1,
									getString(R.string.lbl_document),
									Theme.getDrawable("@attachment_file"));
					}
				}
				mGalleryMenuPopup.setOnMenuItemClickListener(mMenuPopupClickListener);
			} else {
				mGalleryMenuPopup.setButtonBgColor(Theme.getColor("@message_send_button_background"));
				mGalleryMenuPopup.updateMenuBgColor();
			}
		}
	}

	@Override
	public void showNotFoundAlert() {
		mComposeMessageView.setVisibility(View.GONE);
		mAlertView.setBackgroundColor(Theme.getColor("@toolbar_background_color"));
		mAlertView.setVisibility(View.VISIBLE);
	}

	@Override
	public String getMessageText() {
		return mMessageTextView.getText();
	}

	@Override
	public void setMessageText(String text, int selection) {
		mMessageTextView.setText(text);
		// A selection of zero or less leaves the cursor wherever setText put it.
		if(selection > 0) {
			mMessageTextView.setSelection(selection);
		}
	}

	@Override
	public List<GalleryItem> getAttachmentsList() {
		return mAttachmentsList;
	}

	@Override
	public void setAttachmentsList(List<GalleryItem> attachmentsList) {
		// A null list is ignored. Otherwise the given list object itself becomes the working list,
		// so later clears and removals here change the caller's list too. A new adapter is built
		// because the old one holds the previous list, and it inherits the current disabled state.
		if (attachmentsList != null) {
			mAttachmentsList = attachmentsList;
			mAdapter = new ThumbnailAdapter(mInflater, mAttachmentsList, this);
			mAdapter.setDisabled(mMessageTextView.isDisabled());
			mThumbListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void refreshAttachmentsList() {
		boolean notEmptyList = !mAttachmentsList.isEmpty();
		// An empty list skips the notify. The strip is hidden, and the text view is told whether
		// attachments exist so it can switch its actions.
		if (notEmptyList) {
			mAdapter.notifyDataSetChanged();
		}
		mThumbListView.setVisibility(notEmptyList ? View.VISIBLE : View.GONE);
		mMessageTextView.changeActions(notEmptyList);
	}

	@Override
	public void addItemsToAttachmentsList(Parcelable[] itemsArray) {
		// Each element is cast to GalleryItem, so any other Parcelable type throws a
		// ClassCastException.
		for (Parcelable item : itemsArray) {
			addItemToAttachmentsList((GalleryItem) item);
		}
	}

	@Override
	public void addItemToAttachmentsList(GalleryItem item) {
		// Duplicates are rejected using GalleryItem equality. The strip is not refreshed here;
		// callers must call refreshAttachmentsList.
		if (!mAttachmentsList.contains(item)) {
			mAttachmentsList.add(item);
		}
	}

	@Override
	public void onItemClick(int position) {
		// In selection mode a tap toggles the row's selection; otherwise it toggles the display of
		// message times.
		if (mConversationAdapter.isInSelectionMode()) {
			mConversationAdapter.selectItem(position);
		} else {
			mConversationAdapter.toggleTime();
		}
	}

	@Override
	public void onItemLongClick(int position) {
		// A long press enters selection mode and selects the pressed row as the first one.
		mConversationAdapter.showMessagesSelectionMode(true);
		mConversationAdapter.selectItem(position);
	}

	@Override
	public void onAttachmentClick(int position) {
		// Attachment taps follow the same selection rule as row taps; only outside selection mode
		// do they open the attachment through the listeners.
		if (mConversationAdapter.isInSelectionMode()) {
			mConversationAdapter.selectItem(position);
		} else {
			for (MessageDetailMvx.Listener listener : getListeners()) {
				listener.onMessageAttachmentClicked(position);
			}
		}
	}

	@Override
	public void onScrollReachedEndOfList(int position) {
		for (MessageDetailMvx.Listener listener : getListeners()) {
			listener.onScrollFinished(position);
		}
	}

	@Override
	public void onItemShowClicked(GalleryItem attachmentItem) {
		// Only images and videos can be previewed. The media type is passed as its enum constant
		// name; other types are ignored silently.
		if(attachmentItem.getMediaType() == MediaType.IMAGE || attachmentItem.getMediaType() == MediaType.VIDEO) {
			for (MessageDetailMvx.Listener listener : getListeners()) {
				listener.onAttachmentShowClicked(attachmentItem.getUri(), attachmentItem.getMediaType().name());
			}
		}
	}

	@Override
	public void onItemDeleteClicked(GalleryItem attachmentItem) {
		// The item is removed before the listeners are told, so they already see the updated list,
		// and then the strip is refreshed.
		mAttachmentsList.remove(attachmentItem);
		for (MessageDetailMvx.Listener listener : getListeners()) {
			listener.onAttachmentDeleteClicked(attachmentItem);
		}
		refreshAttachmentsList();
	}

	@Override
	public void onAddMediaClicked(View view) {
		// This relies on mGalleryMenuPopup having been built in initMultiMediaSupport, which
		// happens only when multimedia is supported. The popup is anchored to the send button.
		mGalleryMenuPopup.show(mSendButton);
	}

	@Override
	public void onDownloadRequested(long senderId, List<Long> messageIdList, boolean isRichData) {
		for (MessageDetailMvx.Listener l : getListeners()) {
			l.onDownloadRequested(senderId, messageIdList, isRichData);
		}
	}

	@Override
	public void sendComposingMessage(boolean isComposing) {
		for (MessageDetailMvx.Listener listener : getListeners()) {
			listener.sendComposingMessage(isComposing);
		}
	}

	private final GestureDetector.SimpleOnGestureListener mSendButtonGestureListener =
			new GestureDetector.SimpleOnGestureListener() {

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press reaches the listeners only when there is non-blank text or at least one
			// attachment. The parent method is still called afterwards.
			if (processUserAction()) {
				for (MessageDetailMvx.Listener l : getListeners()) {
					l.onSendMessageLongPressed(mMessageTextView.getText());
				}
			}
			super.onLongPress(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap is forwarded without checking for text or the disabled state.
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.onSendMessageDoubleTap(mMessageTextView.getText());
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A single tap is ignored while the compose view is disabled.
			if (!mMessageTextView.isDisabled()) {
				for (MessageDetailMvx.Listener l : getListeners()) {
					l.onSendMessageSingleTap(mMessageTextView.getText());
				}
			}
			return true;
		}
	};

	/**
	 * The positions match the menu ids given to addMenu in initMultiMediaSupport: 0 voice, 1
	 * document, 2 camera, 3 gallery. The document and gallery pickers get the "send to" label
	 * built from mTitle, which is null until setTitleText is called.
	 */
	MenuPopup.OnMenuItemClickListener mMenuPopupClickListener = (position) -> {
		String sendTo = getString(R.string.send_to, mTitle);
		if (position == 0) {
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.openVoiceRecording();
			}
		} else if (position == 1) {
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.openDocument(sendTo, mIsAudioEnabled);
			}
		} else if (position == 2){
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.openCamera(mIsImageEnabled, mIsVideoEnabled);
			}
		} else if (position == 3) {
			for (MessageDetailMvx.Listener l : getListeners()) {
				l.openGallery(sendTo, mIsImageEnabled, mIsVideoEnabled);
			}
		} else {
			LOG.bug("Unknown type of menu click item: " + position);
		}
	};

	private boolean processUserAction() {
		// The long press uses this check; text made only of whitespace counts as empty.
		return !TextUtil.isStringEmptyOrBlank(mMessageTextView.getText()) || !mAttachmentsList.isEmpty();
	}
}

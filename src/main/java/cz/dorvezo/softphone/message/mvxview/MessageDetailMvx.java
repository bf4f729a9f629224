/*
 * Defines the view contract of the message detail screen. A controller drives the compose area,
 * attachments, typing indicator, toolbar and contact header through these methods. User actions
 * come back through Listener. initView takes a ConversationListModel, which supplies the messages,
 * and a ConversationActionMenu, which fills and handles the menu for selected messages.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.net.Uri;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.util.Collection;
import java.util.List;

public interface MessageDetailMvx extends ObservableViewMvx<MessageDetailMvx.Listener>
{
	/**
	 * Comma-joined list of every attachment type: "audio,document,image,video".
	 */
	String DEFAULT_ALLOWED_ATTACHMENTS = MessageDetailMvx.MENU_TYPE_AUDIO + "," + MessageDetailMvx.MENU_TYPE_DOCUMENT+ "," +MessageDetailMvx.MENU_TYPE_IMAGE+ "," + MessageDetailMvx.MENU_TYPE_VIDEO;

	/**
	 * Distinct indices 0 to 3 naming the attachment menu entries.
	 */
	int MENU_VOICE = 0;
	int MENU_DOCUMENTS = 1;
	int MENU_CAMERA = 2;
	int MENU_GALLERY = 3;

	/**
	 * Type names combined into DEFAULT_ALLOWED_ATTACHMENTS.
	 */
	String MENU_TYPE_AUDIO = "audio";
	String MENU_TYPE_DOCUMENT = "document";
	String MENU_TYPE_IMAGE = "image";
	String MENU_TYPE_VIDEO = "video";

	void initView(ConversationListModel list, ConversationActionMenu actionMenu);

	void showMediaInProgress(MessageEvent messageEvent);

	void hideMediaInProgress();

	void setupMediaInProgress();

	boolean isComposeViewDisabled();

	void setComposeViewDisabled(boolean composeViewDisabled);

	void showNotFoundAlert();

	/**
	 * The index selects an entry in the attachment list.
	 */
	void setAttachmentInProgress(int index);

	void setAttachmentProcessed(int index, boolean processed);

	void showTypingStatus(boolean show);

	ViewGroup getAddressViewContainer();

	void setContactNameText(String text);

	void setContactNumberText(String text);

	void setMessageText(String text, int position);

	void clearComposeView();

	ViewGroup getRecorderViewContainer();

	View getToolbarInfoView();

	String getMessageText();

	void setAttachmentsList(List<GalleryItem> list);

	List<GalleryItem> getAttachmentsList();

	void addItemToAttachmentsList(GalleryItem attachment);

	void addItemsToAttachmentsList(Parcelable[] parcels);

	void refreshAttachmentsList();

	void dismissActionMenu();

	void scrollListToEnd(boolean withAnimation);

	void refreshMessagesList();

	/**
	 * Sets the contact name in the header and whether the address view is shown.
	 */
	void setupContactInfo(String contactName, boolean addressViewVisible);

	void setSendingAccount(String peerUri);

	void enableSendButton(boolean enable);

	void setTitleText(String text);

	View getEventListView();

	void showToolbar(boolean show);

	void showComposeMessageView(boolean show);

	Toolbar getToolbar();

	/**
	 * Read access to the conversation's messages by position, plus the unread count and the latest
	 * outgoing message.
	 */
	public interface ConversationListModel
	{
		int getCount();

		MessageEvent getItem(int position);

		int getUnreadCount();

		MessageEvent getLastOutgoingItem();
	}

	/**
	 * Refreshes the action menu for the current selection and handles its item clicks; a click
	 * handler returns a boolean result. It also exposes an AppCompatDelegate.
	 */
	public interface ConversationActionMenu
	{

		void onUpdateActionMenu(Menu actionMenu, Collection<MessageEvent> selectedMessages);

		boolean onActionMenuItemClick(int menuId, Collection<MessageEvent> selectedMessages);

		AppCompatDelegate getDelegate();
	}

	public interface Listener
	{
		/**
		 * User click on send button to send message.
		 *
		 * @param message that will be sent
		 */
		void onSendMessageSingleTap(String message);

		/**
		 * User double-clicks on send button.
		 */
		void onSendMessageDoubleTap(String message);

		/**
		 * Called when the send button is long-pressed, with the message text.
		 */
		void onSendMessageLongPressed(String message);

		/**
		 * Reports whether the user is currently typing.
		 */
		void sendComposingMessage(boolean isTyping);

		void onSelectAccountClicked();

		void onContactInfoClicked();

		void onScrollStateChanged(int scrollState);

		/**
		 * Receives the total item count once scrolling finishes.
		 */
		void onScrollFinished(int totalItemCount);

		void openDocument(String extensions, boolean planUpload);

		void openGallery(String extensions, boolean isImage, boolean isVideo);

		void openCamera(boolean isImage, boolean isVideo);

		void openVoiceRecording();

		void onAttachmentDeleteClicked(GalleryItem attachment);

		void onAttachmentShowClicked(Uri uri, String mimeType);

		/**
		 * Receives the event id, a list of attachment ids and a flag for downloading all of them.
		 */
		void onDownloadRequested(long eventId, List<Long> attachments, boolean all);

		void onMessageAttachmentClicked(int index);
	}
}

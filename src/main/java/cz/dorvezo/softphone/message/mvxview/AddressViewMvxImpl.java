/*
 * Builds the recipient-entry view of the message composer. Typed text, taps on contacts and a
 * phone-number picker dialog all end in addNumberToRecipientsList. That method resolves each
 * address to a canonical form, appends a bubble view to mAddressLayout, and appends to two
 * index-aligned lists: mListCanonical (live data returned to callers) and mListHumanReadable.
 * Bubbles follow one leading non-bubble child in mAddressLayout, so list index i maps to child i +
 * 1. Deletion is two-step, driven by mDelCount: the last bubble is first highlighted or focused,
 * and only then removed.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.softphone.contact.ContactAdapter;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.contact.PhoneNumberAdapter;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.AddressEditText;
import cz.dorvezo.softphone.message.AddressLayout;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.softphone.widget.ImageButton;
import cz.dorvezo.util.InternalLiveData;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressViewMvxImpl extends BaseObservableViewMvx<AddressViewMvx.Listener> implements AddressViewMvx, ContactAdapter.OnContactClicked
{
	/**
	 * Separator used both to split typed text into addresses and to join display names; for
	 * example "alice, bob" splits into "alice" and "bob".
	 */
	public static final String RECIPIENT_SEPARATE_SHOW = ", ";

	private static final Log LOG = new Log(AddressViewMvxImpl.class);
	/**
	 * Maximum number of results requested from the contact loader per search.
	 */
	private static final int SEARCH_LIMIT = 50;
	/**
	 * Height cap for the bubble scroll view: below it the scroll view wraps its content, and at or
	 * above it the height is fixed so the bubbles scroll.
	 */
	private static final int MAX_ADDRESS_VIEW_HEIGHT = Units.dp(140.0F);

	private LayoutInflater mInflater;
	private ContactAdapter mAdapter;
	private ContactLoader mContactLoader;
	private ImageLoader mImageLoader;
	private InputMethodManager mInputMethodManager;
	private int mColor;
	/**
	 * Counts delete presses made on empty input while bubbles exist; only removeRecipientView
	 * resets it to 0.
	 */
	private int mDelCount;
	/**
	 * Last height applied by the global-layout listener, so the layout params change and a
	 * relayout is requested only when the chosen height differs.
	 */
	private int mLastAddressViewHeight;
	/**
	 * Pending debounced search, cancelled before each new text change is handled.
	 */
	private Runnable mSearchRunnable;
	/**
	 * Display names in the same order as mListCanonical; both lists must stay index-aligned with
	 * the bubbles.
	 */
	private List<String> mListHumanReadable;
	private InternalLiveData<List<String>> mListCanonical;

	private ImageButton mBackButton;
	private FloatActionButton mDeleteButton;
	private AddressEditText mAddressInput;
	private final View mAddressContainerView;
	private AddressLayout mAddressLayout;
	private ContactListView mContactList;
	private TextView mRecipientsView;
	private TextView mContactFilter;
	private ScrollView mScrollView;

	View.OnClickListener mBackClickListener = view -> {
		for (Listener l : getListeners())
		{
			l.onBackClick();
		}
	};

	/**
	 * Trace with bubbles present and empty input: the first press highlights the last bubble
	 * (mDelCount 0→1, nothing removed), and the second press focuses it (1→2), which passes the >
	 * 1 check and removes it. If handleDelKey returns false, the input holds text or no bubble
	 * exists, and the press clears the input instead.
	 */
	View.OnClickListener mDeleteKeyClickListener = view -> {
		if (!handleDelKey())
		{
			mAddressInput.setText("");
		}
		else
		{
			if (mDelCount > 1)
			{
				// The last child is the newest bubble; its tag holds the canonical address set in
				// createRecipientsBubble.
				View view2remove = mAddressLayout.getChildAt(mAddressLayout.getChildCount() - 1);
				removeRecipientView(view2remove, (String)view2remove.getTag());
			}
		}
	};

	public AddressViewMvxImpl(Context context, Lifecycle lifecycle, ViewGroup container, ContactLoader contactLoader, ImageLoader imageLoader)
	{
		mInflater = LayoutInflater.from(context);
		// With a non-null container the inflated layout is attached to it, and the container
		// itself is returned as the root view.
		View rootView = mInflater.inflate(R.layout.address_layout, container);
		setRootView(rootView);

		mContactLoader = contactLoader;
		mAdapter = new ContactAdapter(context, lifecycle, imageLoader, mContactLoader);
		mAdapter.setShowActions(false);
		mAdapter.setOnContactClicked(this);

		mImageLoader = imageLoader;
		// Search results from the loader arrive through this listener and refresh the contact
		// list.
		mContactLoader.setListener(mAdapter::notifyDataSetChanged);

		// The canonical list starts empty and is changed in place through updateValue, so
		// observers of the live data see each add and remove.
		mListCanonical = new InternalLiveData<>(new ArrayList<>());
		mListHumanReadable = new ArrayList<>();

		mInputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mBackButton = findViewById(R.id.back_btn);
		mDeleteButton = findViewById(R.id.delete_btn);
		mAddressInput = findViewById(R.id.address_input);
		mAddressContainerView = findViewById(R.id.address_container);
		mAddressLayout = findViewById(R.id.addressbar);
		mContactList = findViewById(R.id.contactListView);
		mRecipientsView = findViewById(R.id.address_text);
		mContactFilter = findViewById(R.id.button_contact_filter);
		mScrollView = findViewById(R.id.addressbar_scrollview);

		mContactList.setAdapter(mAdapter);
		mColor = getColor(R.color.address_bubble_bg);

		int pressedColor = getColor(R.color.call_action_button_pressed_bg);
		mBackButton.setBackgroundRippleColor(pressedColor, 1);
		// The back arrow is mirrored for right-to-left layouts.
		Drawable backDrawable = DrawableUtil.getRtlMirroredDrawable(getDrawable(R.drawable.ic_arrow_back_24dp));
		mBackButton.setIconDrawable(backDrawable);

		mDeleteButton.setBackgroundRippleColor(pressedColor, 1);
		Drawable delDrawable = getDrawable(R.drawable.ic_close_24dp);
		mDeleteButton.setIconDrawable(delDrawable);

		mBackButton.setOnClickListener(mBackClickListener);
		mDeleteButton.setOnClickListener(mDeleteKeyClickListener);
		mRecipientsView.setOnClickListener(view -> showRecipientsInBubble());

		// Runs on every layout pass. Example: once the bubbles reach 140dp, h switches from
		// WRAP_CONTENT to the cap and the scroll view stops growing.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			int h = mAddressLayout.getHeight() < MAX_ADDRESS_VIEW_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : MAX_ADDRESS_VIEW_HEIGHT;
			if(mLastAddressViewHeight != h)
			{
				mScrollView.getLayoutParams().height = h;
				mScrollView.requestLayout();
			}
			mLastAddressViewHeight = h;
		});

		mAddressInput.setOnClickListener(view -> showContactList(true));

		// Losing focus commits any leftover typed text: it is split on the separator, each part is
		// added as a recipient, and the input is cleared.
		mAddressInput.setOnFocusChangeListener((view, hasFocus) -> {
			if (!hasFocus)
			{
				String text = mAddressInput.getText().toString();
				if (!TextUtils.isEmpty(text))
				{
					String[] addresses = text.split(RECIPIENT_SEPARATE_SHOW);
					for (String address : addresses)
					{
						addNumberToRecipientsList(address);
					}
					mAddressInput.setText("");
				}
			}
			else
			{
				// The keyboard request is posted so it runs after the focus change has been
				// applied.
				mAddressInput.post(() -> mInputMethodManager.showSoftInput(mAddressInput, InputMethodManager.SHOW_IMPLICIT));
			}
		});

		// Set after the focus listener, so this initial focus also takes the keyboard branch
		// above.
		mAddressInput.requestFocus();
		// Unlike the delete button, the result of handleDelKey is ignored here, so this only
		// highlights or focuses the last bubble. Removal then comes from the bubble's own key
		// listener once it has focus.
		mAddressInput.setOnSoftKeyListener(keyEvent -> {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL)
			{
				handleDelKey();
			}
		});

		mAddressInput.addTextChangedListener(new TextChangedListener()
		{
			// Last text seen, so that a change leaving the text the same does not start another
			// search.
			String previousQuery = "";

			@Override
			public void onChanged(String s)
			{
				// Each change cancels the pending search, so only text left unchanged for 200 ms
				// is searched.
				AndroidUtil.handler.removeCallbacks(mSearchRunnable);
				if (!TextUtils.isEmpty(s))
				{
					showContactList(true);
				}

				// A separator in the text commits everything before its last occurrence; for
				// example "bob, " gives index 3 and adds "bob".
				int lastIndexOf = s.lastIndexOf(RECIPIENT_SEPARATE_SHOW);
				if (lastIndexOf == -1)
				{
					// search for matching contact while user is typing
					if (!s.equals(previousQuery))
					{
						String finalQuery = s;
						mSearchRunnable = () -> mContactLoader.searchContacts(finalQuery, SEARCH_LIMIT);
						AndroidUtil.handler.postDelayed(mSearchRunnable, 200);
					}
				}
				else
				{
					// User typed separator, we add text from begin to separator as recipient
					String lastAddress = s.substring(0, lastIndexOf);
					if (!TextUtils.isEmpty(lastAddress))
					{
						addNumberToRecipientsList(lastAddress);
					}
					mAddressInput.setText("");
				}

				previousQuery = s;
				mAddressInput.requestLayout();
			}
		});

		// The address container is anchored below the filter button when it is shown, and after
		// the back button otherwise.
		RelativeLayout.LayoutParams addressContainerParams = (RelativeLayout.LayoutParams)mAddressContainerView.getLayoutParams();

		ContactFilter contactFilter = ContactFilterHelper.getCurrentContactFilter();
		if (ContactFilterHelper.isMultipleContactSources())
		{
			mContactFilter.setVisibility(View.VISIBLE);
			mContactFilter.setText(contactFilter.getLabel());
			// when we show contact filter widget, we layout below it
			addressContainerParams.addRule(RelativeLayout.BELOW, R.id.button_contact_filter);
			mContactFilter.setOnClickListener(view -> {
				// The source count is checked again on every click; with a single source the click
				// does nothing.
				if (!ContactFilterHelper.isMultipleContactSources())
				{
					return;
				}

				PopupMenu popup = new PopupMenu(getContext(), view);
				ContactFilterHelper.populateMenu(popup.getMenu());
				ViewUtil.API.applyFontToMenu(popup.getMenu(), true);

				// A new filter is applied to the loader and the current text is searched again, so
				// the list reflects the filter at once; the button then shows the chosen item's
				// title.
				popup.setOnMenuItemClickListener(item -> {
					mContactLoader.setGuiFilter(ContactFilterHelper.filterFromMenuItemId(item.getItemId()));
					String text = mAddressInput.getText().toString();
					if (!TextUtils.isEmpty(text))
					{
						mContactLoader.searchContacts(text, SEARCH_LIMIT);
					}
					mContactFilter.setText(item.toString());
					return true;
				});

				popup.show();
			});
		}
		else
		{
			RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)mBackButton.getLayoutParams();
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mBackButton.setLayoutParams(btnParams);
			addressContainerParams.addRule(RelativeLayout.END_OF, R.id.back_btn);
			mContactFilter.setVisibility(View.GONE);
		}
		// Applied after either branch has added its rule.
		mAddressContainerView.setLayoutParams(addressContainerParams);
	}

	/**
	 * A canonical address that is already listed is toggled off instead of added twice. Listeners
	 * are notified after each add.
	 */
	@Override
	public void addNumberToRecipientsList(String address)
	{
		String useAddress = address.trim();

		String strippedAddress = Utils.stripNumber(useAddress, useAddress);

		// Input that is empty after trimming and stripping is ignored.
		if (TextUtils.isEmpty(strippedAddress))
		{
			return;
		}

		StreamParty match = new StreamParty();
		match.setCurrentTransportUri(address);
		match.match(null);
		// The display name defaults to the address passed in and is replaced by the matched
		// party's name when that name is non-empty.
		String displayName = address;
		if (!TextUtils.isEmpty(match.displayName))
		{
			displayName = match.displayName;
		}

		// Try-with-resources closes the resolved address once the canonical and human-readable
		// forms have been read.
		try (ResolvedPeerAddress peerAddress = new ResolvedPeerAddress(strippedAddress))
		{
			String canonical = peerAddress.get();

			// an already added recipient is removed again
			if (mListCanonical.getValue().contains(canonical))
			{
				// Finds the list position of the duplicate, which is also its bubble's position
				// minus one.
				int index = -1;
				for (int i = 0; i < mListCanonical.getValue().size(); i++)
				{
					if (mListCanonical.getValue().get(i).equals(canonical))
					{
						index = i;
						break;
					}
				}
				removeChild(index, canonical);
				return;
			}

			if (TextUtils.isEmpty(displayName))
			{
				displayName = peerAddress.getHumanReadable();
			}

			// Appended last, so with n recipients already listed the bubble lands at child index n
			// + 1, matching list index n.
			mAddressLayout.addView(createRecipientsBubble(match, displayName, canonical, match.hashCode()));

			ContactId contactId = match.contactId;
			// Any child beyond the leading one is a bubble, so the "To" hint is cleared.
			if (mAddressLayout.getChildCount() > 1)
			{
				mAddressInput.setHint("");
			}

			mListCanonical.updateValue(listCanonical -> listCanonical.add(canonical));
			mListHumanReadable.add(displayName);
			for (Listener listener : getListeners())
			{
				listener.onRecipientViewsChanged();
			}
		}
	}

	@Override
	public void showContactList(final boolean visible)
	{
		if (mContactList != null)
		{
			mContactList.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public InternalLiveData<List<String>> getRecipientsList()
	{
		// Returns the live data object itself, so callers observe later changes.
		return mListCanonical;
	}

	public void onDestroy()
	{
	}

	/**
	 * The label shows the given display name, and the tag holds the canonical address that the
	 * delete-button path reads back.
	 */
	private View createRecipientsBubble(final StreamParty streamParty, final String phoneNumber, final String canonical, final int tag)
	{
		final View addressBubbleView = mInflater.inflate(R.layout.address_bubble, null);
		final TextView nameLabel = addressBubbleView.findViewById(R.id.name_view);
		ImageView photoView = addressBubbleView.findViewById(R.id.photo_view);
		addressBubbleView.setBackground(DrawableUtil.getRoundRect(mColor, Units.dp(15.0F)));

		// The avatar arrives asynchronously and is set on the bubble's image view when the loader
		// calls back.
		mImageLoader.loadStreamPartyAvatar(streamParty, false, (bitmap) -> {
			Drawable avatarDrawable = AvatarDrawable.getDrawableFromBitmap(bitmap, phoneNumber, canonical);
			photoView.setImageDrawable(avatarDrawable);
		});

		nameLabel.setText(phoneNumber);
		addressBubbleView.setTag(canonical);
		// DEL presses on a bubble are always consumed, but only a focused bubble is removed. This
		// completes the flow where the input's DEL key first moves focus to the last bubble.
		addressBubbleView.setOnKeyListener((view, i, keyEvent) -> {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DEL)
			{
				if (view.isFocused())
				{
					removeRecipientView(view, canonical);
				}
				return true;
			}
			return false;
		});
		addressBubbleView.setClickable(true);
		return addressBubbleView;
	}

	/**
	 * Switches from the collapsed recipients text back to the editable bubble layout and shows the
	 * contact list.
	 */
	private void showRecipientsInBubble()
	{
		mAddressLayout.setVisibility(View.VISIBLE);
		mAddressInput.requestFocus();
		mRecipientsView.setVisibility(View.GONE);
		mContactList.setVisibility(View.VISIBLE);
	}

	private String getInputAddress()
	{
		return mAddressInput.getText().toString().trim();
	}

	/**
	 * Removes position index from both lists and the bubble at child index + 1. When only the
	 * leading child remains, the "To" hint is restored.
	 */
	private void removeChild(int index, String canonical)
	{
		mListCanonical.updateValue(listCanonical -> listCanonical.remove(index));
		mListHumanReadable.remove(index);
		mAddressLayout.removeView(mAddressLayout.getChildAt(index + 1));
		if (mAddressLayout.getChildCount() == 1)
		{
			mAddressInput.setHint(getString(R.string.lbl_to));
		}
	}

	/**
	 * Returns false when the input holds text or no bubble exists, so the caller can treat the key
	 * as ordinary editing. Otherwise the first press paints the last bubble in the delete color. A
	 * press made when mDelCount is 1, or when that bubble already has focus, moves focus to it
	 * instead.
	 */
	private boolean handleDelKey()
	{
		// Read before the checks; when no bubble exists this is the leading child and is left
		// unused.
		View view2remove = mAddressLayout.getChildAt(mAddressLayout.getChildCount() - 1);
		if (!TextUtils.isEmpty(getInputAddress()))
		{
			return false;
		}

		if (mAddressLayout.getChildCount() > 1)
		{
			if (mDelCount != 1 && !view2remove.hasFocus())
			{
				view2remove.setBackground(DrawableUtil.getRoundRect(getColor(R.color.address_bubble_del_bg), Units.dp(15.0F)));
			}
			else
			{
				view2remove.requestFocus();
			}
			mDelCount++;
			return true;
		}
		return false;
	}

	/**
	 * Joins display names with the separator and drops the trailing one; for example
	 * ["Alice","Bob"] builds "Alice, Bob, " and returns "Alice, Bob". An empty list returns "".
	 */
	private String getRecipients()
	{
		StringBuilder sb = new StringBuilder();
		for (String recipient : mListHumanReadable)
		{
			sb.append(recipient).append(RECIPIENT_SEPARATE_SHOW);
		}
		if (sb.length() > RECIPIENT_SEPARATE_SHOW.length())
		{
			sb.delete(sb.length() - RECIPIENT_SEPARATE_SHOW.length(), sb.length());
		}
		return sb.toString();
	}

	/**
	 * Replaces the live data value directly; bubbles and display names are not rebuilt from it.
	 */
	public void setRecipientsList(List<String> recipients)
	{
		mListCanonical.setValue(recipients);
	}

	public void setNextFocusDown(int nextId)
	{
		mAddressInput.setNextFocusDownId(nextId);
	}

	/**
	 * A contact with no phones is ignored, and one with several opens a number picker. A single
	 * number is added at once, then the input is cleared and refocused.
	 */
	@Override
	public void onContactClicked(final Contact contact, ContactAdapter.ClickType clickType)
	{
		if (contact.getPhones() == null || contact.getPhones().size() == 0)
		{
			return;
		}

		if (contact.getPhones().size() > 1)
		{
			displayContactListDialog(contact);
		}
		else
		{
			addNumberToRecipientsList(contact.getPhones().get(0).uri);
			mAddressInput.setText("");
			mAddressInput.requestFocus();
		}
	}

	/**
	 * Needs an Activity context to build the dialog; with any other context it logs a warning and
	 * shows nothing.
	 */
	private void displayContactListDialog(final Contact contact)
	{
		Context context = getContext();
		if (context instanceof Activity)
		{
			context = (Activity)context;
		}
		else
		{
			LOG.warning("Don't have activity context!");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(((Activity)context));
		final View numberPickerView = mInflater.inflate(R.layout.contact_select, null);
		builder.setView(numberPickerView);
		final ListView phoneList = numberPickerView.findViewById(R.id.phone_list);

		TextView contactName = numberPickerView.findViewById(R.id.contact_name);
		contactName.setText(contact.getDisplayName());

		PhoneNumberAdapter adapter = new PhoneNumberAdapter(((Activity)context), contact);
		phoneList.setAdapter(adapter);
		// Created before the item listener is set, so a tap on a number can add it and then
		// dismiss this dialog.
		final AlertDialog dialog = builder.create();
		phoneList.setOnItemClickListener((parent, view, position, id) -> {
			addNumberToRecipientsList(contact.getPhones().get(position).uri);
			mAddressInput.setText("");
			mAddressInput.requestFocus();
			dialog.dismiss();
		});
		ViewUtil.setDialogShowListener(dialog);
		dialog.show();
	}

	/**
	 * The child index minus one gives the list position, because of the leading non-bubble child.
	 * The counter is reset so the next deletion starts at the highlight step again.
	 */
	private void removeRecipientView(View view, String canonical)
	{
		removeChild(mAddressLayout.indexOfChild(view) - 1, canonical);
		mDelCount = 0;
		for (Listener listener : getListeners())
		{
			listener.onRecipientViewsChanged();
		}
	}
}

/*
 * Backs a RecyclerView detail screen for a single contact. The constructor flattens the contact
 * into an ordered list of rows: phones, emails, URLs, nickname, one combined company row,
 * birthday, addresses and notes. It also loads two dial action lists. Binding renders phone, email
 * and URL rows as actionable rows and every other type as plain text. A divider is drawn where the
 * entry type changes. Single, double and long taps on a row go through performAction, which places
 * a call, opens an email intent or opens a browser.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.softphone.app.DetailActivityAdapter;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.GestureDetector;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailAdapter extends DetailActivityAdapter<ContactDetailAdapter.EntryHolder> {

	/**
	 * Row type codes; 1 to 3 are the actionable types that isUriType accepts.
	 */
	public static final int TYPE_URL = 3;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_COMPANY = 4;
	public static final int TYPE_ADDRESS = 5;
	public static final int TYPE_BIRTHDAY = 6;
	public static final int TYPE_NOTES = 7;
	public static final int TYPE_NICK_NAME = 8;

	private Contact mContactData;

	private ArrayList<DialAction> mItemDialActions;
	private ArrayList<DialAction> mSmartItemDialActions;
	private ArrayList<ContactEntry> mEntries;

	/**
	 * Theme colour used for action icons and for the actions of phone numbers that are not smart
	 * contacts.
	 */
	private int mColorCode;

	/**
	 * Creates the adapter with the given data.
	 *
	 * @param context     The application context.
	 * @param contactData The contact data for this adapter.
	 */
	public ContactDetailAdapter(Context context, Contact contactData) {
		super(context);
		mContactData = contactData;

		mEntries = new java.util.ArrayList<>();
		mColorCode = Theme.getColor("@contact_detail_number_color");

		for (Contact.Entry phone : mContactData.getPhones()) {
			// For phone rows, data holds cUri, which is used for dialing, and uri holds the
			// human-readable number that the row displays.
			mEntries.add(new ContactEntry(TYPE_PHONE, phone.cUri, phone.label, new ResolvedPeerAddress(phone.uri).getHumanReadable()));
		}
		for (Contact.Entry email : mContactData.getEmails()) {
			mEntries.add(new ContactEntry(TYPE_EMAIL, email.cUri, email.label));
		}
		for (Contact.Entry url : mContactData.getUrls()) {
			mEntries.add(new ContactEntry(TYPE_URL, url.cUri, url.label));
		}

		// Company, job title and department collapse into a single TYPE_COMPANY row joined by
		// newlines, and the company is skipped when it equals the display name. For example, an
		// empty company, title "Engineer" and department "Sales" give "Engineer\nSales".
		List<String>details = new ArrayList<>();
		List<String>nickNames = new ArrayList<>(2);
		String company = mContactData.getCompany();
		String title = mContactData.getJobTitle();
		String nickname = mContactData.getNickName();
		String department = mContactData.getDepartment();
		if (!TextUtils.isEmpty(company) && !TextUtils.equals(company, mContactData.getDisplayName())) {
			details.add(company);
		}

		if (!TextUtils.isEmpty(title)) {
			details.add(title);
		}

		if (!TextUtils.isEmpty(department)) {
			details.add(department);
		}

		if (!TextUtils.isEmpty(nickname)) {nickNames.add(nickname);}

		
		// The list holds at most one nickname, so the join yields that nickname unchanged.
		if (!nickNames.isEmpty()) {mEntries.add(new ContactEntry(TYPE_NICK_NAME, TextUtils.join("\n", nickNames), null));}

		if (!details.isEmpty()) {
			mEntries.add(new ContactEntry(TYPE_COMPANY, TextUtils.join("\n", details), null));
		}

		if (!TextUtils.isEmpty(mContactData.getBirthday())) {
			mEntries.add(new ContactEntry(TYPE_BIRTHDAY, mContactData.getBirthday(), null));
		}

		for (Contact.AddressEntry entry : mContactData.getAddress()) {
			mEntries.add(new ContactEntry(TYPE_ADDRESS, entry.address, entry.label));
		}

		if (!TextUtils.isEmpty(mContactData.getNotes())) {
			mEntries.add(new ContactEntry(TYPE_NOTES, mContactData.getNotes(), null));
		}

		// The smart list is used for phone numbers found among smart contacts, the other list for
		// all remaining numbers.
		mItemDialActions = Utils.loadDialActions(SoftphoneGuiContext.instance().contactDetailDialActions);
		mSmartItemDialActions = Utils.loadDialActions(SoftphoneGuiContext.instance().contactDetailDialActionsSmart);
	}

	@Override
	public EntryHolder onCreateEntryViewHolder(ViewGroup parent) {
		View view = mInflater.inflate(R.layout.contact_detail_row, parent, false);
		return new EntryHolder(view);
	}

	@Override
	protected void onBindEntryViewHolder(EntryHolder holder, int position) {
		ContactEntry entry = mEntries.get(position);
		// The entry is stored on the holder so that gesture callbacks act on the row currently
		// bound, even after the holder is recycled.
		holder.entry = entry;
		if (isUriType(entry)) {
			bindUriHolder(entry, holder);
		} else {
			bindMiscHolder(entry, holder);
		}

		// The bottom divider needs a type change after this row and is never shown on the first
		// row or the last two rows. For types [PHONE, PHONE, EMAIL], position 0 gets a top
		// divider, position 1 gets none (the check 1 < 1 fails), and position 2 gets a top
		// divider.
		boolean largeBottomMargin = position > 0 && position < mEntries.size() - 2 && mEntries.get(position + 1).type != entry.type;
		boolean largeTopMargin = position == 0 || mEntries.get(position - 1).type != entry.type;

		holder.topDivider.setVisibility(largeTopMargin ? View.VISIBLE : View.GONE);
		holder.bottomDivider.setVisibility(largeBottomMargin ? View.VISIBLE : View.GONE);
	}

	private void bindUriHolder(final ContactEntry entry, EntryHolder holder) {
		// Clickability and action visibility are reset because a recycled holder may last have
		// been bound as a plain-text row.
		holder.itemView.setClickable(true);
		holder.actionsView.setVisibility(View.VISIBLE);
		final String data = entry.data;
		switch (entry.type) {
			case TYPE_EMAIL: {
				holder.phoneNumber.setText(data);
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.email));
				// INVISIBLE rather than GONE keeps the flag's layout space.
				holder.flagView.setVisibility(View.INVISIBLE);

				View.OnClickListener onClickListener = v -> sendEmail(data);

				addSingleActionView(holder.actionsView, R.drawable.ic_email_white_24px, onClickListener);

				break;
			}
			case TYPE_URL: {
				holder.phoneNumber.setText(data);
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.cd_website));
				holder.flagView.setVisibility(View.INVISIBLE);

				View.OnClickListener onClickListener = v -> openUrl(data);

				addSingleActionView(holder.actionsView, R.drawable.web, onClickListener);
				break;
			}
			case TYPE_PHONE: {
				holder.phoneNumber.setText(entry.uri);
				holder.phoneLabel.setText(entry.label);
				// A number counts as smart when Smart.find returns non-null for its data.
				boolean isSmart = Instance.Contacts.Smart.find(data) != null;

				if (isSmart) {
					holder.phoneNumber.setTextColor(Theme.getColorInt("@contact_smart"));
				}

				// With fewer than two phones the action buttons are hidden; row gestures still
				// work.
				if (mContactData.getPhones().size() < 2) {
					holder.actionsView.setVisibility(View.GONE);
				} else {
					Utils.addActionViews(holder.actionsView, data, isSmart,
							isSmart ? mSmartItemDialActions : mItemDialActions, mInflater, R.layout.contact_detail_list_action,
							isSmart ? Theme.getColorInt("@contact_smart") : mColorCode,
							"contact_detail_list");
				}
				ResolvedPeerAddress address = new ResolvedPeerAddress(data);
				// The flag is shown only when a country resolves and a drawable exists for its
				// code.
				if (address.isCountryResolved()) {
					Drawable smartDrawable = Utils.getSmartContactDrawable(address.getCountryOlympicCode());
					if (smartDrawable != null) {
						holder.flagView.setImageDrawable(smartDrawable);
						holder.flagView.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}

	private void bindMiscHolder(ContactEntry entry, EntryHolder holder) {
		// Plain-text rows show data only: no actions, no flag and no click.
		holder.phoneNumber.setText(entry.data);
		holder.actionsView.setVisibility(View.GONE);
		holder.flagView.setVisibility(View.INVISIBLE);
		holder.itemView.setClickable(false);
		switch (entry.type) {
			case TYPE_ADDRESS: {
				// The address label is formatted into the string resource.
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.contact_address, entry.label));
				break;
			}
			case TYPE_BIRTHDAY: {
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.contact_birthday));
				break;
			}
			case TYPE_NOTES: {
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.contact_notes));
				break;
			}
			case TYPE_COMPANY: {
				holder.phoneLabel.setText(AndroidUtil.getString(R.string.contact_company));
				break;
			}
			case TYPE_NICK_NAME: {holder.phoneLabel.setText(AndroidUtil.getString(R.string.contact_nick_name));  break;}
		}
	}

	/**
	 * Reuses the first child of the action container and inflates one only when the container is
	 * empty. Any further children, such as those left by an earlier phone binding, are hidden.
	 */
	private void addSingleActionView(LinearLayout actionsView, int drawable, View.OnClickListener onClickListener) {
		if (actionsView.getChildCount() == 0) {
			mInflater.inflate(R.layout.contact_detail_list_action, actionsView);
		}

		ImageView actionView = (ImageView) actionsView.getChildAt(0);
		actionView.setVisibility(View.VISIBLE);

		Drawable actionEmailDrawable = AndroidUtil.getDrawable(drawable);
		actionView.setImageDrawable(actionEmailDrawable);
		// The tint is applied to the drawable after it has been set on the view.
		DrawableUtil.setDrawableColor(actionEmailDrawable, mColorCode);

		actionView.setOnClickListener(onClickListener);

		for (int i = 1; i < actionsView.getChildCount(); i++) {
			actionsView.getChildAt(i).setVisibility(View.GONE);
		}
	}

	@Override
	protected int getEntriesCount() {
		return mEntries.size();
	}

	private void performAction(ContactEntry entry, DialActionSet actionType) {
		// The entry can be null when a gesture arrives before the holder has been bound.
		if (entry == null) {return;}

		switch (entry.type) {
			case TYPE_PHONE:
				// Only phone rows use the action set; email and URL rows do the same thing for
				// every gesture.
				Utils.performCallAction(entry.data, actionType, "contact_detail", null);
				break;
			case TYPE_EMAIL:
				sendEmail(entry.data);
				break;
			case TYPE_URL:
				openUrl(entry.data);
				break;
		}
	}

	private void performCallActionForNumber(DialAction dialAction, ContactEntry entry) {
		if (entry != null && isUriType(entry)) {
			DialActionSet actionSet = DialActionSet.dialActionSetForDialAction(dialAction);
			performAction(entry, actionSet);
		}
	}

	private boolean isUriType(ContactEntry entry) {
		return entry.type == TYPE_EMAIL || entry.type == TYPE_PHONE || entry.type == TYPE_URL;
	}

	private void sendEmail(String email) {
		if (email == null) {return;}

		// Uses a mailto: data URI with the address in EXTRA_EMAIL. The resolveActivity check means
		// nothing is started when no app can handle the intent.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

		Context context = AndroidUtil.getContext();
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	public void openUrl(String url) {
		if (url == null) {return;}

		if (url.indexOf(':') < 0) {
			url = "http://" + url;
		}
		// Opened only if some activity resolves the intent; otherwise the call does nothing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		Context context = AndroidUtil.getContext();
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * data is the value that rows act on and display; uri holds the display text for phone rows
	 * and is empty for all other types.
	 */
	public static class ContactEntry {
		public String data;
		public int type;
		private String uri;
		private String label;

		public ContactEntry(int type, String value, String label) {
			this.type = type;
			this.data = value;
			this.label = label;
			this.uri = "";
		}

		public ContactEntry(int type, String value, String label, String uri) {
			this.type = type;
			this.data = value;
			this.label = label;
			this.uri = uri;
		}
	}

	public class EntryHolder extends RecyclerView.ViewHolder {
		TextView phoneNumber;
		TextView phoneLabel;
		ImageView flagView;

		View topDivider;
		View bottomDivider;

		LinearLayout actionsView;

		ContactEntry entry;

		/**
		 * Views are looked up once per holder. The gesture detector on itemView reads the entry
		 * field when an event fires, not when the holder is created.
		 */
		public EntryHolder(View itemView) {
			super(itemView);
			phoneNumber = itemView.findViewById(R.id.txt_phone);
			phoneLabel = itemView.findViewById(R.id.txt_label);
			flagView = itemView.findViewById(R.id.flag);
			topDivider = itemView.findViewById(R.id.top_divider);
			bottomDivider = itemView.findViewById(R.id.bottom_divider);
			actionsView = itemView.findViewById(R.id.contact_actions);

			// Single, double and long taps on the row perform the matching dial action for the entry.
			new GestureDetector("Contact detail", new GestureDetector.GestureListener() {
				@Override
				public void onClick(View v) {
					performAction(entry, DialActionSet.dialActionSetForSingleTap());
				}

				@Override
				public void onDoubleClick(View v) {
					performAction(entry, DialActionSet.dialActionSetForDoubleTap());
				}

				@Override
				public boolean onLongClick(View v) {
					performAction(entry, DialActionSet.dialActionSetForLongPress());
					return true;
				}
			}).setToView(itemView);
		}
	}

}

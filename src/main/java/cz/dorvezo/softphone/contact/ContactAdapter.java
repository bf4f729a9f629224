/*
 * Shows the contacts that a ContactLoader holds now, by position, so each getView reads the
 * loader's current list. A row may be new or recycled. Binding a row sets the name, shows the
 * section letter only where it differs from the row above, puts up a default avatar and then loads
 * the photo in the background, and adds a voice-call button for the first number. Taps go to the
 * OnContactClicked listener, together with the row's contact. setShowActions redraws every row.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.Locale;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.ContactLiBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.theme.Theme;

/**
 * The rows of the contact list: photo, name, a section letter where the initial changes and, when
 * shown, a call button.
 */
public class ContactAdapter extends BaseAdapter {

    public enum ClickType {
        CLICK, LONG_CLICK
    }

    /**
     * Gets the contact of the tapped row and whether it was a short or a long tap.
     */
    public interface OnContactClicked {
        void onContactClicked(Contact contact, ClickType clickType);
    }

    private final LayoutInflater mInflater;
    private final Lifecycle mLifecycle;
    private final ImageLoader mImageLoader;
    private final ContactLoader mContactLoader;
    /**
     * True by default; setShowActions calls notifyDataSetChanged so that rows already on screen
     * are bound again with the new value.
     */
    private boolean mShowActions = true;
    private OnContactClicked mOnContactClicked;

    public ContactAdapter(Context context, Lifecycle lifecycle, ImageLoader imageLoader, ContactLoader contactLoader) {
        mInflater = LayoutInflater.from(context);
        mLifecycle = lifecycle;
        mImageLoader = imageLoader;
        mContactLoader = contactLoader;
    }

    public void setShowActions(boolean showActions) {
        mShowActions = showActions;
        notifyDataSetChanged();
    }

    public void setOnContactClicked(OnContactClicked onContactClicked) {
        mOnContactClicked = onContactClicked;
    }

    @Override
    public int getCount() {
        return mContactLoader.getCount();
    }

    @Override
    public Contact getItem(int position) {
        return mContactLoader.getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a reload it belongs to whatever contact now sits
        // at that row.
        return position;
    }

    /**
     * Takes the first character, upper-cased in the default locale, or "#" for a null or empty
     * name; for example "anna" gives "A".
     */
    private static String getSection(Contact contact) {
        String name = contact.getDisplayName();
        return TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactLiBinding binding = convertView == null
                ? ContactLiBinding.inflate(mInflater, parent, false) : ContactLiBinding.bind(convertView);
        final Contact contact = getItem(position);
        final String section = getSection(contact);

        binding.contactName.setText(contact.getDisplayName());
        binding.contactSectionName.setText(section);
        // The letter shows on the first row, or where it differs from the row above; for "Adam",
        // "Anna", "Bob" only rows 0 and 2 show it. INVISIBLE still keeps the letter's space.
        binding.contactSectionName.setVisibility(position == 0 || !section.equals(getSection(getItem(position - 1)))
                ? View.VISIBLE : View.INVISIBLE);

        // The default avatar is set first, so a recycled row doesn't keep the previous contact's
        // photo while the new one loads.
        binding.contactIcon.setImageDrawable(DrawableUtil.getDefaultAvatarForContact(contact));
        // The tag records which contact the icon shows now; the callback compares it, so that a
        // late bitmap for a row already reused by another contact is dropped.
        binding.contactIcon.setTag(contact.getContactId());
        // The photo is loaded only for a contact with an id, when there is an image loader and the
        // lifecycle has reached at least CREATED.
        if (contact.getContactId() != null && mImageLoader != null
                && mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mImageLoader.loadContactAvatar(contact.getContactId(), false, bitmap -> {
                if (bitmap != null && contact.getContactId().equals(binding.contactIcon.getTag())) {
                    binding.contactIcon.setImageBitmap(bitmap);
                }
            });
        }

        // Only the first number gets a button, and only for voice calls.
        if (mShowActions && !contact.getPhones().isEmpty()) {
            Utils.addActionViews(binding.contactActions, contact.getPhones().get(0).uri, false,
                    Collections.singletonList(DialAction.VOICE_CALL), mInflater, R.layout.contact_detail_list_action,
                    Theme.getColorInt("@contact_detail_number_color"), "contacts");
        } else {
            binding.contactActions.setVisibility(View.GONE);
        }

        // The listeners are set again on each bind, so they capture this row's contact and not the
        // one a recycled view showed before.
        binding.item.setOnClickListener(v -> {
            if (mOnContactClicked != null) {
                mOnContactClicked.onContactClicked(contact, ClickType.CLICK);
            }
        });
        binding.item.setOnLongClickListener(v -> {
            if (mOnContactClicked != null) {
                mOnContactClicked.onContactClicked(contact, ClickType.LONG_CLICK);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        return binding.getRoot();
    }
}

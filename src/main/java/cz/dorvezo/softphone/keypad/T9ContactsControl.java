/*
 * A vertical list, hidden until it has rows, that shows up to three contacts a ContactLoader finds
 * for the typed digits. search hands the digits to the loader, and the loader's listener calls
 * showMatches, which rebuilds the rows. Tapping a row passes that contact's first number to the
 * OnNumberPicked callback.
 */
package cz.dorvezo.softphone.keypad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.databinding.T9ContactListItemBinding;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

/**
 * The contacts matching the digits typed on the keypad (by number, or by name typed as on a phone
 * keypad); tapping one picks its number.
 */
public class T9ContactsControl extends LinearLayout {

    public interface OnNumberPicked {
        void onNumberPicked(String number);
    }

    /**
     * The limit passed to the loader for each search.
     */
    private static final int MAX_MATCHES = 3;

    private final ContactLoader mLoader;
    private OnNumberPicked mOnNumberPicked;

    public T9ContactsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        mLoader = new ContactLoader(context);
        mLoader.setListener(this::showMatches);
    }

    public void setOnNumberPicked(OnNumberPicked onNumberPicked) {
        mOnNumberPicked = onNumberPicked;
    }

    /** Looks up the contacts matching the digits; nothing is shown for no digits. */
    public void search(String digits) {
        // Without contacts permission the list stays hidden just as it does for empty input.
        if (TextUtils.isEmpty(digits) || !ContactLoader.hasPermission(getContext())) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        mLoader.searchContacts(digits, MAX_MATCHES);
    }

    private void showMatches() {
        // Rows are rebuilt from scratch on each result. Contacts without a phone are skipped, so
        // fewer than MAX_MATCHES rows may appear.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mLoader.getCount(); i++) {
            final Contact contact = mLoader.getContact(i);
            if (contact.getPhones().isEmpty()) {
                continue;
            }
            final String number = contact.getPhones().get(0).uri;
            T9ContactListItemBinding item = T9ContactListItemBinding.inflate(inflater, this, false);
            item.contactName.setText(contact.getDisplayName());
            item.contactPhone.setText(number);
            item.contactIcon.setImageDrawable(DrawableUtil.getDefaultAvatarForContact(contact));
            item.getRoot().setOnClickListener(v -> {
                if (mOnNumberPicked != null) {
                    mOnNumberPicked.onNumberPicked(number);
                }
            });
            addView(item.getRoot());
        }
        // The list is hidden again when no contact had a number.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}

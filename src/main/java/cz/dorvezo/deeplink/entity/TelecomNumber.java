/*
 * Holds a dialable number with an optional domain and, for links into the app's contacts, the
 * source URI. It carries these across Parcel boundaries, such as the intent extra built by the
 * router. parse reads the user info as the number and the host as the domain. The Parcel
 * constructor and writeToParcel share one field order.
 */
package cz.dorvezo.deeplink.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.ParsingUtil;

public final class TelecomNumber implements Parcelable {
    private final String mNumber;
    private final String mDomain;
    private final Uri mContactUri;

    public TelecomNumber(String number, String domain, Uri contactUri) {
        mNumber = number;
        mDomain = domain;
        mContactUri = contactUri;
    }

    protected TelecomNumber(Parcel in) {
        mNumber = in.readString();
        mDomain = in.readString();
        mContactUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<TelecomNumber> CREATOR = new Creator<TelecomNumber>() {
        @Override
        public TelecomNumber createFromParcel(Parcel in) {
            return new TelecomNumber(in);
        }

        @Override
        public TelecomNumber[] newArray(int size) {
            return new TelecomNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mDomain);
        dest.writeParcelable(mContactUri, flags);
    }

    public static TelecomNumber parse(String telecomNumber) {
        return TelecomNumber.parse(Uri.parse(telecomNumber));
    }

    /**
     * Only URIs with an authority are accepted; others give null.
     */
    public static TelecomNumber parse(Uri telecomNumberUri) {
        telecomNumberUri = ParsingUtil.convertToRFC2396(telecomNumberUri);

        if (telecomNumberUri.getAuthority() == null) {
            return null;
        }
        
        Uri contactUri = null;
        String contactsDir = AndroidUtil.getString(R.string.softphone_contact_authority);
        // The check compares the whole authority, so a match keeps the full URI as the contact
        // reference and makes isFromContacts true.
        if (contactsDir.equals(telecomNumberUri.getAuthority())) {
            contactUri =  telecomNumberUri;
        }
        String number = telecomNumberUri.getUserInfo();
        String domain = telecomNumberUri.getHost();

        if (number == null) {
            return new TelecomNumber(telecomNumberUri.getAuthority(), null, contactUri);
        }
        return new TelecomNumber(number, domain, contactUri);
    }

    @Override
    public String toString() {
        if (!hasNumber()) {
            return "";
        } else if (!hasDomain()) {
            return mNumber;
        } else {
            return mNumber + "@" + mDomain;
        }
    }

    public String getNumber() {
        return mNumber;
    }

    public String getDomain() {
        return mDomain;
    }

    public boolean isFromContacts() {
        return mContactUri != null;
    }

    @Nullable
    public Uri getContactUri() {
        return mContactUri;
    }

    /**
     * Always true, so toString returns either the number alone or number@domain.
     */
    public boolean hasNumber() {
        return true;
    }

    public boolean hasDomain() {
        return mDomain != null;
    }
}

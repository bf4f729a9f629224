/*
 * Holds an immutable cloud ID with an optional username, password and portal type. It is parsed
 * from links of the form user:password@cloudid;portal and written back in plain, percent-encoded
 * or password-masked form. The public constructors validate their input, while parse turns any
 * failure into null, so callers of parse must check for null. The Parcel constructor and
 * writeToParcel share one field order and must be changed together. Accessors report presence by
 * null checks, except that a cloud ID is always reported as present.
 */
package cz.dorvezo.deeplink.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cz.dorvezo.util.ParsingUtil;

import java.util.Objects;

public final class CloudAccount implements Parcelable {
    private final String mCloudId;
    private final String mUsername;
    private final String mPassword;
    private final String mPortalType;

    public CloudAccount(String cloudId) {
        this(cloudId, null);
    }

    public CloudAccount(String cloudId, String username) {
        this(cloudId, username, (String) null);
    }

    public CloudAccount(String cloudId, String username, String password) {
        this(cloudId, username, password, null);
    }

    public CloudAccount(String cloudId, String username, String password, String portalType) {
        // A password needs a username, and the cloud ID must be non-empty and made of letters,
        // digits, '.', '-' or '_', optionally ending in one '*'. The portal type is not checked.
        if (password != null && username == null) {
            throw new IllegalArgumentException();
        }
        if (TextUtils.isEmpty(cloudId)) {
            throw new IllegalArgumentException();
        }
        if (!cloudId.matches("^[a-zA-Z0-9.\\-_]+\\*?$")) {
            throw new IllegalArgumentException();
        }
        mCloudId = cloudId;
        mUsername = username;
        mPassword = password;
        mPortalType = portalType;
    }

    /**
     * Reads fields in the same order as writeToParcel and skips the constructor's checks.
     */
    protected CloudAccount(Parcel in) {
        mCloudId = in.readString();
        mUsername = in.readString();
        mPassword = in.readString();
        mPortalType = in.readString();
    }

    public static final Creator<CloudAccount> CREATOR = new Creator<CloudAccount>() {
        @Override
        public CloudAccount createFromParcel(Parcel in) {
            return new CloudAccount(in);
        }

        @Override
        public CloudAccount[] newArray(int size) {
            return new CloudAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCloudId);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeString(mPortalType);
    }

    public static CloudAccount parseRaw(String rawCloudAccount) {
        // Prepending a scheme makes a bare 'user:pass@id' parse as the scheme-specific part.
        return parse(Uri.parse("csc:" + rawCloudAccount));
    }

    public static CloudAccount parse(String rawCloudAccountUri) {
        return parse(Uri.parse(rawCloudAccountUri));
    }

    /**
     * Any exception, including a validation failure in the constructor, ends in a null result.
     */
    public static CloudAccount parse(Uri cloudAccountUri) {
        try {
            cloudAccountUri = ParsingUtil.convertToRFC2396(cloudAccountUri);

            StringBuilder rawCloudIdBuffer = new StringBuilder();
            rawCloudIdBuffer.append(cloudAccountUri.getEncodedSchemeSpecificPart());

            // Drops the '//' of the hierarchical form so it is not taken into the cloud ID.
            if (rawCloudIdBuffer.indexOf("//") == 0) {
                rawCloudIdBuffer.delete(0, 2);
            }
            if (cloudAccountUri.getFragment() != null) {
                // keep '#' and the fragment as part of the raw CloudID
                rawCloudIdBuffer.append('#').append(cloudAccountUri.getEncodedFragment());
            }
            // Scanning the reversed text means the last '@' separates the cloud ID from the user
            // part, so an earlier '@' stays inside the user part.
            rawCloudIdBuffer.reverse();

            StringBuilder reverseUsername = new StringBuilder();
            StringBuilder reversePassword = new StringBuilder();
            StringBuilder reverseCloudId = new StringBuilder();

            final int S_HOST = 0;
            final int S_USER = 1;
            int state = S_HOST;

            for (int ri = 0; ri < rawCloudIdBuffer.length(); ++ri) {
                final char chr = rawCloudIdBuffer.charAt(ri);

                switch (state) {
                    case S_HOST:
                        if (chr == '@') {
                            state = S_USER;
                        } else {
                            reverseCloudId.append(chr);
                        }
                        break;
                    case S_USER:
                        // Each colon moves what was gathered so far into the password, so the
                        // password gets everything after the first colon. For example, 'a:b:c@id'
                        // reversed is 'di@c:b:a', and the scan yields cloud ID 'di', password
                        // 'c:b' and username ':a'.
                        if (chr == ':') {
                            reversePassword.append(reverseUsername);
                            reverseUsername.setLength(0);
                        }
                        reverseUsername.append(chr);
                        break;
                }
            }
            if (reversePassword.length() != 0) {
                // cut off colon
                reverseUsername.delete(0, 1);
            }
            // After the colon trim and the reversals, that example gives username 'a', password
            // 'b:c' and cloud ID 'id'.
            reverseUsername.reverse();
            reversePassword.reverse();
            reverseCloudId.reverse();

            // Splits at the first ';' only, so 'id;web;x' gives cloud ID 'id' and portal type
            // 'web;x'.
            String[] cloudIdSplit = reverseCloudId.toString().split(";", 2);
            String portalType = cloudIdSplit.length == 1 ? null : cloudIdSplit[1];
            String cloudId = cloudIdSplit[0];

            // Username and password are percent-decoded here, while the cloud ID and portal type
            // are passed on as they are.
            if (reversePassword.length() == 0) {
                if (reverseUsername.length() == 0) {
                    return new CloudAccount(cloudId, null, null, portalType);
                } else {
                    return new CloudAccount(cloudId, Uri.decode(reverseUsername.toString()), null, portalType);
                }
            } else {
                return new CloudAccount(cloudId, Uri.decode(reverseUsername.toString()), Uri.decode(reversePassword.toString()), portalType);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Includes the password in clear text; toSafeString gives the same form with the password
     * masked.
     */
    @Override
    public String toString() {
        if (!hasUsername()) {
            return getFullCloudId();
        }
        else if (!hasPassword()) {
            return getUsername() + "@" + getFullCloudId();
        }
        return getUsername() + ":" + getPassword() + "@" + getFullCloudId();
    }

    /**
     * Percent-encodes only the username and password, so a ':' or '@' inside them cannot be
     * mistaken for a separator when parse reads the string back.
     */
    public String toEncodedString() {
        if (!hasUsername()) {
            return getFullCloudId();
        }
        else if (!hasPassword()) {
            return Uri.encode(getUsername()) + "@" + getFullCloudId();
        }
        return Uri.encode(getUsername()) + ":" + Uri.encode(getPassword()) + "@" + getFullCloudId();
    }

    public String toSafeString() {
        if (!hasUsername()) {
            return getFullCloudId();
        }
        else if (!hasPassword()) {
            return getUsername() + "@" + getFullCloudId();
        }
        return getUsername() + ":" + "*****" + "@" + getFullCloudId();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudAccount)) {
            return false;
        }
        CloudAccount that = (CloudAccount) o;
        return Objects.equals(mCloudId, that.mCloudId)
                && Objects.equals(mUsername, that.mUsername)
                && Objects.equals(mPassword, that.mPassword)
                && Objects.equals(mPortalType, that.mPortalType);
    }

    /**
     * Builds a URI with an empty scheme, '://' followed by the encoded form.
     */
    public Uri toUri() {
        return Uri.parse("://" + toEncodedString());
    }

    public Uri toUri(String scheme) {
        return Uri.parse(scheme + "://" + toEncodedString());
    }

    /**
     * Leaves the password out and does not encode the username. Since hasCloudId always returns
     * true, the result is never null.
     */
    public String getAuthority() {
        if (!hasAuthority()) {return null;}
        StringBuilder res = new StringBuilder();
        if (hasUsername()) {
            res.append(getUsername());
        }
        if (hasUsername() && hasCloudId()) {
            res.append("@");
        }
        if (hasCloudId()) {
            res.append(getFullCloudId());
        }
        return res.toString();
    }

    public String getFullCloudId() {
        return hasPortalType() ? mCloudId + ";" + mPortalType : mCloudId;
    }

    public String getCloudId() {
        return mCloudId;
    }

    public String getFullCloudId(String hostname) {
        return hasPortalType() ?
                getCloudId(hostname) + ";" + mPortalType :
                getCloudId(hostname);
    }

    /**
     * Replaces the stored ID with the given host name but keeps a trailing '*' wildcard. Stored
     * 'abc*' with host 'h.net' gives 'h.net*', stored 'abc' gives 'h.net', and an empty or null
     * host gives the stored ID.
     */
    public String getCloudId(String hostname) {
        String id = getCloudId();
        if (TextUtils.isEmpty(hostname)) {
            return id;
        } else if (id.endsWith("*")) {
            return hostname + "*";
        } else {
            return hostname;
        }
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPortalType() { return mPortalType; }

    public boolean hasAuthority() {
        return hasUsername() || hasCloudId();
    }

    /**
     * Constant, relying on the validating constructor to reject empty IDs.
     */
    public boolean hasCloudId() {return true;}

    public boolean hasFullCloudId() {
        return hasCloudId();
    }

    public boolean hasUsername() {
        return mUsername != null;
    }

    public boolean hasPassword() {
        return mPassword != null;
    }

    public boolean hasPortalType() {
        return mPortalType != null;
    }
}

package cz.dorvezo.softphone.message.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A media item picked for a message (gallery, camera, recorder, document).
 * takenFrom: 0 = picked from outside, 1 = photo taken, 2 = video taken, 3 = voice recorded.
 */
public class GalleryItem implements Parcelable {
    private final Uri mUri;
    private final String mMimeType;
    private int mTakenFrom;
    private long mAttachmentId = -1;
    private String mDescription;

    public GalleryItem(Uri uri, String mimeType) {
        mUri = uri;
        mMimeType = mimeType;
    }

    /** The items a picker returned, several in its clip data or one as its data. */
    public static List<GalleryItem> fromPickerResult(Intent data) {
        List<GalleryItem> items = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                items.add(new GalleryItem(uri, FileUtil.getMimeType(uri)));
            }
        } else if (data.getData() != null) {
            items.add(new GalleryItem(data.getData(), FileUtil.getMimeType(data.getData())));
        }
        return items;
    }

    protected GalleryItem(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mMimeType = in.readString();
        mTakenFrom = in.readInt();
        mAttachmentId = in.readLong();
        mDescription = in.readString();
    }

    public Uri getUri() {
        return mUri;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public MediaType getMediaType() {
        return mMimeType == null ? MediaType.UNKNOWN : MediaType.fromMimeType(mMimeType);
    }

    public int getTakenFrom() {
        return mTakenFrom;
    }

    public void setTakenFrom(int takenFrom) {
        mTakenFrom = takenFrom;
    }

    public long getAttachmentId() {
        return mAttachmentId;
    }

    public void setAttachmentId(long attachmentId) {
        mAttachmentId = attachmentId;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GalleryItem && Objects.equals(mUri, ((GalleryItem) o).mUri);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeString(mMimeType);
        dest.writeInt(mTakenFrom);
        dest.writeLong(mAttachmentId);
        dest.writeString(mDescription);
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}

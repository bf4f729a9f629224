// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import android.content.Context;

import cz.dorvezo.ali.AndroidUtil;

import java.io.File;

public class EventAttachment {
    /** Status values: 1 upload queued, 2 uploaded, 3 download queued, 4 downloaded, 5 downloading, 9 failed. */
    long mId = -1;
    private final String mContentType;
    private final String mContentPath;
    private String mLocalThumbnailPath;
    private String mNetworkThumbnailPath;
    private String mOriginalFilename;
    private String mDescription;
    private int mStatus;
    /** Where the content is downloaded from; set by the network side when a message arrives. */
    String mContentUrl;

    /**
     * @param contentType mime type of the content
     * @param contentPath where the content is kept: an absolute path, or one relative to the app's files
     *                    directory, which may start with a place holder such as "$files/" naming a subdirectory
     */
    public EventAttachment(String contentType, String contentPath) {
        mContentType = contentType;
        mContentPath = contentPath;
    }

    /** A path starting with a place holder, e.g. "$(files)/name". */
    private static final java.util.regex.Pattern PLACE_HOLDER = java.util.regex.Pattern.compile("^[$%{@(]+\\(?([A-Za-z_]+)\\)?[%}]*/(.*)");

    static File resolve(String path) {
        if (path == null || path.isEmpty())
            return null;
        if (path.startsWith("/"))
            return new File(path);
        Context context = AndroidUtil.getApplicationContext();
        java.util.regex.Matcher m = PLACE_HOLDER.matcher(path);
        if (!m.matches())
            return new File(context.getFilesDir(), path);
        // a place holder names a directory: "files" and "cache" the app's own, others one under its files
        if (m.group(1).equals("files"))
            return new File(context.getFilesDir(), m.group(2));
        if (m.group(1).equals("cache"))
            return new File(context.getCacheDir(), m.group(2));
        return new File(new File(context.getFilesDir(), m.group(1)), m.group(2));
    }

    public long getId() {
        return mId;
    }

    public String getContentType() {
        return mContentType;
    }

    public File getContent() {
        return resolve(mContentPath);
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public long getContentLength() {
        File file = getContent();
        return file != null && file.exists() ? file.length() : 0;
    }

    public boolean isContentAvailable() {
        File file = getContent();
        return file != null && file.exists() && file.length() > 0;
    }

    public boolean isImage() {
        return mContentType != null && mContentType.startsWith("image/");
    }

    public boolean isVideo() {
        return mContentType != null && mContentType.startsWith("video/");
    }

    public File getLocalThumbnail() {
        return resolve(mLocalThumbnailPath);
    }

    public File setLocalThumbnail(String path) {
        mLocalThumbnailPath = path;
        return getLocalThumbnail();
    }

    public File getNetworkThumbnail() {
        return resolve(mNetworkThumbnailPath);
    }

    public File setNetworkThumbnail(String path) {
        mNetworkThumbnailPath = path;
        return getNetworkThumbnail();
    }

    public String getOriginalFilename() {
        return mOriginalFilename;
    }

    public void setOriginalFilename(String name) {
        mOriginalFilename = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /** A copy with no id, sharing the content. */
    public EventAttachment copyAsNew() {
        EventAttachment copy = new EventAttachment(mContentType, mContentPath);
        copy.mLocalThumbnailPath = mLocalThumbnailPath;
        copy.mNetworkThumbnailPath = mNetworkThumbnailPath;
        copy.mOriginalFilename = mOriginalFilename;
        copy.mDescription = mDescription;
        return copy;
    }
}

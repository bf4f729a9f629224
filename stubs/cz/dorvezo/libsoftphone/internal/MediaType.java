// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

/** The kind of a media file, from its mime type. */
public enum MediaType {
    UNKNOWN,
    TEXT,
    IMAGE,
    AUDIO,
    VIDEO,
    APPLICATION;

    public static MediaType fromMimeType(String mimeType) {
        if (mimeType == null)
            return UNKNOWN;
        String type = mimeType.toLowerCase(java.util.Locale.ROOT);
        if (type.startsWith("image/"))
            return IMAGE;
        if (type.startsWith("audio/"))
            return AUDIO;
        if (type.startsWith("video/"))
            return VIDEO;
        if (type.startsWith("text/"))
            return TEXT;
        if (type.startsWith("application/"))
            return APPLICATION;
        return UNKNOWN;
    }
}

// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import android.text.TextUtils;

import java.io.File;

public class CallEvent extends Event {
    /** Call results, as bits so that a query can ask for several of them. */
    public static final class Result {
        public static final int Unknown = 0;
        public static final int Answered = 1;
        public static final int Missed = 2;
        public static final int Rejected = 4;
        public static final int Busy = 8;
        public static final int Failed = 16;
        public static final int AnsweredElsewhere = 32;
        public static final int Forwarded = 64;
        public static final int Cancelled = 128;

        public static String toString(int result) {
            switch (result) {
                case Answered:
                    return "Answered";
                case Missed:
                    return "Missed";
                case Rejected:
                    return "Rejected";
                case Busy:
                    return "Busy";
                case Failed:
                    return "Failed";
                case AnsweredElsewhere:
                    return "Answered elsewhere";
                case Forwarded:
                    return "Forwarded";
                case Cancelled:
                    return "Cancelled";
                default:
                    return "Unknown";
            }
        }
    }

    long mEstablishedAt;
    long mEndedAt;

    public CallEvent() {
    }

    /** Length of the established part of the call in seconds. */
    public long getDuration() {
        if (mEstablishedAt == 0)
            return 0;
        long end = mEndedAt != 0 ? mEndedAt : System.currentTimeMillis();
        return (end - mEstablishedAt) / 1000;
    }

    /** Path of the call's recording, null when there is none. */
    public String getRecording() {
        return getAttribute("recording");
    }

    public boolean hasRecording() {
        String path = getRecording();
        return !TextUtils.isEmpty(path) && (path.startsWith("content:") || new File(path).exists());
    }

    public boolean hasRecordingProtected() {
        return "1".equals(getAttribute("recordingProtected"));
    }

    public void setRecordingProtected(boolean value) {
        setAttribute("recordingProtected", value ? "1" : null);
        EventStore.update(this);
    }

    public void removeRecording() {
        String path = getRecording();
        if (path != null && !path.startsWith("content:"))
            new File(path).delete();
        setAttribute("recording", null);
        setAttribute("recordingProtected", null);
        EventStore.update(this);
    }

    public void updateRecordingFilePath(String path) {
        setAttribute("recording", path);
        EventStore.update(this);
    }
}

/*
 * Tracks download progress for messages per event id. Each ContentProgress keeps the latest
 * AttachmentProgressInfo for each attachment id and sums their progress. It compares that sum with
 * the total content length of all the event's attachments to give a percentage. update creates the
 * entry for an event on its first info.
 */
package cz.dorvezo.softphone.message.handler;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Information about messaging content downloading progress
 */

public class ContentProgressInfo {

    private final Map<Long /* event id */, ContentProgress> mProgressMap = new HashMap<>();

    /**
     * Creates the event's entry on its first info, then passes the info on.
     */
    void update(AttachmentProgressInfo info) {
        long eventId = info.event.getEventId();
        ContentProgress progress = mProgressMap.get(eventId);
        if (progress == null) {
            progress = new ContentProgress(eventId);
            mProgressMap.put(eventId, progress);
        }
        progress.update(info);
    }

    void clear(long eventId) {
        mProgressMap.remove(eventId);
    }

    void clear() {
        mProgressMap.clear();
    }

    @Nullable
    public ContentProgress getContentProgress(long eventId) {
        return mProgressMap.get(eventId);
    }

    public boolean hasInfo(long eventId) {
        return mProgressMap.containsKey(eventId);
    }


    public class ContentProgress {
        private long mTotalProgress = 0;
        private long mCurrentProgress = 0;
        private final long mEventId;
        /**
         * Attachment id to its latest info; replacing rather than adding keeps current progress
         * equal to the sum of the latest values.
         */
        private final Map<Long, AttachmentProgressInfo> mAttachmentsProgress = new HashMap<>();

        public ContentProgress(long eventId) {
            mEventId = eventId;
        }

        public boolean isInProgress() {
            // Also false while the total is still unknown (0).
            return mCurrentProgress < mTotalProgress;
        }

        public int getGeneralProgress() {
            // Multiplies before dividing to keep integer precision, e.g. 1500 of 6000 gives 25; a
            // zero total gives 0.
            return mTotalProgress > 0 ? (int) ((mCurrentProgress * 100) / mTotalProgress) : 0;
        }

        public Map<Long, AttachmentProgressInfo> getAttachmentsProgress() {
            return Collections.unmodifiableMap(mAttachmentsProgress);
        }

        @Nullable
        public AttachmentProgressInfo getAttachmentProgress(Long attachmentId) {
            return mAttachmentsProgress.get(attachmentId);
        }

        /**
         * Recomputed from scratch on every update so repeated reports for one attachment are not
         * counted twice.
         */
        private void updateCurrentProgress() {
            mCurrentProgress = 0;
            for (AttachmentProgressInfo info : mAttachmentsProgress.values()) {
                mCurrentProgress += info.progress;
            }
        }

        private void updateTotalProgress() {
            if (mAttachmentsProgress.isEmpty()) {
                return;
            }
            // Computed once, from the first stored info's event, which must be a MessageEvent,
            // e.g. attachments of 2000 and 4000 bytes give 6000; if they sum to 0, it is
            // recomputed on the next update.
            if (mTotalProgress == 0) {
                // get total progress content length from event if not cached already
                MessageEvent event = (MessageEvent) new ArrayList<>(mAttachmentsProgress.values()).get(0).event;
                for (int i = 0; i < event.getAttachmentCount(); i++) {
                    EventAttachment attachment = event.getAttachmentAt(i);
                    mTotalProgress += attachment.getContentLength();
                }
            }
        }

        private void update(AttachmentProgressInfo info) {
            // Ignores infos for another event; the outer update always passes matching ones.
            if (info.event.getEventId() != mEventId) {
                return;
            }
            mAttachmentsProgress.put(info.id, info);
            updateCurrentProgress();
            updateTotalProgress();
        }
    }
}

// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent extends Event {
    private String mBody;
    final List<EventAttachment> mAttachments = new ArrayList<>();

    public MessageEvent() {
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public int getAttachmentCount() {
        return mAttachments.size();
    }

    public EventAttachment getAttachmentAt(int index) {
        return mAttachments.get(index);
    }

    public void addAttachment(EventAttachment attachment) {
        if (attachment.mId < 0)
            attachment.mId = EventStore.nextAttachmentId();
        mAttachments.add(attachment);
    }

    public boolean hasAttachment(long attachmentId) {
        return findAttachment(attachmentId) != null;
    }

    public void removeAttachment(long attachmentId) {
        EventAttachment attachment = findAttachment(attachmentId);
        if (attachment != null)
            mAttachments.remove(attachment);
    }

    public EventAttachment findAttachment(long attachmentId) {
        for (EventAttachment attachment : mAttachments) {
            if (attachment.mId == attachmentId)
                return attachment;
        }
        return null;
    }
}

package cz.dorvezo.softphone.message.data;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unread incoming messages to be notified, and the conversations they belong to.
 */
public class UnreadMessagesInfo {
    private final List<MessageEvent> mUnreadMessages;
    private final Set<String> mStreamKeys = new HashSet<>();

    public UnreadMessagesInfo(List<MessageEvent> unreadMessages) {
        mUnreadMessages = unreadMessages;
        for (MessageEvent event : unreadMessages) {
            mStreamKeys.add(event.getStreamKey());
        }
    }

    public List<MessageEvent> getUnreadMessageList() {
        return mUnreadMessages;
    }

    public int getConversationCount() {
        return mStreamKeys.size();
    }

    public boolean isOnlyOneConversationUnread() {
        return mStreamKeys.size() == 1;
    }
}

// Stand-in for the chat service's conversation (com.hyphenate.chat.EMConversation): one peer's messages in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread is only a counter here, while the service keeps each message's unread flag.
 */
public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    EMConversation(String id) {
        this.id = id;
    }

    void append(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            this.unread++;
        }
    }

    public String conversationId() {
        return id;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getUnreadMsgCount() {
        return unread;
    }

    public void markAllMessagesAsRead() {
        unread = 0;
    }
}

// Stand-in for the chat service's chat manager (com.hyphenate.chat.EMChatManager): conversations and messages
// in memory, message listeners, and deliver(), through which the start hands in a message as the service would.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();
    /** Every message sent or delivered, in order, as the service got them. */
    private final List<EMMessage> traffic = new ArrayList<>();

    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo(), true).append(message, false);
        traffic.add(new EMMessage(message));
    }

    /**
     * Hands in a text message from another user to the signed-in one: it joins that user's conversation
     * unread and every message listener is told. Returns null when nobody is signed in.
     */
    public EMMessage deliver(String from, String text, Map<String, Object> ext) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return null;
        }
        EMMessage message = new EMMessage(EMMessage.Direct.RECEIVE, from, me, text);
        message.ext.putAll(ext);
        getConversation(from, true).append(message, true);
        traffic.add(message);
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(new ArrayList<>(Collections.singletonList(message)));
        }
        return message;
    }

    public List<EMMessage> traffic() {
        return traffic;
    }

    void clear() {
        conversations.clear();
    }
}

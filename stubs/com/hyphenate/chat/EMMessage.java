// Stand-in for the chat service's message (com.hyphenate.chat.EMMessage): a text message with its
// extension attributes, sender, receiver and the time the service stamped on it.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type { TXT }

    public enum Direct { SEND, RECEIVE }

    private static long lastTime;

    final Map<String, Object> ext = new HashMap<>();
    private final Direct direct;
    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;

    EMMessage(Direct direct, String from, String to, String text) {
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(text);
        this.msgTime = stamp();
    }

    /** The message as it went to the service: later changes to this one do not reach it. */
    EMMessage(EMMessage sent) {
        this.direct = sent.direct;
        this.from = sent.from;
        this.to = sent.to;
        this.body = sent.body;
        this.msgTime = sent.msgTime;
        this.ext.putAll(sent.ext);
    }

    /** The service orders messages by time, so no two get the same millisecond. */
    private static synchronized long stamp() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Direct.SEND, EMClient.getInstance().getCurrentUser(), username, content);
    }

    public void setAttribute(String name, String value) {
        ext.put(name, value);
    }

    /** A copy of the extension attributes. */
    public Map<String, Object> ext() {
        return new HashMap<>(ext);
    }

    public Type getType() {
        return Type.TXT;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The other party: the sender of a received message, the receiver of a sent one. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }
}

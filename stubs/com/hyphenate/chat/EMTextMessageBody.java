// Stand-in for the chat service's text message body (com.hyphenate.chat.EMTextMessageBody).
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

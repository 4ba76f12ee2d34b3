/*
 * Forwards incoming chat messages to the JavaScript side. A lazily created singleton registers one
 * listener with the chat manager. For each received message, the listener builds a map of sender,
 * digest text and send time, and emits it as a "message" event through RTModule.
 * removeMessageListener unregisters the listener and clears the field, so a later add registers a
 * fresh one.
 */
package cn.com.talsazo.im;

import cn.com.talsazo.MainApplication;
import cn.com.talsazo.share.RTModule;

import com.facebook.react.bridge.Arguments;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信消息监听：登录后把收到的消息交给 RN（事件 "message"），注销时移除。
 */
public class IMHelper {

    private static IMHelper instance;

    private EMMessageListener messageListener;

    public static synchronized IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
        }
        return instance;
    }

    /**
     * Added once after login; each incoming message goes to JS as {from, content, time}.
     */
    public void addMessageListener() {
        // Repeated calls return here instead of registering a second listener, which would emit
        // every message twice.
        if (messageListener != null) {
            return;
        }
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // One event is sent per message, in the order the list holds them.
                for (EMMessage message : messages) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("from", message.getFrom());
                    // The digest is a readable summary of the message body, resolved with the
                    // application context.
                    data.put("content", EaseCommonUtils.getMessageDigest(message, MainApplication.getInstance()));
                    data.put("time", String.valueOf(message.getMsgTime()));
                    RTModule.instance.sentMessage("message", Arguments.makeNativeMap(data));
                }
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void removeMessageListener() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Clearing the field lets the next addMessageListener pass the null check and register
        // again.
        messageListener = null;
    }
}

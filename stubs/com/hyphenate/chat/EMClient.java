// Stand-in for the chat service's client (com.hyphenate.chat.EMClient): one signed-in user at a time,
// conversations kept in memory by its chat manager.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    /** The service's code for a login while a user is still signed in. */
    public static final int USER_ALREADY_LOGIN = 200;

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (currentUser != null) {
            callback.onError(USER_ALREADY_LOGIN, "User is already login");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /** Signs out; the conversations of the session are dropped with it. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}

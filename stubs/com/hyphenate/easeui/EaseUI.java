// Stand-in for the chat UI kit's entry point (com.hyphenate.easeui.EaseUI): holds the app's user profile
// provider, through which the kit's screens ask the app for a user's nickname and avatar by user id.
package com.hyphenate.easeui;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseUserProfileProvider {
        /** The app's profile of this user, or null when it has none. */
        EaseUser getUser(String username);
    }

    private static final EaseUI instance = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    /** The name the kit shows for a user: the provider's nickname when it has one, else the user id. */
    public String getNickname(String username) {
        EaseUser user = userProvider == null ? null : userProvider.getUser(username);
        return user == null || TextUtils.isEmpty(user.getNickname()) ? username : user.getNickname();
    }
}

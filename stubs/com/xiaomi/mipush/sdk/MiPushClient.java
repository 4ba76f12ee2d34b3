// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient: keeps the account aliases this
// device is registered under, in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    private static final String PREFS = "mipush_extra";
    private static final String KEY = "user_accounts";

    /**
     * Xiaomi's client registers the account with its push servers; this stub only records it in
     * local preferences and ignores category.
     */
    public static void setUserAccount(Context context, String userAccount, String category) {
        update(context, userAccount, true);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        update(context, userAccount, false);
    }

    public static List<String> getAllUserAccount(Context context) {
        List<String> accounts = new ArrayList<>(prefs(context).getStringSet(KEY, Collections.<String>emptySet()));
        Collections.sort(accounts);
        return accounts;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void update(Context context, String account, boolean add) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY, Collections.<String>emptySet()));
        if (add) accounts.add(account);
        else accounts.remove(account);
        prefs(context).edit().putStringSet(KEY, accounts).apply();
    }
}

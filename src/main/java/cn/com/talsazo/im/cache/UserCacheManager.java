/*
 * Keeps each chat user's nickname and avatar as a small JSON string in a private preferences file,
 * keyed by user id. save(Map) reads the three extension keys of a received message and hands them
 * to save(String, String, String). getEaseUser parses a stored entry back into an EaseUser.
 * setMsgExt copies the current user's cached entry onto an outgoing message under the same keys,
 * so the receiving side's save(Map) can read them.
 */
package cn.com.talsazo.im.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.talsazo.MainApplication;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 环信用户昵称、头像缓存：以环信 id 为键存在 SharedPreferences 里，
 * 发消息时带上当前用户的信息（消息扩展），收到消息时缓存对方的信息。
 */
public class UserCacheManager {

    /**
     * The extension keys are shared by setMsgExt when writing and save(Map) when reading, so both
     * sides must use the same names.
     */
    public static final String EXT_USER_ID = "userid";
    public static final String EXT_NICKNAME = "nickname";
    public static final String EXT_AVATAR = "avatar";

    private static final String PREFS = "im_user_cache";

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Caches the user a message extension names under "userid"; an extension without an id or a
     * nickname leaves the cache as it was.
     */
    public static void save(Map<String, Object> ext) {
        Object userId = ext.get(EXT_USER_ID);
        Object nickname = ext.get(EXT_NICKNAME);
        // Both id and nickname are required; a missing avatar is still accepted and passed on as
        // null.
        if (userId == null || nickname == null) {
            return;
        }
        Object avatar = ext.get(EXT_AVATAR);
        save(userId.toString(), nickname.toString(), avatar == null ? null : avatar.toString());
    }

    public static void save(String userId, String nickname, String avatar) {
        // A null or empty id is ignored, so nothing is stored under an empty key.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONObject user = new JSONObject();
        try {
            user.put(EXT_NICKNAME, nickname);
            // With org.json, put with a null value removes the name, so an absent avatar leaves no
            // "avatar" key in the stored JSON.
            user.put(EXT_AVATAR, avatar);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes in the background; a later save for the same id replaces the whole entry,
        // avatar included.
        prefs().edit().putString(userId, user.toString()).apply();
    }

    /** The cached user, or null when none is cached under this id. */
    public static EaseUser getEaseUser(String userId) {
        // A null or empty id, or an id with nothing stored, both end as null below.
        String json = TextUtils.isEmpty(userId) ? null : prefs().getString(userId, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject user = new JSONObject(json);
            EaseUser easeUser = new EaseUser(userId);
            // optString with a null fallback gives null for a missing key, for example an avatar
            // that was saved as null.
            easeUser.setNickname(user.optString(EXT_NICKNAME, null));
            easeUser.setAvatar(user.optString(EXT_AVATAR, null));
            return easeUser;
        } catch (JSONException e) {
            // A stored string that no longer parses is treated as no cached user.
            return null;
        }
    }

    /** Puts the current user's cached nickname and avatar on an outgoing message. */
    public static void setMsgExt(EMMessage message) {
        EaseUser me = getEaseUser(EMClient.getInstance().getCurrentUser());
        if (me == null) {
            return;
        }
        message.setAttribute(EXT_NICKNAME, me.getNickname());
        // Once an entry exists the nickname is always set, while the avatar is set only when one
        // was cached.
        if (me.getAvatar() != null) {
            message.setAttribute(EXT_AVATAR, me.getAvatar());
        }
    }
}

/*
 * Tests the chat jobs end to end. RTModule calls open ChatActivity and RecentChatActivity, whose
 * screens are then built from the recorded intents and driven by clicks. deliver makes the chat
 * manager receive a message. The tests check the nickname cache in UserCacheManager, the ext of
 * sent messages, the JS events read back by events, and the callback arguments recorded in order
 * in callbacks. The chat client is one shared instance, so tearDown logs out after each test.
 */
package cn.com.talsazo.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talsazo.MainActivity;
import cn.com.talsazo.MainApplication;
import cn.com.talsazo.R;
import cn.com.talsazo.im.cache.UserCacheManager;
import cn.com.talsazo.share.RTModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs as JS calls them on RTModule, built by MainApplication's package. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private MainApplication app;
    private ReactApplicationContext bridge;
    private RTModule rt;
    /**
     * Each recorded call is an array: the callback's name, then its arguments.
     */
    private final List<Object[]> callbacks = new ArrayList<>();

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        bridge = app.getReactNativeHost().getReactContext();
        // Picks the RTModule out of the modules that MainApplication's package built.
        for (NativeModule module : bridge.getNativeModules()) {
            if (module instanceof RTModule) {
                rt = (RTModule) module;
            }
        }
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Logging out keeps the shared client's user from carrying over into the next test, where
        // a fresh imLogin would fail as already logged in.
        rt.imLogout(callback("logout"), callback("logoutFail"));
    }

    private Callback callback(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                List<Object> call = new ArrayList<>(Collections.<Object>singletonList(name));
                call.addAll(Arrays.asList(args));
                callbacks.add(call.toArray());
            }
        };
    }

    /** The payloads of the events emitted to JS under this name, oldest first. */
    private List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Object[] call : bridge.getJSCalls()) {
            // Element 1 is the event name and element 2 is its payload map.
            if (call[1].equals(name)) {
                events.add(((WritableNativeMap) call[2]).toHashMap());
            }
        }
        return events;
    }

    private static Map<String, Object> ext(String nickname) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname", nickname);
        return ext;
    }

    private static EMMessage deliver(String from, String text, Map<String, Object> ext) {
        return EMClient.getInstance().chatManager().deliver(from, text, ext);
    }

    /** Opens the chat screen that JS's chatWith asked for. */
    private ActivityController<ChatActivity> chatWith(String user, String nickname) {
        rt.chatWith(user, nickname);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static ChatFragment fragment(ActivityController<ChatActivity> chat) {
        Fragment fragment = chat.get().getSupportFragmentManager().findFragmentById(R.id.view_content);
        return (ChatFragment) fragment;
    }

    @Test
    public void chatWithCachesNicknameOpensChatAndClosingEmitsUpdate() {
        // homePageReady comes first, because messages and links sent to JS before it are held
        // back.
        rt.homePageReady();
        ActivityController<ChatActivity> chat = chatWith("lily", "Lily");

        assertEquals("Lily", UserCacheManager.getEaseUser("lily").getNickname());
        assertEquals("lily", fragment(chat).getArguments().getString("userId"));
        assertEquals("Lily", ((TextView) chat.get().findViewById(R.id.title_bar_title)).getText().toString());
        chat.pause().stop().destroy();
        // Destroying the chat screen emits updateServiceCount exactly once.
        assertEquals(1, events("updateServiceCount").size());
    }

    @Test
    public void sentMessageCarriesCachedUserExtAndReceivedOneIsCached() {
        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        // Caches the nickname and avatar for the logged-in user "me", and sent messages then carry
        // them in their ext.
        rt.saveUserInfo("13800000000", "Me", "http://img/me.png");
        ActivityController<ChatActivity> chat = chatWith("lily", "Lily");
        // Recreating must not add a second fragment.
        chat.recreate();
        assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());

        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("hello");
        chat.get().findViewById(R.id.chat_send).performClick();
        List<EMMessage> traffic = EMClient.getInstance().chatManager().traffic();
        // The message just sent is the last one in the traffic list.
        EMMessage sent = traffic.get(traffic.size() - 1);
        assertEquals("lily", sent.getTo());
        assertEquals("Me", sent.ext().get("nickname"));
        assertEquals("http://img/me.png", sent.ext().get("avatar"));

        deliver("lily", "hi", ext("Lily Chen"));
        // A message received with an ext nickname overwrites the cached "Lily" with "Lily Chen".
        assertEquals("Lily Chen", UserCacheManager.getEaseUser("lily").getNickname());
    }

    @Test
    public void onlyFirstMessageOfBatchIsCached() {
        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        EMMessage amy = deliver("amy", "a", ext("Amy"));
        EMMessage bob = deliver("bob", "b", ext("Bob"));
        // Both messages were delivered before any chat screen existed; bob stays uncached below,
        // which shows that delivery alone caches nothing.
        ChatFragment fragment = fragment(chatWith("amy", null));

        // An empty batch is accepted without error.
        fragment.onMessageReceived(new ArrayList<EMMessage>());
        fragment.onMessageReceived(Arrays.asList(amy, bob));
        assertEquals("Amy", UserCacheManager.getEaseUser("amy").getNickname());
        // Of the batch, only element 0, amy, has its nickname cached.
        assertNull(UserCacheManager.getEaseUser("bob"));
    }

    /** Taps the camera item and answers the permission dialog it opens with these results (none: cancelled). */
    private void camera(ActivityController<ChatActivity> chat, int... results) {
        // Tag 1 is boxed to Integer 1, which findViewWithTag compares with equals against the
        // camera item's tag.
        chat.get().findViewById(R.id.chat_extend_menu).findViewWithTag(1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chat.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The permission dialog is itself a started activity; taking it from the queue here means
        // later checks see only what starts after it.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        // With no results the data is null, which the chat screen gets as a cancelled request.
        shadowOf(chat.get()).receiveResult(dialog, Activity.RESULT_OK, results.length == 0 ? null : new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void cameraAsksPermissionDenialToastsGrantOpensCamera() {
        ActivityController<ChatActivity> chat = chatWith("lily", "Lily");
        camera(chat, PackageManager.PERMISSION_DENIED);
        assertEquals("拒绝授权可能导致部分功能不可用", ShadowToast.getTextOfLatestToast());
        camera(chat);
        // The cancel shows a toast too, the second in this test, and starts no camera.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        camera(chat, PackageManager.PERMISSION_GRANTED);
        // A granted result starts the image capture intent; the denied one started nothing, or the
        // next dialog check would have read that intent instead.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
    }

    private static String rowName(AdapterView<?> list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        // Child 0 of a row holds the conversation name and the unread count.
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void recentChatListsConversationsAndClickOpensChat() {
        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        deliver("lily", "hi", ext("Lily"));
        deliver("amy", "yo", new HashMap<String, Object>());
        // The row shows this cached nickname rather than the ext's "Lily".
        UserCacheManager.save("lily", "莉莉", null);
        // Sending to lily adds an outgoing message, which the row's unread count of 1 leaves out.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("bye", "lily"));

        rt.recentChat();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecentChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RecentChatActivity> controller = Robolectric.buildActivity(RecentChatActivity.class, intent).setup();
        controller.recreate();
        RecentChatActivity recent = controller.get();
        // Recreating keeps a single fragment, as on the chat screen.
        assertEquals(1, recent.getSupportFragmentManager().getFragments().size());
        AdapterView<?> list = recent.findViewById(R.id.conversation_list);
        assertEquals(2, list.getCount());
        // Row text is the name, two spaces, then the unread count in parentheses; amy has no
        // nickname anywhere, so her id is shown.
        assertEquals("莉莉  (1)", rowName(list, 0));
        assertEquals("amy  (1)", rowName(list, 1));

        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lily", chat.getStringExtra("userId"));
        recent.findViewById(R.id.title_bar_left).performClick();
        // The title bar's left button finishes the list screen.
        assertTrue(recent.isFinishing());
    }

    @Test
    public void imLoginHandsMessagesToJsAndLogoutRemovesListener() {
        rt.imLogin("", "pw", callback("ok"), callback("fail"));
        rt.imLogin("me", null, callback("ok"), callback("fail"));
        // An empty user or a null password is dropped: no callback runs and no login happens.
        assertTrue(callbacks.isEmpty());
        assertNull(EMClient.getInstance().getCurrentUser());

        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        assertEquals("ok", callbacks.get(0)[0]);
        assertEquals("me", EMClient.getInstance().getCurrentUser());
        rt.imLogin("you", "pw", callback("ok"), callback("fail"));
        // A second login while one is active answers fail with the client's code and message.
        assertEquals(Arrays.asList("fail", EMClient.USER_ALREADY_LOGIN, "User is already login"), Arrays.asList(callbacks.get(1)));
        rt.homePageReady();
        EMMessage message = deliver("lily", "hi", ext("Lily"));
        Map<String, Object> event = events("message").get(0);
        assertEquals("lily", event.get("from"));
        assertEquals("hi", event.get("content"));
        // The message event carries the sender, the text and the message time as a decimal string.
        assertEquals(String.valueOf(message.getMsgTime()), event.get("time"));

        rt.imLogout(callback("out"), callback("outFail"));
        assertEquals("out", callbacks.get(2)[0]);
        assertNull(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().login("me", "pw", new Quiet());
        deliver("lily", "again", ext("Lily"));
        // Still one message event, so imLogout removed the listener that imLogin had added, and
        // the direct login adds none.
        assertEquals(1, events("message").size());
    }

    @Test
    public void saveUserInfoNeedsNicknameAndAvatarAndKeysOnImUser() {
        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        rt.saveUserInfo("13800000000", "Me", "");
        // An empty avatar stores nothing.
        assertNull(UserCacheManager.getEaseUser("me"));

        rt.saveUserInfo("13800000000", "Me", "http://img/me.png");
        assertEquals("Me", UserCacheManager.getEaseUser("me").getNickname());
        assertEquals("http://img/me.png", UserCacheManager.getEaseUser("me").getAvatar());
        // The entry is keyed on the IM user, not on the phone number passed first.
        assertNull(UserCacheManager.getEaseUser("13800000000"));
    }

    @Test
    public void unreadCountWithNewestDigestAcrossConversations() {
        rt.imLogin("me", "pw", callback("ok"), callback("fail"));
        // An empty conversation for zed, created because of the true flag, adds nothing to the
        // count.
        EMClient.getInstance().chatManager().getConversation("zed", true);
        deliver("lily", "old", ext("Lily"));
        deliver("amy", "yo", new HashMap<String, Object>());
        EMMessage newest = deliver("lily", "hi[ab][abcd]", ext("Lily"));
        rt.getImUnreadMsgCount(callback("count"));

        // Index 1, since index 0 holds the login's ok call.
        Object[] result = callbacks.get(1);
        // 3 unread: two from lily and one from amy, while zed adds 0.
        assertEquals(3, result[1]);
        Map<String, Object> body = ((WritableNativeMap) result[2]).toHashMap();
        // The digest is the newest message, prefixed with the sender's name "Lily" and a colon;
        // [ab] became the placeholder text while [abcd] stayed as it was.
        assertEquals("Lily:hi[表情][abcd]", body.get("content"));
        // The time is the newest message's, formatted in the default time zone as yyyy-MM-dd
        // HH:mm:ss.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(newest.getMsgTime())), body.get("time"));

        deliver("amy", "[ok]", new HashMap<String, Object>());
        rt.getImUnreadMsgCount(callback("count"));
        // amy's newer message now leads; with no nickname the sender's id is the prefix, and [ok]
        // also becomes the placeholder.
        assertEquals("amy:[表情]", ((WritableNativeMap) callbacks.get(2)[2]).toHashMap().get("content"));
    }

    /**
     * Callback for the direct login; it ignores every result.
     */
    private static class Quiet implements EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}

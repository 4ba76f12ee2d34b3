/*
 * Pins down the edge cases of RTModule's jobs: toast length, the share-type table and the
 * missing-app toasts, AR type parsing, when pending WeChat pay and login states end, which request
 * codes reach the QQ login, and how messages and links are held until the home page is ready.
 */
package cn.com.talsazo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends BridgeTestBase {

    @Test
    public void toastIsLongUnlessExactly1500() {
        rt.showToast("x", 2000);
        // 2000 gives a long toast, against the short toast for 1500 in AppJobsTest.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void shareTypePicksOnePlatformAndSevenNone() {
        install("com.sina.weibo");
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        // Expected package for each type from 1 to 6: Weibo for 1, QQ for 2 and 3, WeChat for 4 to
        // 6.
        String[] apps = {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mobileqq", "com.tencent.mm", "com.tencent.mm", "com.tencent.mm"};
        for (int type = 1; type <= 6; type++) {
            rt.shareType(type, "T", "C", "http://a.b/c", "");
            assertEquals("type " + type, apps[type - 1], shadowOf(app).getNextStartedActivity().getPackage());
        }
        rt.shareType(7, "T", "C", "http://a.b/c", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingAppToastOnlyForQqAndWeChatTargets() {
        // With no app installed, type 1 gives no toast, while the QQ and WeChat types each give
        // their not-installed toast; reset clears the last toast between rounds.
        String[] toasts = {null, "您尚未安装QQ", "您尚未安装QQ", "您尚未安装微信", "您尚未安装微信", "您尚未安装微信"};
        for (int type = 1; type <= 6; type++) {
            ShadowToast.reset();
            rt.shareType(type, "T", "C", "http://a.b/c", "");
            assertEquals("type " + type, toasts[type - 1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void arTypeMustBeAnInteger() {
        assertThrows(NumberFormatException.class, () -> rt.gotoARController("k1", "2a"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wxPayCancelsOnlyWhilePending() {
        rt.RNWXpay("a", "p", "pp", "Sign=WXPay", "n", "1", "s", cb("ok"), cb("fail"));
        host.pause().resume();
        // Without WeChat only the fail callback runs, and the later resume adds nothing, so no
        // payment was left pending.
        assertEquals(1, calls.size());

        install("com.tencent.mm");
        rt.RNWXpay("a", "p", "pp", "Sign=WXPay", "n", "1", "s", cb("ok"), cb("fail"));
        rt.RNWXpaySuccess();
        host.pause().resume();
        // RNWXpaySuccess answers ok and ends the pending state, so the resume after it adds no
        // cancel.
        assertEquals(Arrays.asList("fail", "ok"), Arrays.asList(calls.get(0).get(0), calls.get(1).get(0)));
        assertEquals(2, calls.size());
    }

    @Test
    public void wxLoginFlagClearsOnResumeWithoutCallback() {
        install("com.tencent.mm");
        rt.RNWXLogin(cb("ok"), cb("err"));
        assertTrue(rt.wxLogin);
        host.pause().resume();
        assertFalse(rt.wxLogin);
        // The login flag clears on resume, and neither login callback is called.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void onlyQqRequestCodesReachUmShareApi() {
        install("com.tencent.mobileqq");
        rt.RNQQLogin(cb("ok"), cb("err"));
        shadowOf(host.get()).callOnActivityResult(12345, Activity.RESULT_OK, new Intent());
        // Request codes other than 11101, here 12345, are not forwarded to the login.
        assertTrue(calls.isEmpty());
        shadowOf(host.get()).callOnActivityResult(11101, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data answers the error callback with the cancel message.
        assertEquals(Arrays.<Object>asList("err", "取消登录"), calls.get(0));
    }

    private static Map<String, Object> body(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        return map;
    }

    @Test
    public void onlyLatestMessageIsStagedAndReplayedOnce() {
        rt.sentMessage("message", Arguments.makeNativeMap(body("first")));
        rt.sentMessage("message", Arguments.makeNativeMap(body("second")));
        rt.sentUrl("shareurl", "http://x/1");
        rt.homePageReady();
        rt.homePageReady();
        // A second message replaces the first while staged, the link is held beside it, and a
        // second homePageReady emits nothing more.
        assertEquals(Arrays.asList("message {\"content\":\"second\"}", "shareurl http://x/1"), events());
    }

    @Test
    public void hostDestroyStagesAgainUntilReady() {
        rt.homePageReady();
        rt.sentUrl("shareurl", "http://x/1");
        host.pause().stop().destroy();
        rt.sentUrl("shareurl", "http://x/2");
        // After ready, the first URL is emitted at once; destroying the host goes back to staging,
        // so the second URL is held until homePageReady is called again.
        assertEquals(Collections.singletonList("shareurl http://x/1"), events());
        rt.homePageReady();
        assertEquals("shareurl http://x/2", events().get(1));
    }

    @Test
    public void popLeavesTheHomeScreen() {
        rt.pop();
        assertFalse(host.get().isFinishing());
    }
}

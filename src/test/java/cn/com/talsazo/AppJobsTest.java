/*
 * Drives each RTModule job, and the share and activity code it reaches, through a bridge started
 * by BridgeTestBase. Each test checks the toast, dialog, started intent, callback or JS event that
 * results. Robolectric shadows replace the device: toasts and dialogs are read back from them,
 * installed packages are faked with install, and started activities are taken one at a time from
 * the application's queue. Tests that open a second screen build it from the recorded intent to
 * check what it shows.
 */
package cn.com.talsazo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.talsazo.ar.ARActivity;
import cn.com.talsazo.player.PlayerActivity;
import cn.com.talsazo.share.UmengShareModule;

import com.facebook.react.bridge.Arguments;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job, through the modules of MainApplication's package as the bridge builds them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends BridgeTestBase {

    /**
     * Takes the oldest activity intent not yet read from the application's start queue, or null
     * when there is none; each call consumes one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showToastBothForms() {
        rt.showShortToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        rt.showToast("short", 1500);
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        // Both forms give a short toast when the duration is exactly 1500; AppRulesTest covers a
        // longer one.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void sharePanelTypeAndUshare() {
        rt.RNShare("T", "C", "http://a.b/c", "");
        ListView panel = ShadowDialog.getLatestDialog().findViewById(android.R.id.list_container);
        assertEquals(6, panel.getAdapter().getCount());
        // Clicking the fourth row before WeChat is installed gives WeChat's not-installed toast.
        shadowOf(panel).performItemClick(3);
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        rt.shareType(4, "T", "C", "http://a.b/c", "");
        Intent send = started();
        assertEquals("com.tencent.mm", send.getPackage());
        // The shared text is the content and the URL joined by one space; the title does not
        // appear in it.
        assertEquals("C http://a.b/c", send.getStringExtra(Intent.EXTRA_TEXT));

        module(UmengShareModule.class).ushare();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gotoARControllerOpensAr() {
        rt.gotoARController("k1", "2");
        Intent intent = started();
        assertEquals(ARActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("k1", intent.getStringExtra("ar_key"));
        // The type string "2" reaches the intent as the int 2, and the path extra is an empty
        // string.
        assertEquals(2, intent.getIntExtra("ar_type", 0));
        assertEquals("", intent.getStringExtra("ar_path"));
        Activity ar = Robolectric.buildActivity(ARActivity.class, intent).setup().get();
        assertTrue(((TextView) ar.findViewById(R.id.ar_info)).getText().toString().contains("k1"));
    }

    @Test
    public void loginsAnswerErrorWithoutTheirApps() {
        rt.RNWXLogin(cb("ok"), cb("err"));
        rt.RNQQLogin(cb("ok"), cb("err"));
        // Neither login reaches its ok callback: each answers its error callback once, with the
        // app name followed by "is not installed".
        assertEquals(Arrays.asList(Arrays.<Object>asList("err", "微信 is not installed"),
                Arrays.<Object>asList("err", "QQ is not installed")), calls);
    }

    @Test
    public void qqLoginResultReachesUmShareApi() {
        install("com.tencent.mobileqq");
        rt.RNQQLogin(cb("ok"), cb("err"));
        // The QQ login starts an activity for result with request code 11101.
        assertEquals(11101, shadowOf(host.get()).getNextStartedActivityForResult().requestCode);
        shadowOf(host.get()).callOnActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("uid", "9"));
        assertEquals("ok", calls.get(0).get(0));
        // The result intent's extras come back to the ok callback as JSON, here {"uid":"9"}.
        assertEquals("{\"uid\":\"9\"}", calls.get(0).get(1).toString());
    }

    @Test
    public void callOpensDialer() {
        rt.call("10086");
        Intent intent = started();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    @Test
    public void alipayAnswersUnpaidResultMap() throws Exception {
        rt.RNAlipay("app_id=1", cb("pay"));
        // The pay result arrives from a background thread, so the test pumps the main looper until
        // a callback is recorded.
        awaitCallback();
        assertEquals("{\"resultStatus\":\"6001\",\"result\":\"app_id=1\",\"memo\":\"用户中途取消\"}", calls.get(0).get(1).toString());
    }

    @Test
    public void wxPayFailsWithoutWeChatAndCancelsOnResume() {
        rt.RNWXpay("a", "p", "pp", "Sign=WXPay", "n", "1", "s", cb("ok"), cb("fail"));
        assertEquals(Arrays.<Object>asList("fail", "支付失败,没有安装微信"), calls.get(0));

        install("com.tencent.mm");
        rt.RNWXpay("a", "p", "pp", "Sign=WXPay", "n", "1", "s", cb("ok"), cb("fail"));
        // With WeChat installed, the pay request goes out as an intent that carries the third
        // argument as its prepay id.
        assertEquals("pp", started().getStringExtra("_wxapi_payreq_prepayid"));
        // A pause and resume while the payment is pending answers the fail callback with the
        // cancel message.
        host.pause().resume();
        assertEquals(Arrays.<Object>asList("fail", "支付取消"), calls.get(1));
    }

    @Test
    public void openPlayVcPlaysTheUrl() {
        rt.RNOpenPlayVC("http://v.example/1.mp4", "Film", 7, 2);
        Intent intent = started();
        assertEquals("7", intent.getStringExtra("id"));
        assertEquals("2", intent.getStringExtra("type"));
        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        assertEquals("http://v.example/1.mp4", video.getVideoURIString());
        // The player has set the URL on its VideoView and started it, and it shows the title.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("Film", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
    }

    @Test
    public void pushAccountIsSetAndUnset() {
        rt.setPushUserAccount("13800000000");
        assertEquals(Collections.singletonList("13800000000"), MiPushClient.getAllUserAccount(app));
        rt.unsetUserAccount("13800000000");
        assertTrue(MiPushClient.getAllUserAccount(app).isEmpty());
    }

    @Test
    public void homePageReadyReplaysStagedMessageAndLink() {
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talsazo://item/5"))).setup();
        Map<String, Object> body = new HashMap<>();
        body.put("content", "hi");
        rt.sentMessage("message", Arguments.makeNativeMap(body));
        assertTrue(events().isEmpty());
        rt.homePageReady();
        // homePageReady replays the staged message first, then the link.
        assertEquals(Arrays.asList("message {\"content\":\"hi\"}", "shareurl talsazo://item/5"), events());
        linked.destroy();
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        File file = new File(app.getCacheDir(), "img/a.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes in a subfolder of the cache directory.
            out.write(new byte[2048]);
        }
        rt.RNGetCacheSize(cb("size"));
        rt.RNClearCache(cb("cleared"));
        // The size callback runs before the clear: 2048 / 1024 gives 2.00KB with two decimals, and
        // the clear callback then reports 0B.
        assertEquals(Arrays.<Object>asList("size", "2.00KB"), calls.get(0));
        assertEquals(Arrays.<Object>asList("cleared", "0B"), calls.get(1));
        assertFalse(file.exists());
    }

    @Test
    public void popClosesTheSecondReactScreen() {
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        rt.pop();
        // pop finishes the newest React screen and leaves the first host running.
        assertTrue(second.isFinishing());
        assertFalse(host.get().isFinishing());
    }

    @Test
    public void appStoreCommentOpensMarket() {
        rt.openAppStoreComemnt();
        assertEquals(Uri.parse("market://details?id=cn.com.talsazo"), started().getData());
    }

    @Test
    public void backGoesHome() {
        rt.back();
        Intent intent = started();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void fileProviderServesFile() throws Exception {
        File file = new File(app.getFilesDir(), "a.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, "cn.com.talsazo.fileprovider", file);
        // The authority maps the app's files directory to the files path segment.
        assertEquals("content://cn.com.talsazo.fileprovider/files/a.txt", uri.toString());
        assertEquals("text/plain", app.getContentResolver().getType(uri));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getContentResolver().openInputStream(uri), "UTF-8"))) {
            assertEquals("hello", in.readLine());
        }
    }
}

/*
 * Checks SmartManager's start-up against the local server: the service intent that init sends, the
 * platform id stored in shared preferences, a re-init when the network comes back, and the plugin
 * download and pruning. The server answers getPlatformId only when the request's sign equals the
 * MD5 of an app's key and package joined. So demo-key with cn.com.talsazo gets 7, and any other
 * key gets errCode 1.
 */
package com.talvonia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvonia.android.util.FileUtil;
import com.talvonia.android.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

/** Init with its platform id, and plugin update with its fallback. */
@RunWith(RobolectricTestRunner.class)
public class SmartManagerTest extends ServerTestBase {

    @Test
    public void initStoresPlatformIdWhereServiceReadsIt() throws Exception {
        // init is expected to start JdSmartService with the init flag set. The platform id then
        // arrives from the server later, hence the await.
        SmartManager.getInstance(app).init("demo-key", "cn.com.talsazo");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(JdSmartService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("init", false));
        await(() -> platformId() == 7);
    }

    @Test
    public void unknownAppGetsNoPlatformId() throws Exception {
        SmartManager.getInstance(app).init("other-key", "cn.com.talsazo");
        // Waits until the server has logged the request. The sleep and the idle that follow give
        // the failed reply time to be handled before checking that the id is still -1.
        await(() -> server.requests().toString().contains("getPlatformId"));
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, platformId());
    }

    @Test
    public void connectivityBackWithoutPlatformIdReinits() throws Exception {
        // Saves a key and package first, so that a CONNECTED Wi-Fi broadcast to the service, with
        // no platform id stored, is expected to fetch id 7 from them.
        PreferencesUtils.putString(app, "appKey", "demo-key");
        PreferencesUtils.putString(app, "appPackageName", "cn.com.talsazo");
        JdSmartService service = Robolectric.buildService(JdSmartService.class).create().get();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        service.mConnectivityChanged.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        await(() -> platformId() == 7);
    }

    @Test
    public void initFetchesNewerPluginAndFallsBackToBuiltInPresenters() throws Exception {
        SmartManager.getInstance(app).init("demo-key", "cn.com.talsazo");
        // The server offers v_1_2_0.apk because its digits, 120, exceed those of the file name the
        // SDK reports. The file is expected to be saved under the com.xiaobai.plugin_ prefix.
        File plugin = new File(SmartManager.getApkPath(), "com.xiaobai.plugin_v_1_2_0.apk");
        await(plugin::isFile);
        assertEquals(plugin.getName(), FileUtil.getLastApk(app));
        // The archive the server sends holds only version.txt, so the second init is expected to
        // find no presenters in it and both getters give null.
        SmartManager.getInstance(app).init("demo-key", "cn.com.talsazo");
        assertNull(SmartManager.getViewPresenter());
        assertNull(SmartManager.getListPresenter());
    }

    @Test
    public void autoDelKeepsNewestAndPrunesToTwo() throws Exception {
        File dir = new File(SmartManager.getApkPath());
        // Created out of version order, so pruning must go by version and not by creation order.
        // Only the count of two and the presence of v_1_3_0 are checked.
        for (String v : new String[]{"v_1_1_0", "v_1_3_0", "v_1_0_0", "v_1_2_0"}) {
            assertTrue(new File(dir, "com.xiaobai.plugin_" + v + ".apk").createNewFile());
        }
        FileUtil.autoDel(dir.getAbsolutePath());
        String[] left = dir.list();
        assertEquals(Arrays.toString(left), 2, left.length);
        assertTrue(Arrays.asList(left).contains("com.xiaobai.plugin_v_1_3_0.apk"));
    }
}

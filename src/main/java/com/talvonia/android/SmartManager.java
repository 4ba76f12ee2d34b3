/*
 * Entry point of the ad SDK. getInstance must be called first, because it stores the application
 * context that every other static member reads. init then saves the app key and package name, sets
 * up the request queue, starts JdSmartService and picks presenters. Presenters come from a plugin
 * when LoadJar yields a SmartManagerPresenter; otherwise the static getters return null and
 * callers such as VideoSmartManager use built-in ones. Finally, init asks the server for a
 * platform id and for a newer plugin, which is downloaded on a background thread into the private
 * plugin folder.
 */
package com.talvonia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.talvonia.android.http.ApkRequest;
import com.talvonia.android.http.FileParser;
import com.talvonia.android.http.JsonParser;
import com.talvonia.android.http.ParseListener;
import com.talvonia.android.http.PlatformIdParser;
import com.talvonia.android.http.PlatformIdRequest;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.listener.OnBaseErrorCallbak;
import com.talvonia.android.presenter.proxy.SmartListViewPresenter;
import com.talvonia.android.presenter.proxy.SmartManagerPresenter;
import com.talvonia.android.presenter.proxy.VideoSmartManagerPresenter;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.FileUtil;
import com.talvonia.android.util.LoadJar;
import com.talvonia.android.util.LogUtils;
import com.talvonia.android.util.PreferencesUtils;
import com.talvonia.android.util.VersionUtil;
import com.talvonia.android.util.XbClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's entry: init with the app key, then the views and VideoSmartManager use what it holds.
 */
public class SmartManager {

    private static SmartManager instance;
    private static Context mContext;
    /**
     * The context the request queue was last set up with, so init only sets it up again when the
     * context has changed.
     */
    private static Context queueContext;

    private static ViewPresenter viewPresenter;
    private static SmartListViewPresenter listPresenter;
    private static VideoSmartManagerPresenter videoPresenter;

    private SmartManager() {
    }

    public static synchronized SmartManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmartManager();
        }
        // Each call replaces the stored context with the application context, so the static field
        // does not hold on to an activity.
        mContext = context.getApplicationContext();
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    /** True on a television (the UI mode says so). */
    public static boolean isTV() {
        // Masks out the UI mode type bits and compares them with the television type; returns
        // false before getInstance has set a context.
        return mContext != null && (mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The plugin's presenters; null while the built-in ones serve. */
    public static ViewPresenter getViewPresenter() {
        return viewPresenter;
    }

    public static SmartListViewPresenter getListPresenter() {
        return listPresenter;
    }

    public static VideoSmartManagerPresenter getVideoPresenter() {
        return videoPresenter;
    }

    public static String getApkUsing() {
        return LoadJar.getApkUseing();
    }

    /** The folder holding the downloaded plugin files. */
    public static String getApkPath() {
        // Returns null until a context is set; getDir creates the folder when it is missing.
        return mContext == null ? null : mContext.getDir(FileUtil.Type.DYNA, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public void init(String appKey, String appPackageName) {
        // The key and package name are stored before any request is built.
        PreferencesUtils.putString(mContext, "appKey", appKey);
        PreferencesUtils.putString(mContext, "appPackageName", appPackageName);
        if (queueContext != mContext) {
            VolleyQueue.init(mContext);
            queueContext = mContext;
        }
        mContext.startService(JdSmartService.getInitIntent(mContext));
        // Presenters are chosen before checkPlugin runs, so a plugin that this init downloads is
        // not loaded by this call.
        loadPresenters(appKey);
        requestPlatformId();
        checkPlugin();
    }

    private void loadPresenters(String appKey) {
        // The presenters are cleared first, so when no plugin presenter loads, the getters return
        // null rather than presenters from an earlier init.
        viewPresenter = null;
        listPresenter = null;
        videoPresenter = null;
        Object smart = LoadJar.getInstance().load(mContext, LoadJar.ClassName.NAME_SMART);
        if (smart instanceof SmartManagerPresenter) {
            SmartManagerPresenter presenter = (SmartManagerPresenter) smart;
            // The plugin presenter gets the class loader for the plugin in use before its init
            // runs.
            presenter.setClassLoder(XbClassLoader.getLoader(getApkUsing()));
            presenter.init(mContext, String.valueOf(AppUtil.getPlatformId()), appKey);
            viewPresenter = presenter.getViewPresenter();
            listPresenter = presenter.getSmartListViewPresenter();
            videoPresenter = presenter.getVideoSmartManagerPresenter();
            LogUtils.i("plugin presenters from " + getApkUsing());
        } else {
            LogUtils.i("built-in presenters");
        }
    }

    private void requestPlatformId() {
        VolleyRequest.post(new PlatformIdRequest().make(), new ParseListener(new PlatformIdParser()) {
            @Override
            public void onParse(JsonParser parser) {
                // The callback only logs the outcome, success or the server's error message.
                LogUtils.i(parser.errCode == JsonParser.ERR_SUCCEED ? "platformId succeed" : "platformId failed: " + parser.errMsg);
            }
        }, new OnBaseErrorCallbak() {
            @Override
            public void onLoadError() {
                LogUtils.e("platformId exception");
            }
        });
    }

    private void checkPlugin() {
        VolleyRequest.post(new ApkRequest().make(), new ParseListener(new FileParser()) {
            @Override
            public void onParse(JsonParser parser) {
                FileParser fileParser = (FileParser) parser;
                // A download starts only for a successful answer with hasNew equal to 1 and a
                // non-empty link.
                if (fileParser.errCode == JsonParser.ERR_SUCCEED && fileParser.hasNew == 1 && !TextUtils.isEmpty(fileParser.fileLink)) {
                    download(fileParser.fileLink);
                }
            }
        }, new OnBaseErrorCallbak() {
            @Override
            public void onLoadError() {
                LogUtils.e("hotFix exception");
            }
        });
    }

    /** Fetches a plugin newer than the newest one held, then prunes the old ones. */
    private void download(final String fileLink) {
        final String apkPath = getApkPath();
        final String name = VersionUtil.createName(fileLink);
        // Versions are read from file names. If the link's name is not above the newest file held,
        // nothing is fetched; for example, 12 against a held 12 returns here.
        if (VersionUtil.getInt(name) <= VersionUtil.getInt(FileUtil.getLastApk(mContext))) {
            return;
        }
        // The transfer runs on its own thread, away from the main thread where Volley delivers
        // responses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Data is written to a .part file and renamed only after the stream ends, so a
                // half-written file does not appear under the final name.
                File tmp = new File(apkPath, name + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fileLink).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    tmp.renameTo(new File(apkPath, name));
                    LogUtils.i("plugin downloaded: " + name);
                    // Old plugin files are pruned only after the new one is in place.
                    FileUtil.autoDel(apkPath);
                } catch (Exception e) {
                    // On any failure the partial file is deleted before logging.
                    tmp.delete();
                    LogUtils.e("plugin download failed", e);
                }
            }
        }).start();
    }
}

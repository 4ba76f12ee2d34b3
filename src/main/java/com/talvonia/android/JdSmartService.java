/*
 * An Android Service that loads ads from two sources, both feeding a Handler created with the
 * service. A VOD intent starts a Timer that, after 500 ms, posts a message every 600 ms, and each
 * message calls VideoSmartManager.loadAd(). A live intent with a positive streamId creates a
 * PushManager; each MQTT payload it delivers is posted to the same Handler, parsed by
 * LiveAdParser, and passed to loadAd with the parsed info. A connectivity receiver registered in
 * onCreate forwards network changes to the PushManager. onDestroy unregisters the receiver, drops
 * pending messages and stops both sources.
 */
package com.talvonia.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talvonia.android.http.LiveAdParser;
import com.talvonia.android.util.LogUtils;
import com.talvonia.android.util.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JdSmartService extends Service {
    /**
     * The two message codes only route work inside showAdHandler and must stay distinct from each
     * other.
     */
    private static final int HANDLER_VOD = 0x0a;
    private static final int HANDLER_LIVE = 0x65;
    /**
     * One parser instance is shared by all live messages. loadAd receives its info field right
     * after each parse.
     */
    LiveAdParser adParser = new LiveAdParser();
    /**
     * Created at most once per service instance, because onStartCommand builds it only while it is
     * null.
     */
    PushManager pushManager;
    private TimerTask timerTask;
    /**
     * A single Timer carries the VOD polling task. Once onDestroy cancels it, java.util.Timer
     * refuses any further schedule call.
     */
    private final Timer timer = new Timer();


    /**
     * onStartCommand reads only vod and streamId. This intent therefore takes the live branch with
     * streamId 0 and starts no push connection.
     */
    public static Intent getInitIntent(Context ctx) {
        Intent i = new Intent(ctx, JdSmartService.class);
        i.putExtra("init", true);
        return i;
    }

    /**
     * Only the first such intent starts polling, because later ones find timerTask already set.
     */
    public static Intent getVodIntent(Context ctx) {
        Intent i = new Intent(ctx, JdSmartService.class);
        i.putExtra("vod", true);
        return i;
    }

    /**
     * The stream id must be greater than 0, or onStartCommand creates no PushManager.
     */
    public static Intent getLiveIntent(Context context, long streamId) {
        Intent intent = new Intent(context, JdSmartService.class);
        intent.putExtra("vod", false);
        intent.putExtra("streamId", streamId);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler showAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Parse failures are caught and logged, so one bad message does not stop later ones.
            // These include malformed JSON and a null obj, which throws on toString.
            if (msg.what == HANDLER_LIVE) {
                try {
                    adParser.parse(new JSONObject(msg.obj.toString()));
                    VideoSmartManager.getInstance().loadAd(adParser.info);
                } catch (Exception e) {
                    LogUtils.e("parse liveInfo error");
                }
            } else if (msg.what == HANDLER_VOD) {
                // Exceptions from loadAd are logged here, so the 600 ms polling keeps running
                // after a failed load.
                try {
                    VideoSmartManager.getInstance().loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("loadAd exception", e);
                }
            }
        }
    };

    protected BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A missing NetworkInfo extra counts as disconnected.
                boolean hasConnectivity = info != null && info.isConnected();
                LogUtils.i("Connectivity changed: connected=" + hasConnectivity);
                if (pushManager != null) {
                    pushManager.netWorkChange(hasConnectivity);
                }
                SharedPreferences preferences = context.getSharedPreferences("talvonia_sdk", Context.MODE_PRIVATE);
                // A missing value reads as -1. The check below treats any value of 0 or less as
                // not yet initialised.
                int platformId = preferences.getInt("platformId", -1);
                // re-initialise the SDK once the network is back and no platform id is stored yet
                if (hasConnectivity && platformId <= 0) {
                    SmartManager.getInstance(context).init(PreferencesUtils.getString(context, "appKey"), PreferencesUtils.getString(context, "appPackageName"));
                }
            }
        }

    };
    public long liveStreamId;

    @Override
    public void onCreate() {
        super.onCreate();
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("smartService start");

        // The base result is returned unchanged on every path below.
        int rst = super.onStartCommand(intent, flags, startId);
        // A null intent carries no extras, so nothing is started for it.
        if (intent == null) {
            return rst;
        }

        // An intent without the vod extra counts as live.
        boolean isVod = intent.getBooleanExtra("vod", false);
        try {
            // Example: with the 500 ms delay and 600 ms period, VOD messages are posted at about
            // 500, 1100 and 1700 ms after the first VOD intent.
            if (isVod && timerTask == null) {
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        Message message = showAdHandler.obtainMessage();
                        message.what = HANDLER_VOD;
                        showAdHandler.sendMessage(message);
                    }
                };
                timer.schedule(timerTask, 500, 600);
            } else {
                if (pushManager == null) {
                    liveStreamId = intent.getLongExtra("streamId", 0);
                    if (liveStreamId > 0) {
                        pushManager = new PushManager(this, liveStreamId);
                        // The callback runs on the MQTT client's thread. Posting the JSON to
                        // showAdHandler moves parsing and loading onto the handler's thread.
                        pushManager.setCallBack(new PushManager.PushCallBack() {
                            @Override
                            public void handleMsg(String json) {
                                Message message = showAdHandler.obtainMessage();
                                message.obj = json;
                                message.what = HANDLER_LIVE;
                                showAdHandler.sendMessage(message);
                            }
                        });
                        pushManager.start();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("onStartCommand:" + e.toString());

        }
        return rst;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy");
        unregisterReceiver(mConnectivityChanged);
        // Clears queued messages so no ad load runs after the service is destroyed.
        showAdHandler.removeMessages(HANDLER_LIVE);
        showAdHandler.removeMessages(HANDLER_VOD);
        if (pushManager != null) {
            pushManager.stop();
        }
        // timer is final and set at construction, so this always cancels the polling task if one
        // was scheduled.
        if (timer != null) {
            timer.cancel();
        }
    }
}

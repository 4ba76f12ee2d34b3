/*
 * Keeps one MQTT subscription for a live stream. start() runs connect() on an AsyncTask, which
 * builds an MQTTConnection; its asynchronous connect subscribes on success, and each payload is
 * URL-decoded and passed to the PushCallBack. Connection state lives in mConnection and mStarted,
 * with mStarted mirrored into the pushManager preferences. That state is changed from the
 * AsyncTask thread, MQTT callback threads, a reconnect Timer and netWorkChange. Failures lead to
 * reconnects, either directly or through a repeating Timer whose period backs off from 30 seconds
 * up to 30 minutes. The callback is copied into each MQTTConnection when it is built, so
 * setCallBack must come before start().
 */
package com.talvonia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.LogUtils;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushManager {
    /**
     * Default broker host, used only when the talvonia.mqtt.host system property is unset.
     */
    private static final String MQTT_HOST = "203.0.113.10";

    /**
     * 30,000 ms. It is the interval used after a quick failure and the starting backoff.
     */
    private static final long INITIAL_RETRY_INTERVAL = 1000 * 30;
    /**
     * 1,800,000 ms, the upper bound for the growing retry interval.
     */
    private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 30;


    private static final String PREF_STARTED = "isStarted";
    /**
     * Holds the last computed retry interval, so backoff carries over to later PushManager
     * instances that use the same preferences.
     */
    private static final String PREF_RETRY = "retryInterval";

    /**
     * At most one reconnect timer exists at a time. Both fields are null when none is scheduled.
     */
    Timer reconnectTimer;
    TimerTask reconnectTimerTask;

    /**
     * The current connection, or null. reconnectIfNecessary creates a new one only when this is
     * null.
     */
    private MQTTConnection mConnection;
    /**
     * Set at construction and reset after each connect attempt is issued. scheduleReconnect
     * measures elapsed time from it.
     */
    private long mStartTime;
    private ConnectivityManager mConnMan;
    private boolean mStarted;
    private SharedPreferences mPrefs;
    /**
     * Prefix used for both the client id and the subscription topic.
     */
    private static String MQTT_CLIENT_ID = "talvonia";
    private static int MQTT_BROKER_PORT_NUM = 61613;
    MqttConnectOptions connectOptions;

    /**
     * In seconds, as the MQTT keep-alive setting expects.
     */
    private static final int KEEP_ALIVE_INTERVAL = 60;// 心跳计时

    private PushCallBack callBack;
    private long streamId;

    public PushManager(Context context, long streamId) {
        this.streamId = streamId;
        mStartTime = System.currentTimeMillis();
        mConnMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mPrefs = context.getSharedPreferences("pushManager", Context.MODE_PRIVATE);

        connectOptions = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions between connections, so onSuccess
        // subscribes again after every connect.
        connectOptions.setCleanSession(true);
        connectOptions.setConnectionTimeout(20);
        connectOptions.setUserName("YOUR_MQTT_USERNAME");
        connectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

        connectOptions.setKeepAliveInterval(KEEP_ALIVE_INTERVAL);
    }

    public void setCallBack(PushCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * commit() writes synchronously, so the preference is stored before the in-memory flag
     * changes.
     */
    private void setStarted(boolean val) {
        mPrefs.edit().putBoolean(PREF_STARTED, val).commit();
        mStarted = val;
    }

    /**
     * Example: with a stored interval of 30 s and startTime 2 minutes ago, elapsed exceeds the
     * interval and the interval becomes min(120 s, 30 min) = 120 s. If elapsed were 10 s, it would
     * drop back to 30 s. The new value is always stored, but it drives a timer only when none
     * exists yet; an existing timer keeps its old period until cancelReconnect clears it.
     */
    private void scheduleReconnect(long startTime) {
        long interval = mPrefs.getLong(PREF_RETRY, INITIAL_RETRY_INTERVAL);
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        if (elapsed > interval) {
            interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
        } else {
            interval = INITIAL_RETRY_INTERVAL;
        }

        LogUtils.i("Rescheduling connection in " + interval + "ms.");
        mPrefs.edit().putLong(PREF_RETRY, interval).commit();

        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick, about 300 ms after scheduling and then once per interval, is a
                    // no-op unless the network is up, the manager is started and there is no
                    // connection.
                    if (isNetworkAvailable()) {
                        reconnectIfNecessary();
                    }
                }
            };
            reconnectTimer.schedule(reconnectTimerTask, 300, interval);
        }
    }

    private boolean isNetworkAvailable() {
        NetworkInfo info = mConnMan.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    private void reconnectIfNecessary() {
        // Stopped managers and managers that still hold a connection object are never reconnected
        // from here.
        if (mStarted && mConnection == null) {
            LogUtils.i("Reconnecting...");
            new ConnectTask().execute();
        }
    }

    /**
     * Nulling both fields lets the next scheduleReconnect create a fresh timer with the current
     * interval.
     */
    private void cancelReconnect() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimerTask.cancel();
            reconnectTimer = null;
            reconnectTimerTask = null;
        }
    }

    /**
     * mStarted becomes true only when connect() finishes on the background thread. This check
     * therefore only rejects calls made after that point.
     */
    public synchronized void start() {
        if (mStarted) {
            LogUtils.w("Attempt to start connection that is already active");
            return;
        }

        // Establish an MQTT connection
        new ConnectTask().execute();
    }

    /**
     * Clearing mStarted first makes any racing timer tick or connectionLost callback skip
     * reconnecting before the connection is closed.
     */
    public synchronized void stop() {
        LogUtils.i("disconnect");
        if (!mStarted) {
            LogUtils.w("Attempt to stop connection not active.");
            return;
        }

        // Save stopped state in the preferences
        setStarted(false);

        cancelReconnect();

        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    /**
     * An existing connection is reused only while it reports connected. The catch covers failures
     * thrown synchronously by the client constructor or connect call, while asynchronous failures
     * arrive in onFailure. mStarted is set even after a failure, so reconnect logic stays armed.
     */
    private synchronized void connect() {
        LogUtils.i("Connecting...");
        try {
            if (mConnection == null || !mConnection.isConnected()) {
                mConnection = new MQTTConnection(streamId, callBack);
            }
        } catch (MqttException e) {
            // Schedule a reconnect, if we failed to connect
            e.printStackTrace();
            LogUtils.e("MqttException: ", e);
            if (isNetworkAvailable()) {
                scheduleReconnect(mStartTime);
            }
        }
        setStarted(true);
    }

    /**
     * On regaining network it reconnects if the manager is started and idle. On losing network it
     * closes and drops the connection and stops the retry timer, so the next connectivity change
     * rebuilds the connection.
     */
    public void netWorkChange(boolean hasConnectivity) {
        if (hasConnectivity) {
            reconnectIfNecessary();
        } else if (mConnection != null) {
            // if no network, terminate the connection immediately
            mConnection.disconnect();
            cancelReconnect();
            mConnection = null;
        }
    }

    class ConnectTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            connect();
            return null;
        }
    }

    class MQTTConnection implements MqttCallback {

        MqttAsyncClient mqttClient = null;
        PushCallBack callBack = null;

        /**
         * Returns as soon as the connect request is issued. The outcome arrives later in onSuccess
         * or onFailure.
         */
        public MQTTConnection(final long streamId, PushCallBack callBack) throws MqttException {

            this.callBack = callBack;

            // create a new MQTT client
            String broker = "tcp://" + System.getProperty("talvonia.mqtt.host", MQTT_HOST) + ":" + Integer.getInteger("talvonia.mqtt.port", MQTT_BROKER_PORT_NUM);

            // A generated suffix makes each client id unique, so a new connection does not clash
            // with another one on the broker. MemoryPersistence keeps in-flight state only in
            // memory.
            mqttClient = new MqttAsyncClient(broker, MQTT_CLIENT_ID + "client_" + MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mqttClient.setCallback(this);
            mqttClient.connect(connectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Example: platform id 7 and stream 42 give the topic talvonia/live/7/42.
                    StringBuffer topicBuf = new StringBuffer(MQTT_CLIENT_ID);
                    topicBuf.append("/live/").append(AppUtil.getPlatformId()).append("/").append(streamId);

                    LogUtils.i("Connection established to " + MQTT_HOST + " on topic " + topicBuf.toString());
                    try {
                        // QoS 0 means each message is delivered at most once, with no redelivery.
                        mqttClient.subscribe(topicBuf.toString(), 0);
                        // The retry timer stops only once the subscribe request has been accepted.
                        cancelReconnect();
                    } catch (MqttException e) {
                        LogUtils.e("subscribe exception", e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtils.e("connect failed", exception);
                    // Dropped once connect() has stored it, so that a reconnect starts a new one.
                    synchronized (PushManager.this) {
                        mConnection = null;
                    }
                    if (isNetworkAvailable()) {
                        scheduleReconnect(mStartTime);
                    }
                }
            });

            // The next scheduleReconnect measures elapsed time from this moment.
            mStartTime = System.currentTimeMillis();
        }

        /**
         * Reports false while no client exists.
         */
        public boolean isConnected() {
            if (mqttClient != null) {
                return mqttClient.isConnected();
            } else {
                return false;
            }

        }

        /**
         * Disconnect errors are logged and swallowed, so stop() and netWorkChange always go on to
         * clear mConnection.
         */
        public void disconnect() {
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
                LogUtils.w("MqttException" + (e.getMessage() != null ? e.getMessage() : " NULL"));
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.w("Loss of connection:" + cause.getMessage());
            // Clearing the connection lets reconnectIfNecessary build a new one. It still requires
            // mStarted, so a stopped manager stays down.
            mConnection = null;
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                // The bytes are decoded with the platform charset, then URL-decoded as UTF-8, so
                // a%20b+c becomes "a b c". A malformed escape throws, and the catch below drops
                // that message.
                String payload = URLDecoder.decode(new String(message.getPayload()), "UTF-8");
                LogUtils.i("Got message: " + payload);
                if (null != callBack) {
                    callBack.handleMsg(payload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handleMsg runs on the MQTT client's callback thread, not the thread that called start().
     */
    public interface PushCallBack {
        void handleMsg(String json);
    }
}

package com.talvonia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.talvonia.android.util.LogUtils;
import com.talvonia.android.view.ShoppingShowView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/** A live ad pushed on the stream's topic reaches VideoSmartManager and shows, also after a failed connect. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdTest extends ServerTestBase {

    private int port;
    private ShoppingShowView view;

    private Server startBroker() throws Exception {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        return broker;
    }

    /** Inits the SDK against a free MQTT port and plays the live stream; returns the service's intent. */
    private Intent playLive(long streamId) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("talvonia.mqtt.host", "127.0.0.1");
        System.setProperty("talvonia.mqtt.port", String.valueOf(port));
        SmartManager.getInstance(app).init("demo-key", "cn.com.talsazo");
        await(() -> platformId() == 7);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ShoppingShowView(activity);
        activity.setContentView(view);
        VideoSmartManager.getInstance().initVideoAd(streamId, true, view, new VodAdTest.Player());
        VideoSmartManager.getInstance().loadAd();
        Intent live;
        do {
            live = shadowOf(app).getNextStartedService();
        } while (live.getLongExtra("streamId", 0) != streamId);
        return live;
    }

    private static ServiceController<JdSmartService> start(Intent live) {
        return Robolectric.buildService(JdSmartService.class, live).create().startCommand(0, 1);
    }

    private void push(long streamId) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        String msg = "{\"errCode\":0,\"data\":{\"id\":301,\"name\":\"live+1\",\"imagePath\":\"" + server.base() + "img/l.png\"}}";
        client.publish("talvonia/live/7/" + streamId, URLEncoder.encode(msg, "UTF-8").getBytes("UTF-8"), 1, true);
        client.disconnect();
    }

    @Test
    public void pushedAdReachesVideoSmartManager() throws Exception {
        ServiceController<JdSmartService> service = null;
        Server broker = null;
        try {
            Intent live = playLive(5001);
            broker = startBroker();
            service = start(live);
            assertEquals(View.GONE, view.getVisibility());
            push(5001);
            await(() -> view.getVisibility() == View.VISIBLE);
        } finally {
            if (broker != null) broker.stopServer();
            if (service != null) service.destroy();
        }
    }

    @Test
    public void failedConnectIsRetriedWhenTheNetworkComesBack() throws Exception {
        ServiceController<JdSmartService> service = start(playLive(5002));
        await(() -> ShadowLog.getLogsForTag(LogUtils.TAG).stream().anyMatch(log -> log.msg.equals("connect failed")));
        Server broker = startBroker();
        try {
            push(5002);
            Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            int[] polls = {0};
            await(() -> {
                if (polls[0]++ % 20 == 0) app.sendBroadcast(connected);
                return view.getVisibility() == View.VISIBLE;
            });
        } finally {
            broker.stopServer();
            service.destroy();
        }
    }
}

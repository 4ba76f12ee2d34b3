package com.talvonia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvonia.android.view.ShoppingShowView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/** Job 23: a live ad pushed on the stream's topic reaches VideoSmartManager and shows. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdTest extends ServerTestBase {

    @Test
    public void pushedAdReachesVideoSmartManager() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        System.setProperty("talvonia.mqtt.host", "127.0.0.1");
        System.setProperty("talvonia.mqtt.port", String.valueOf(port));
        try {
            SmartManager.getInstance(app).init("demo-key", "cn.com.talsazo");
            await(() -> platformId() == 7);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ShoppingShowView view = new ShoppingShowView(activity);
            activity.setContentView(view);
            VideoSmartManager.getInstance().initVideoAd(5001, true, view, new VodAdTest.Player());
            Intent live;
            do {
                live = shadowOf(app).getNextStartedService();
            } while (live.getLongExtra("streamId", 0) != 5001);
            Robolectric.buildService(JdSmartService.class, live).create().startCommand(0, 1);
            assertEquals(View.GONE, view.getVisibility());

            MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            String msg = "{\"errCode\":0,\"data\":{\"id\":301,\"name\":\"live+1\",\"imagePath\":\"" + server.base() + "img/l.png\"}}";
            client.publish("talvonia/live/7/5001", URLEncoder.encode(msg, "UTF-8").getBytes("UTF-8"), 1, true);
            client.disconnect();
            await(() -> view.getVisibility() == View.VISIBLE);
        } finally {
            broker.stopServer();
        }
    }
}

/*
 * Adds the SDK's script verbs to the host. At start it brings up an ad server and an in-process
 * MQTT broker on a free loopback port, and publishes both addresses as system properties before
 * any script line runs. Script lines can then init the SDK, open the player screen for a program,
 * publish a live message to the broker, list the plugin folder, or print the server's counts. The
 * broker port and the id of the last live program are kept in fields, so a later push goes to the
 * topic of the stream that was played. After each line it prints the counts the server has newly
 * gained, and stop shuts the broker down before the server.
 */
package com.talvonia.example;

import android.content.Intent;

import com.talvonia.android.SmartManager;
import com.talvonia.android.util.AppUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import adserver.AdServer;
import example.Host;
import example.Lines;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/**
 * The SDK's lines: init, play a program (VOD or live) on the host app's player, push a live ad,
 * the plugin folder and the count requests the ad server got.
 */
public class SdkLines implements Lines {

    /** The host app's player screen (ScreenLines' part); extras programId (long) and live (boolean). */
    static final String PLAYER = "com.talvonia.example.PlayerActivity";

    private AdServer server;
    /**
     * The in-process broker; start must have run before any push line can connect to it.
     */
    private Server broker;
    /**
     * The port is chosen once in start and then shared by the broker config, the system properties
     * and each push client.
     */
    private int mqttPort;
    /**
     * Holds the id from the last "play live" line and forms the last segment of the push topic; it
     * stays 0 until such a line runs.
     */
    private long streamId;

    /**
     * Runs once before the script, so the servers and properties are in place before any init
     * line.
     */
    @Override
    public void start(Host host) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The ad file comes from the system property sdk.ads, falling back to the example file
        // path.
        server = new AdServer(new File(System.getProperty("sdk.ads", "example/ads.json")));
        // Binding port 0 lets the OS pick a free port, which is read and then released so the
        // broker can bind it a moment later.
        try (ServerSocket socket = new ServerSocket(0)) {
            mqttPort = socket.getLocalPort();
        }
        // The broker listens on loopback only, with websockets off, anonymous clients allowed and
        // no persistence, so each run starts with no stored messages.
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
        System.setProperty("talvonia.server", server.base());
        System.setProperty("talvonia.mqtt.host", "127.0.0.1");
        System.setProperty("talvonia.mqtt.port", String.valueOf(mqttPort));
        host.print("sdk: ad server and mqtt broker on 127.0.0.1");
    }

    /**
     * Returns false for verbs outside this set, so Host goes on to offer the line to the next
     * part.
     */
    @Override
    public boolean run(String verb, String rest, Host host) throws Exception {
        switch (verb) {
            case "init": {
                // The package word is optional: "init K" passes the app's own package name, while
                // "init K pkg" passes "pkg".
                String[] words = rest.split("\\s+");
                SmartManager.getInstance(host.app()).init(words[0], words.length > 1 ? words[1] : host.app().getPackageName());
                // Settling lets background work started by init finish before the platform id and
                // presenter source are printed.
                host.settle();
                host.print("init " + words[0] + ": platformId=" + AppUtil.getPlatformId() + ", presenters "
                        + (SmartManager.getViewPresenter() == null ? "built-in" : "from " + SmartManager.getApkUsing()));
                return true;
            }
            case "play": {
                String[] words = rest.split("\\s+");
                // Only the word "live" selects live mode, and any other first word plays on
                // demand; for example, "play live 7" also stores 7 as streamId for later pushes.
                boolean live = "live".equals(words[0]);
                long id = Long.parseLong(words[1]);
                if (live) streamId = id;
                Intent intent = new Intent().setClassName(host.app(), PLAYER);
                intent.putExtra("programId", id).putExtra("live", live);
                // The intent is started from the application context, which needs NEW_TASK; Host's
                // report then picks up the recorded intent and opens the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.app().startActivity(intent);
                return true;
            }
            case "push": {
                JSONObject msg = new JSONObject(rest);
                // A message without errCode is treated as bare data and wrapped, so
                // {"imagePath":"a.png"} becomes {"errCode":0,"data":{"imagePath":"a.png"}}.
                if (!msg.has("errCode")) msg = new JSONObject().put("errCode", 0).put("data", msg);
                JSONObject data = msg.optJSONObject("data");
                if (data != null) {
                    for (String key : new String[]{"imagePath", "labelLogoPath"}) {
                        // Only these two keys are rewritten, each replaced by what server.absolute
                        // returns for the given value.
                        if (data.has(key)) data.put(key, server.absolute(data.getString(key)));
                    }
                }
                // For platform id P after "play live 7", the topic is talvonia/live/P/7.
                String topic = "talvonia/live/" + AppUtil.getPlatformId() + "/" + streamId;
                MqttClient client = new MqttClient("tcp://127.0.0.1:" + mqttPort, MqttClient.generateClientId(), new MemoryPersistence());
                client.connect();
                // The JSON is URL-encoded before being sent as UTF-8 bytes, at QoS 0 and not
                // retained, so only clients subscribed at this moment receive it.
                client.publish(topic, URLEncoder.encode(msg.toString(), "UTF-8").getBytes("UTF-8"), 0, false);
                client.disconnect();
                client.close();
                host.print("pushed on " + topic);
                // Settling lets the app react to the message before the line's report runs.
                host.settle();
                return true;
            }
            case "plugins": {
                String[] files = new File(SmartManager.getApkPath()).list();
                // Sorting keeps the printed list in the same order across runs.
                Arrays.sort(files);
                host.print("plugin files: " + Arrays.toString(files));
                return true;
            }
            case "counts": {
                // Prints the full list so far; by contrast, after prints only what newCounts
                // returns after each line.
                List<String> counts = server.counts();
                host.print("counts: " + (counts.isEmpty() ? "none" : counts.size()));
                for (String count : counts) host.print("  " + count);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void after(Host host) throws Exception {
        // Called after each script line, once Host has settled and reconciled screens.
        for (String count : server.newCounts()) {
            host.print("server got " + count);
        }
    }

    @Override
    public void stop() throws Exception {
        // The broker stops first, then the ad server.
        broker.stopServer();
        server.stop();
    }
}

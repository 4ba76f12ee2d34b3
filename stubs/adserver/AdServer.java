// Stands in for the SDK's ad server (which cannot be reached here): plain HTTP on 127.0.0.1 that
// answers each request `method` the SDK posts, with the apps, ads and plugin of a JSON data file,
// and records the count requests it gets.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AdServer implements HttpHandler {

    private static final List<String> COUNTS = Arrays.asList(
            "advertShowCount", "advertClickCount", "advertTrafficCount", "videoPlayCount", "sendMsg");

    private final JSONObject data;
    private final HttpServer server;
    private final List<String> counts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int taken;
    private int clickIds;

    /**
     * The data file holds "apps" (appKey, package, platformId), "programs" (programId to its ads,
     * as the SDK reads them, pictures as paths on this server), "pageSize" and "plugin" (a file name
     * like v_1_2_0.apk).
     */
    public AdServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The count requests got so far, one line each. */
    public synchronized List<String> counts() {
        return new ArrayList<>(counts);
    }

    /** The count requests got since the last call. */
    public synchronized List<String> newCounts() {
        List<String> out = new ArrayList<>(counts.subList(taken, counts.size()));
        taken = counts.size();
        return out;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** A path on this server made absolute; absolute URLs stay. */
    public String absolute(String path) {
        return path.startsWith("http") ? path : base() + path;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.startsWith("/img/")) {
                body = image(path.substring(5));
                type = "image/png";
            } else if (path.startsWith("/plugin/") && path.substring(8).equals(data.optString("plugin"))) {
                body = plugin();
                type = "application/octet-stream";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                body = answer(new JSONObject(read(exchange.getRequestBody()))).toString().getBytes("UTF-8");
                type = "application/json; charset=utf-8";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    synchronized JSONObject answer(JSONObject req) throws Exception {
        String method = req.optString("method");
        requests.add(describe(req));
        if (COUNTS.contains(method)) {
            counts.add(describe(req));
        }
        switch (method) {
            case "getPlatformId":
                return platformId(req);
            case "advertList":
                return adList(req);
            case "hotFix":
                return hotFix(req);
            case "sendMsg":
                return ok().put("adClickId", ++clickIds);
            case "advertShowCount":
            case "advertClickCount":
            case "advertTrafficCount":
            case "videoPlayCount":
            case "register":
                return ok();
            default:
                return new JSONObject().put("errCode", 1).put("msg", "unknown method " + method);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("errCode", 0).put("msg", "ok");
    }

    /** The app whose key and package give the request's sign. */
    private JSONObject platformId(JSONObject req) throws Exception {
        JSONArray apps = data.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (md5(app.optString("appKey") + app.optString("package")).equals(req.optString("sign"))) {
                return ok().put("data", new JSONObject().put("platformId", app.getInt("platformId")));
            }
        }
        return new JSONObject().put("errCode", 1).put("msg", "unknown app");
    }

    /** One page of a program's ads (programId 0: all programs), from offset start. */
    private JSONObject adList(JSONObject req) throws Exception {
        long programId = req.optLong("programId");
        int start = req.optInt("start");
        JSONObject programs = data.optJSONObject("programs");
        if (programs == null || (programId > 0 && !programs.has(String.valueOf(programId)))) {
            return new JSONObject().put("errCode", 1).put("msg", "no program " + programId);
        }
        List<JSONObject> ads = new ArrayList<>();
        for (Iterator<String> it = programs.keys(); it.hasNext(); ) {
            String key = it.next();
            if (programId > 0 && !key.equals(String.valueOf(programId))) continue;
            JSONArray arr = programs.getJSONArray(key);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject ad = new JSONObject(arr.getJSONObject(i).toString());
                ad.put("imagePath", absolute(ad.optString("imagePath")));
                if (ad.has("labelLogoPath")) ad.put("labelLogoPath", absolute(ad.getString("labelLogoPath")));
                ads.add(ad);
            }
        }
        int pageSize = data.optInt("pageSize", 10);
        JSONArray page = new JSONArray();
        for (int i = start; i < ads.size() && i < start + pageSize; i++) {
            page.put(ads.get(i));
        }
        return ok().put("data", new JSONObject().put("advert", page).put("total", ads.size()));
    }

    /** A newer plugin than the file name the SDK has, by the digits of their versions. */
    private JSONObject hotFix(JSONObject req) throws Exception {
        String plugin = data.optString("plugin");
        boolean newer = plugin.length() > 0 && version(plugin) > version(req.optString("fileName"));
        JSONObject out = new JSONObject().put("errorCode", 0).put("hasNew", newer ? 1 : 0);
        if (newer) out.put("fileLink", base() + "plugin/" + plugin);
        return out;
    }

    private static long version(String name) {
        String digits = name.replaceAll("\\.apk$", "").replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** A plugin archive naming its version; it carries no code. */
    private byte[] plugin() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(data.optString("plugin").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A 160x90 picture in one colour taken from its name, with a darker frame. */
    private static byte[] image(String name) throws Exception {
        Color color = new Color(0x40 + (name.hashCode() & 0x7f7f7f) % 0xbfbfbf);
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color.darker());
        g.fillRect(0, 0, 160, 90);
        g.setColor(color);
        g.fillRect(6, 6, 148, 78);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String describe(JSONObject req) {
        StringBuilder out = new StringBuilder(req.optString("method"));
        for (String key : new String[]{"advertId", "programId", "videoId", "start", "platformId", "phoneNum", "fileName"}) {
            if (req.has(key)) out.append(' ').append(key).append('=').append(req.opt(key));
        }
        return out.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Base for request bodies. make() puts the shared client, signature and device fields into one
 * JSONObject. It then calls the subclass's addRequestParam to add its own keys, and returns that
 * same object.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 所有请求的公共抽象类
* */
public abstract class JsonRequest {

    /**
     * make() fills and returns this same object, so calling it again rewrites the same keys on it.
     */
    protected JSONObject request = new JSONObject();

    public static final String version = "1.0";

    public static final int client = 1;

    public JSONObject make() {
        add("client", client);
        add("sign", Md5Util.getSign());
        add("version", version);

        add("platformId", AppUtil.getPlatformId());
        add("net", AppUtil.getNetType());

        add("osv", AppUtil.getSysVersion());
        add("bn", AppUtil.getDeviceType());

        add("sw", AppUtil.getScreenPx(true));
        add("sh", AppUtil.getScreenPx(false));
        add("sdkVersion", "1.0.0");

        add("imei", AppUtil.getImei());
        add("deviceType", AppUtil.getDeviceType());
        add("appVersion", AppUtil.getAppVersionId());


        // This runs last, so a subclass key with a shared name, such as version or imei, replaces
        // the common value.
        addRequestParam();
        return request;
    }

    protected void add(String key, Object value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void addRequestParam();

}

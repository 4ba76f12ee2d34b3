/*
 * Builds a register message with the app key, the stream id sent as channelId and the device IMEI
 * sent as deviceId. Unlike JsonRequest, it adds no signature or shared device fields, and each
 * make() call rewrites the same object.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpRegistRequest {

    protected JSONObject request = new JSONObject();

    private String appKey;

    private long streamId;

    public TcpRegistRequest(String appKey, long streamId) {
        this.appKey = appKey;
        this.streamId = streamId;
    }

    public JSONObject make() {
        try {
            request.put("method", "register");
            request.put("appKey", appKey);
            request.put("channelId", streamId);
            request.put("deviceId", AppUtil.getImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}

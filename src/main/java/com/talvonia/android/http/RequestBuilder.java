/*
 * Fluent builder for a bare request header. version and extend add keys. build adds client and
 * sign, and falls back to version 1.0 when no version was set.
 */
package com.talvonia.android.http;

import android.text.TextUtils;

import com.talvonia.android.util.JSONUtils;
import com.talvonia.android.util.Md5Util;

import org.json.JSONObject;

/*请求打包  通用头数据*/
public class RequestBuilder {


    private JSONObject jsonObject = new JSONObject();

    public RequestBuilder version(String version) {
        JSONUtils.put(jsonObject, "version", version);
        return this;
    }

    public RequestBuilder extend(String key, String value) {
        JSONUtils.put(jsonObject, key, value);
        return this;
    }

    public JSONObject build() {
        JSONUtils.put(jsonObject, "client", "1");
        JSONUtils.put(jsonObject, "sign", Md5Util.getSign());
        // An empty version string also counts as unset and is replaced with 1.0.
        if (TextUtils.isEmpty(JSONUtils.getString(jsonObject, "version", ""))) {
            JSONUtils.put(jsonObject, "version", "1.0");
        }
        return jsonObject;
    }
}

/*
 * Reads only the shared result fields. A missing errCode becomes ERR_FAILED, a missing msg becomes
 * an empty string and a missing adClickId becomes 0.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.JSONUtils;

import org.json.JSONObject;

public class SimpleParser extends JsonParser {

    @Override
    public void parse(JSONObject jsonObject) {
        errCode = JSONUtils.getInt(jsonObject, "errCode", ERR_FAILED);
        errMsg = JSONUtils.getString(jsonObject, "msg", "");
        adClickId = JSONUtils.getInt(jsonObject, "adClickId", 0);
    }
}

/*
 * On a successful response, reads data.platformId and stores it through AppUtil.setPlatformId. A
 * missing platformId key inside data gives optInt's default of 0.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.LogUtils;

import org.json.JSONObject;

public class PlatformIdParser extends SimpleParser {

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (errCode == ERR_SUCCEED) {
            int platformId = jsonObject.optJSONObject("data").optInt("platformId");
            LogUtils.i("get platformId:" + platformId);
            AppUtil.setPlatformId(platformId);
        }
    }
}

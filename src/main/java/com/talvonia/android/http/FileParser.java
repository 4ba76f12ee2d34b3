/*
 * Reads fileLink and hasNew, which default to empty and 0. The error code comes from the errorCode
 * key, not errCode, and a missing key leaves ERR_FAILED.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.JSONUtils;

import org.json.JSONObject;

public class FileParser extends JsonParser {

    public String fileLink;
    public int hasNew;

    @Override
    public void parse(JSONObject jsonObject) {
        fileLink = JSONUtils.getString(jsonObject, "fileLink", "");
        hasNew =JSONUtils.getInt(jsonObject, "hasNew", 0);
        errCode = JSONUtils.getInt(jsonObject, "errorCode", ERR_FAILED);
    }
}

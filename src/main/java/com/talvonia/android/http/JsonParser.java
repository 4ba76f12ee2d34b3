/*
 * Holds the result fields shared by the response parsers. errCode starts at ERR_FAILED (1), and
 * only 0 means success.
 */
package com.talvonia.android.http;

import org.json.JSONObject;

/*
*请求返回的公共抽象类
* */
public abstract class JsonParser {
    public final static int ERR_FAILED = 1;

    public final static int ERR_SUCCEED = 0;

    public int errCode = ERR_FAILED;

    public String errMsg;

    public int adClickId;

    public abstract void parse(JSONObject jsonObject);
}

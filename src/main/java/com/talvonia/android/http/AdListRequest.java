/*
 * Builds the JSON body that asks for a program's advert list from the given start value, with the
 * API version and the device IMEI.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

/*广告集*/
public class AdListRequest extends JsonRequest {

    long programId;

    int start;

    public AdListRequest(long programId, int start) {
        this.programId = programId;
        this.start = start;
    }

    @Override
    public void addRequestParam() {
        add("method", "advertList");
        add("programId", programId);
        add("start", start);
        add("version", version);
        add("imei", AppUtil.getImei());
    }
}

/*
 * Builds the JSON body for an advert show-count request, with the advert id and device and app
 * details.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

/*广告展示计数*/
public class AdShowCountRequest extends JsonRequest {

    long programId;

    long videoId;

    String adId;

    public AdShowCountRequest(long programId, long videoId, String adId) {
        this.programId = programId;
        this.videoId = videoId;
        this.adId = adId;
    }

    @Override
    public void addRequestParam() {
        add("method", "advertShowCount");
        // The program and video ids are sent only when the program id is positive, and always
        // together.
        if (programId > 0) {
            add("programId", programId);
            add("videoId", videoId);
        }
        add("advertId", adId);
        add("imei", AppUtil.getImei());
        add("deviceType", AppUtil.getDeviceType());
        add("appVersion", AppUtil.getAppVersionId());
        add("version", version);
    }
}

/*
 * Builds the JSON body for an advert click-count request. It holds the method name, the advert id
 * and device and app details, plus the program and video ids when the program id is positive.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

/*广告点击统计*/
public class AdClickCountRequest extends JsonRequest {

    long programId;

    long videoId;

    String adId;

    public AdClickCountRequest(long programId, long videoId, String adId) {
        this.programId = programId;
        this.videoId = videoId;
        this.adId = adId;
    }

    @Override
    public void addRequestParam() {
        add("method", "advertClickCount");
        // A zero or negative program id leaves out both programId and videoId.
        if (programId > 0) {
            add("programId", programId);
            add("videoId", videoId);
        }
        add("platformId", AppUtil.getPlatformId());
        add("advertId", adId);
        add("imei", AppUtil.getImei());
        add("deviceType", AppUtil.getDeviceType());
        add("appVersion", AppUtil.getAppVersionId());
        add("version", version);
    }
}

/*
 * Builds the JSON body for an advert traffic-count request. Unlike the click and show counts, the
 * advert id here is a long.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

/*广告导流统计*/
public class AdTrafficCountRequest extends JsonRequest {

    long programId;

    long videoId;

    long adId;

    public AdTrafficCountRequest(long programId, long videoId, long adId) {
        this.programId = programId;
        this.videoId = videoId;
        this.adId = adId;
    }

    @Override
    public void addRequestParam() {
        add("method", "advertTrafficCount");
        // Only a positive program id adds programId and videoId.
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

/*
 * Builds a videoPlayCount request body. Unlike the advert count requests, programId and videoId
 * are always sent, even when zero.
 */
package com.talvonia.android.http;

import com.talvonia.android.util.AppUtil;

public class VideoPlayCountRequest extends JsonRequest {

    long programId;

    long videoId;

    public VideoPlayCountRequest(long programId, long videoId) {
        this.programId = programId;
        this.videoId = videoId;
    }

    @Override
    public void addRequestParam() {
        add("method", "videoPlayCount");
        add("programId", programId);
        add("videoId", videoId);
        // imei, deviceType, appVersion and version repeat keys that make() already set, and they
        // are put again with the same calls.
        add("imei", AppUtil.getImei());
        add("deviceType", AppUtil.getDeviceType());
        add("appVersion", AppUtil.getAppVersionId());
        add("version", version);
    }
}

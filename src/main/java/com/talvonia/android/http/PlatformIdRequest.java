/*
 * Builds the getPlatformId request body, whose reply PlatformIdParser reads.
 */
package com.talvonia.android.http;

public class PlatformIdRequest extends JsonRequest {

    @Override
    public void addRequestParam() {
        add("method", "getPlatformId");
        add("version", version);
    }
}

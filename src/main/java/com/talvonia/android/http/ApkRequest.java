/*
 * Builds a hotFix request body that asks for a fixed file name, along with the API version.
 */
package com.talvonia.android.http;

public class ApkRequest extends JsonRequest {

    @Override
    public void addRequestParam() {
        add("method", "hotFix");
        add("version", version);
        add("fileName", "v_1_1_0");
    }
}

/*
 * Sends each request as a POST of a JSON body to one server address and queues it on the shared
 * Volley queue. The address is read from a system property, with the constant as fallback.
 * Responses go to a ParseListener, which parses before its onParse runs. Transport errors are
 * logged and forwarded to the optional error callback. getAdList chains two posts: the ad list,
 * then, when asked, a play-count post for a listed video.
 */
package com.talvonia.android.http;

import android.util.SparseArray;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talvonia.android.JdSmart;
import com.talvonia.android.http.listener.OnSucceedListener;
import com.talvonia.android.listener.OnBaseErrorCallbak;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.util.LogUtils;

import org.json.JSONObject;

/**
 * Posts the SDK's JSON requests to the ad server.
 */
public class VolleyRequest {

    /** The ad server; the system property talvonia.server points it elsewhere. */
    public static final String SERVER_URL = "https://203.0.113.10:8080/";

    public static String getServerUrl() {
        // The address is read on each post, so a property set at run time applies to the next
        // request.
        return System.getProperty("talvonia.server", SERVER_URL);
    }

    public static void post(JSONObject body, final ParseListener listener, final OnBaseErrorCallbak errorCallbak) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getServerUrl(), body,
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("request failed: " + error);
                if (errorCallbak != null) {
                    errorCallbak.onLoadError();
                }
            }
        });
        // Responses are never cached, and there are no retries: a 10-second timeout with zero
        // retries, so one failed attempt reaches the error listener.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleyQueue.getRequestQueue().add(request);
    }

    /**
     * Asks for the ads of programId from offset start. With countPlay the play of the video is
     * counted too, once the list names its video.
     */
    public static void getAdList(final boolean countPlay, final long programId, int start,
                                 final OnVideoAdListener listener, final OnSucceedListener<JdSmart> succeedListener) {
        post(new AdListRequest(programId, start).make(), new ParseListener(new AdListParser(programId)) {
            @Override
            public void onParse(JsonParser parser) {
                SparseArray<JdSmart> list = ((AdListParser) parser).adList;
                // A server error code counts as no ads for the listener and skips both the play
                // count and succeedListener.
                if (parser.errCode != JsonParser.ERR_SUCCEED) {
                    LogUtils.e("advertList failed: " + parser.errMsg);
                    if (listener != null) listener.onLoadAdSucceed(false);
                    return;
                }
                if (countPlay) {
                    // The video id comes from the entry with the lowest key in the SparseArray; an
                    // empty list sends 0.
                    long videoId = list.size() > 0 ? list.valueAt(0).getVideoId() : 0;
                    post(new VideoPlayCountRequest(programId, videoId).make(), new ParseListener(new SimpleParser()) {
                        @Override
                        public void onParse(JsonParser p) {
                            LogUtils.i(p.errCode == JsonParser.ERR_SUCCEED ? "play count succeed" : "play count failed");
                        }
                    }, null);
                }
                // succeedListener gets the list at once, without waiting for the play-count post.
                if (succeedListener != null) succeedListener.onSucceed(list);
            }
        }, new OnBaseErrorCallbak() {
            @Override
            public void onLoadError() {
                // A transport failure is reported the same way as an error code, with
                // onLoadAdSucceed(false).
                if (listener != null) listener.onLoadAdSucceed(false);
            }
        });
    }
}

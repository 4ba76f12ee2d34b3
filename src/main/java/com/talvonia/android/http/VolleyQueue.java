/*
 * Holds one app-wide Volley request queue and image loader in static fields. init must run before
 * either getter, which otherwise throws IllegalStateException. A second init replaces both
 * objects.
 */
package com.talvonia.android.http;

import android.app.ActivityManager;
import android.content.Context;

import com.talvonia.android.util.ImageLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {

    private static RequestQueue mRequestQueue;

    private static ImageLoader imageLoader;

    private VolleyQueue() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        // cacheSize is in bytes; a memory class of 64 gives 1024*1024*64/8 = 8,388,608, so 8 MB.
        // The cache also takes the name images and a second size of 10 MB.
        ImageLruCache mImageLruCache = new ImageLruCache(context, cacheSize, "images", 10 * 1024 * 1024);
        imageLoader = new ImageLoader(mRequestQueue, mImageLruCache);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue未初始化");
        }
        return mRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("imageLoader未初始化");
        }
        return imageLoader;
    }
}

// Stands in for the renamed Volley (com.volley.toolbox.Volley): builds a started queue from the
// served com.android.volley 1.2.1 parts.
package com.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.volley.RequestQueue;

import java.io.File;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}

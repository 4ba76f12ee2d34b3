// Stands in for the renamed Volley the SDK was built against (com.volley): a thin class handing on
// to the served com.android.volley 1.2.1.
package com.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}

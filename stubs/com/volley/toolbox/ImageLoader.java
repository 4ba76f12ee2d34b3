// Stands in for the renamed Volley (com.volley.toolbox.ImageLoader): the served
// com.android.volley 1.2.1 ImageLoader under the old name.
package com.volley.toolbox;

import com.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}

// Stands in for the NetworkImageView of the modified Volley the SDK was built against
// (com.volley.toolbox): the served com.android.volley 1.2.1 NetworkImageView plus the
// setImageUrl form that also reports the load to a LoadAdCallback. The rest of Volley is used
// under its own name.
package com.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvonia.android.http.listener.LoadAdCallback;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private LoadAdCallback callback;
    /** Volley shows this on a failed load; seeing it set tells the callback. */
    private final Drawable errorMarker = new ColorDrawable(Color.TRANSPARENT);

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the image as Volley does and tells the callback (if any) whether it came. */
    public void setImageUrl(String url, com.android.volley.toolbox.ImageLoader imageLoader,
                            LoadAdCallback callback) {
        this.callback = callback;
        if (callback != null) {
            setErrorImageDrawable(errorMarker);
        }
        setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && callback != null) {
            callback.onLoadSucceed();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (callback != null && drawable != null && drawable == errorMarker) {
            callback.onLoadFailed();
        }
    }
}

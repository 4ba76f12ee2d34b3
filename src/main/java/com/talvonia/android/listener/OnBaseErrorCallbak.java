/*
 * Called with no details when a request fails, as VolleyRequest does.
 */
package com.talvonia.android.listener;

public interface OnBaseErrorCallbak {
    void onLoadError();
}

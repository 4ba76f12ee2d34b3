/*
 * Receives a list of results keyed by integer, as a SparseArray.
 */
package com.talvonia.android.http.listener;

import android.util.SparseArray;

public interface OnSucceedListener<T> {
    void onSucceed(SparseArray<T> list);
}

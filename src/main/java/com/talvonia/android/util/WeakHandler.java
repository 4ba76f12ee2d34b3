/*
 * Queued messages reach the callback only while it is still strongly reachable elsewhere. Once it
 * is collected, they are dropped instead of delivered.
 */
package com.talvonia.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback weakly, so a queued message keeps no view alive.
 */
public class WeakHandler {

    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        // Falls back to the main looper when the calling thread has none, so the handler can be
        // built on a worker thread that has no prepared looper.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        handler = new WeakCallbackHandler(looper, callback);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        WeakCallbackHandler(Looper looper, Handler.Callback callback) {
            super(looper);
            // This weak reference is the only hold on the callback, so the caller must keep a
            // strong reference or its messages stop arriving.
            this.callback = new WeakReference<Handler.Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            // A null here means the callback was collected, and the message is ignored.
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }
}

/*
 * Logs every failure at warning level, then toasts only when toast is true and a context exists. A
 * missing message falls back to the exception's simple class name.
 */
package com.ld.sport.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/** Turns a failed call into a toast of its message. The context may be null: nothing is shown then. */
public class RxErrorHandler {
    private static final String TAG = "RxErrorHandler";
    private final Context context;

    private RxErrorHandler(Context context) {
        // Keeps the application context, so the handler never holds an activity that may be
        // destroyed.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static RxErrorHandler newInstance(Context context) {
        return new RxErrorHandler(context);
    }

    public void handleError(Throwable t, boolean toast) {
        Log.w(TAG, "request failed", t);
        if (!toast || context == null) return;
        String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread, the toast is posted to the main looper, because a Toast needs a
            // thread with a Looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}

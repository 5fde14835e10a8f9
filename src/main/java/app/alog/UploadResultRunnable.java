/*
 * Main-thread step of an upload result. It picks the success or failure message from resources by
 * the flag, then passes the flag, the message and the raw response to the callback.
 */
package app.alog;

import android.content.Context;

import com.bytedance.android.pi.R;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class UploadResultRunnable implements Runnable {
    public final AlogFormat.AlogResultCallback callback;
    public final boolean success;
    public final Context context;
    public final JSONObject response;

    @Override
    public final void run() {
        AlogFormat.AlogResultCallback callback = this.callback;
        boolean success = this.success;
        Context context = this.context;
        JSONObject response = this.response;
        // A null callback makes the run a no-op. The context is read only inside this branch, so a
        // null context is harmless when there is no callback.
        if (callback != null) {
            String string = context.getString(success ? R.string.alog_upload_message_success : R.string.alog_upload_message_failed);
            // Kotlin null check on the looked-up string; it throws if getString returned null,
            // before the callback sees anything.
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(if (su\u2026og_upload_message_failed)");
            callback.onResult(success, string, response);
        }
    }

    public UploadResultRunnable(AlogFormat.AlogResultCallback callback, boolean success, Context context, JSONObject response) {
        this.callback = callback;
        this.success = success;
        this.context = context;
        this.response = response;
    }
}

/*
 * Receives the result of a log upload for one scene, logs it, and moves it to the main thread.
 * There, UploadResultRunnable turns it into a localized message for the caller's callback. Scene,
 * callback and context are fixed at construction and passed along unchanged.
 */
package app.alog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.android.pi.log.PiLog;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ALogUploadNotifier {
    public final String scene;

    public final AlogFormat.AlogResultCallback callback;

    public final Context context;


    public final void onUploadResult(boolean success, JSONObject response) {
        String scene = this.scene;
        AlogFormat.AlogResultCallback callback = this.callback;
        Context context = this.context;
        // Throws if scene is null, before anything is logged or posted.
        Intrinsics.checkNotNullParameter(scene, "$scene");
        PiLog.i("ALogReporter", "[UploadALog]" + scene + ", success = " + success + ", resp = " + response);
        // Posting to the main looper makes the callback run on the UI thread, even when the upload
        // result arrives on another thread.
        new Handler(Looper.getMainLooper()).post(new UploadResultRunnable(callback, success, context, response));
    }

    public ALogUploadNotifier(String scene, AlogFormat.AlogResultCallback callback, Context context) {
        this.scene = scene;
        this.callback = callback;
        this.context = context;
    }
}

/*
 * Uploads the video file whose path is stored on the shared ImageEncoder as a single video part
 * with the caller's parameters to the given url. It delivers the response, or an error response
 * holding the error code and stack trace, to the callback through the manager's handler.
 */
package app.auth.upload;

import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import app.dialog.EventReporter;
import app.listener3.ResultListener2;
import app.thread2.ExecutorTask;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;
import app.verify.result.AuthHttpClient;

import java.util.HashMap;
import java.util.Map;

public class VideoUploadTask extends ExecutorTask {
    public final Map params;
    public final String url;
    public final ResultListener2 callback;
    public VideoUploadTask(AuthRequester encoder, Map params, String url, ResultListener2 callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A given map is passed to the upload as is; null becomes an empty map.
            Map paramsLocal = params != null ? params : new HashMap();
            // The path is read when the task runs, so the file recorded last on the singleton is
            // the one sent; whatever readFileBytesOrNull returns goes into the part unchecked.
            byte[] videoFile = AppUtils.readFileBytesOrNull(ImageEncoder.InstanceHolder.instance.path);

            Map<String, Pair<String, byte[]>> files = new HashMap<>();

            Pair<String, byte[]> frontPart = new Pair<>("video", videoFile);
            files.put("video", frontPart);

            final ApiResponse response = AuthHttpClient.uploadFiles(url, paramsLocal, files);
            // 通过Handler回调
            BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
            Handler handler = manager.mainHandler;
            // If the manager has no handler the result is dropped and the callback never fires.
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        callback.onResult(response);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            int errCode = AppUtils.getErrorCode(e);
            EventReporter.reportError(e, errCode);
            Pair<Integer, String> error = new Pair<>(errCode, Log.getStackTraceString(e));

            final BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
            Handler handler = manager.mainHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new ApiResponse(error));
                    }
                });
            }
        }
    }
}

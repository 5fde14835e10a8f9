/*
 * Uploads the shared ImageEncoder key, encoded by the manager's config, as a single sdk_data file
 * part alongside the caller's parameters to the given url. It then posts the response, or an error
 * response built from the exception, to the callback through the manager's handler.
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

public class RostrumAction extends ExecutorTask {
    public final Map params;
    public final String url;
    public final ResultListener2 callback;

    public RostrumAction(AuthRequester encoder, Map params, String url, ResultListener2 callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            Map paramsLocal = params != null ? params : new HashMap();
            // 用配置编码ImageEncoder中的key，作为sdk_data上传
            BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
            // The key is read from the singleton when the task runs, so it reflects whatever was
            // last stored there at that moment, not when the task was built.
            String encodedBase64 = manager.config.encode(ImageEncoder.InstanceHolder.instance.key);

            Map<String, Pair<String, byte[]>> files = new HashMap<>();

            // The encoded string is sent as bytes in the platform default charset; a null result
            // fails here and is handled by the catch block below.
            Pair<String, byte[]> frontPart = new Pair<>("sdk_data", encodedBase64.getBytes());
            files.put("sdk_data", frontPart);
            final ApiResponse response = AuthHttpClient.uploadFiles(url,paramsLocal, files);
            // 通过Handler回调
            Handler handler = manager.mainHandler;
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
            EventReporter.reportError(e,errCode);
            Pair<Integer, String> error = new Pair<>(errCode, Log.getStackTraceString(e));

            final BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
            Handler handler = manager.mainHandler;
            // Without a handler neither outcome reaches the callback.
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

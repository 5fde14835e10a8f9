package app.auth.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import app.dialog.EventReporter;
import app.listener3.ResultListener2;
import app.photo.model.AuthConfig;
import app.thread2.ExecutorTask;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;
import app.verify.result.AuthHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the certification requests to the cert server off the main thread and hands each result
 * to its listener on the main thread. Paths are relative to the cert server's base URL; the
 * ucenter variant of a request is used when the flow runs through ucenter auth.
 */
public class AuthRequester {
    public static class InstanceHolder {
        public static final AuthRequester instance = new AuthRequester();
    }

    private AuthRequester() {
    }

    /** Asks for the liveness settings of this verification (answered with a CertConfig). */
    public void requestVerify(ResultListener2 callback, Map params) {
        request(callback, isUcenter() ? "/ucenter_auth/live_detect" : "/user_info/common/v1/live_detect", params);
    }

    /**
     * Asks for a new verification ticket; the ticket of a successful answer becomes the current
     * one, so the following requests carry it. retry marks a repeated request.
     */
    public void requestTicket(final ResultListener2 callback, Map params, boolean retry) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (retry) {
            all.put("retry", "1");
        }
        request(new ResultListener2() {
            @Override
            public void onResult(ApiResponse response) {
                if (response != null && response.success && response.jsonData != null) {
                    String ticket = response.jsonData.optString("ticket");
                    AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
                    if (!TextUtils.isEmpty(ticket) && certInfo != null) {
                        certInfo.ticket = ticket;
                    }
                }
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        }, isUcenter() ? "/ucenter_auth/get_ticket" : "/user_info/common/v1/get_ticket", all);
    }

    /** POSTs params to path. */
    public void request(ResultListener2 callback, String path, Map params) {
        sendRequest(callback, "POST", path, params);
    }

    /** Sends params to path with method ("GET" or "POST") on the worker pool. */
    public void sendRequest(final ResultListener2 callback, final String method, final String path, final Map params) {
        new ExecutorTask(new Runnable() {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    Map<String, String> body = new HashMap<>();
                    if (params != null) {
                        body.putAll(params);
                    }
                    if ("GET".equalsIgnoreCase(method)) {
                        response = AuthHttpClient.fetchGet(true, path, body, null, null);
                    } else {
                        response = AuthHttpClient.fetchPost(true, path, body, null, null);
                    }
                } catch (Exception e) {
                    int code = AppUtils.getErrorCode(e);
                    EventReporter.reportError(e, code);
                    response = new ApiResponse(new Pair<Integer, String>(code, android.util.Log.getStackTraceString(e)));
                }
                deliver(callback, response);
            }
        }).execute();
    }

    /**
     * Prepares a captured JPEG for upload: the picture is turned upright as its EXIF orientation
     * says, so the server gets the image as the user saw it. Without EXIF data or rotation the
     * bytes are returned unchanged.
     */
    public byte[] processImage(ExifInterface exif, byte[] jpeg) {
        if (exif == null || jpeg == null || jpeg.length == 0) {
            return jpeg;
        }
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return jpeg;
        }
        Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (source == null) {
            return jpeg;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (rotated != source) {
            rotated.recycle();
        }
        source.recycle();
        return out.toByteArray();
    }

    private static boolean isUcenter() {
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        return certInfo != null && certInfo.useUcenterAuth;
    }

    private static void deliver(final ResultListener2 callback, final ApiResponse response) {
        if (callback == null) {
            return;
        }
        Handler handler = BytedCertManager.Holder.INSTANCE.mainHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }
}

/*
 * Sends one stored photo to the fixed OCR endpoint and delivers the response to a callback. run
 * picks the PhotoData keyed by imageType from ClientRegistry.clients, encodes its bitmap as JPEG,
 * and lets requester.processImage rework the bytes with the photo's EXIF. It uploads them as file
 * "image" through AuthHttpClient.uploadFiles. The response, or an error response built in the
 * catch, is posted to the shared instance's mainHandler.
 */
package app.auth.upload;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.constants.ClientRegistry;
import app.dialog.EventReporter;
import app.listener3.ResultListener2;
import app.photo.model.PhotoData;
import app.thread2.ExecutorTask;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;
import app.verify.result.AuthHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class OcrUploadTask extends ExecutorTask {
    public final AuthRequester requester;
    public final Map params;
    public final String imageType;
    public final int quality;
    public final ResultListener2 callback;

    public OcrUploadTask(AuthRequester requester, Map params, String imageType, int quality, ResultListener2 callback) {
        this.requester = requester;
        this.params = params;
        this.imageType = imageType;
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A null params gets a fresh map; otherwise the caller's map gains image_type and is
            // reused.
            Map paramMap = this.params;
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            if (!TextUtils.isEmpty(this.imageType)) {
                paramMap.put("image_type", this.imageType);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Zero falls back to 85, so quality 0 encodes at 85 while 90 encodes at 90.
            int q = this.quality == 0 ? 85 : this.quality;
            PhotoData tagData = ClientRegistry.clients.get(this.imageType);
            ExifInterface exif = null;
            // A missing entry or bitmap leaves bos empty, and an empty array with null EXIF still
            // goes to processImage and the upload.
            if (tagData != null && tagData.bitmap != null) {
                tagData.bitmap.compress(Bitmap.CompressFormat.JPEG, q, bos);
                exif = tagData.exif;
            }
            byte[] imageBytes = this.requester.processImage(exif, bos.toByteArray());
            Map fileParams = new HashMap();
            fileParams.put("image", new Pair("image.jpg", imageBytes));
            ApiResponse resp = AuthHttpClient.uploadFiles("/user_info/common/v1/ocr", paramMap, fileParams);
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            // The runnable captures resp, so the callback sees exactly this upload's result when
            // the handler runs it.
            Runnable resultRunnable = new Runnable() {
                @Override
                public void run() {
                    OcrUploadTask.this.callback.onResult(resp);
                }
            };
            Handler handler = appContext.mainHandler;
            // Without a handler this result never reaches the callback; the catch path makes the
            // same check.
            if (handler != null) {
                handler.post(resultRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            int code = AppUtils.getErrorCode(e);
            EventReporter.reportError(e, code);
            // The error response carries the code from AppUtils.getErrorCode paired with the full
            // stack trace string.
            final Pair errorPair = new Pair(Integer.valueOf(code), Log.getStackTraceString(e));
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            Runnable errorRunnable = new Runnable() {
                @Override
                public void run() {
                    OcrUploadTask.this.callback.onResult(new ApiResponse(errorPair));
                }
            };
            Handler handler = appContext.mainHandler;
            if (handler != null) {
                handler.post(errorRunnable);
            }
        }
    }
}

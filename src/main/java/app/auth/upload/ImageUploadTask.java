/*
 * Uploads one stored photo as a JPEG to a caller-chosen API path and delivers the response to a
 * callback. run finds the PhotoData keyed by imageType in ClientRegistry.clients, compresses its
 * bitmap, and runs the bytes and EXIF through requester.processImage. It then sends them as file
 * "image" with the params. Success and failure alike are posted to the shared instance's
 * mainHandler.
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

public class ImageUploadTask extends ExecutorTask {
    public final AuthRequester requester;
    public final Map params;
    public final String imageType;
    public final int quality;
    public final String apiPath;
    public final ResultListener2 callback;

    public ImageUploadTask(AuthRequester requester, Map params, String imageType, int quality, String apiPath, ResultListener2 callback) {
        this.requester = requester;
        this.params = params;
        this.imageType = imageType;
        this.quality = quality;
        this.apiPath = apiPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // When params is non-null, the caller's map itself receives image_type.
            Map paramMap = this.params;
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            if (!TextUtils.isEmpty(this.imageType)) {
                paramMap.put("image_type", this.imageType);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A quality of 0 means unset and becomes 85, so 0 gives 85 and 70 stays 70. Values
            // outside 0 to 100 make compress throw, which lands in the catch.
            int q = this.quality == 0 ? 85 : this.quality;
            PhotoData tagData = ClientRegistry.clients.get(this.imageType);
            ExifInterface exif = null;
            // With no photo or bitmap for the key, bos stays empty, so processImage gets an empty
            // array and null EXIF and the upload still goes out.
            if (tagData != null && tagData.bitmap != null) {
                tagData.bitmap.compress(Bitmap.CompressFormat.JPEG, q, bos);
                exif = tagData.exif;
            }
            byte[] imageBytes = this.requester.processImage(exif, bos.toByteArray());
            Map fileParams = new HashMap();
            fileParams.put("image", new Pair("image.jpg", imageBytes));
            ApiResponse resp = AuthHttpClient.doUploadFiles(this.apiPath, paramMap, fileParams);
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            Runnable resultRunnable = new Runnable() {
                @Override
                public void run() {
                    ImageUploadTask.this.callback.onResult(resp);
                }
            };
            Handler handler = appContext.mainHandler;
            // The result reaches the callback only when a handler is set.
            if (handler != null) {
                handler.post(resultRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported, then become an ApiResponse built from a pair of the derived
            // error code and the stack trace text.
            int code = AppUtils.getErrorCode(e);
            EventReporter.reportError(e, code);
            final Pair errorPair = new Pair(Integer.valueOf(code), Log.getStackTraceString(e));
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            Runnable errorRunnable = new Runnable() {
                @Override
                public void run() {
                    ImageUploadTask.this.callback.onResult(new ApiResponse(errorPair));
                }
            };
            Handler handler = appContext.mainHandler;
            if (handler != null) {
                handler.post(errorRunnable);
            }
        }
    }
}

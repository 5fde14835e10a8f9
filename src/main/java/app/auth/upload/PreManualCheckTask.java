/*
 * Uploads the photos stored under "front" and "back", together with identity code, name and type,
 * to the pre-manual-check endpoint, then posts the response to a callback. Each side whose
 * PhotoData and bitmap exist in ClientRegistry.clients is JPEG-encoded, passed with its EXIF
 * through requester.processImage, and added as front_image or back_image. Success and failure are
 * both delivered through the shared instance's mainHandler.
 */
package app.auth.upload;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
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

public class PreManualCheckTask extends ExecutorTask {
    public final AuthRequester requester;
    public final Map params;
    public final int quality;
    public final String identityCode;
    public final String identityName;
    public final String identityType;
    public final ResultListener2 callback;

    public PreManualCheckTask(AuthRequester requester, Map params, int quality, String identityCode, String identityName, String identityType, ResultListener2 callback) {
        this.requester = requester;
        this.params = params;
        this.quality = quality;
        this.identityCode = identityCode;
        this.identityName = identityName;
        this.identityType = identityType;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A supplied params map is reused and receives the three identity fields below.
            Map paramMap = this.params;
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Zero quality defaults to 85, and both sides are encoded at the same q, so quality 0
            // makes each side 85.
            int q = this.quality == 0 ? 85 : this.quality;
            Map fileParams = new HashMap();
            PhotoData frontData = ClientRegistry.clients.get("front");
            ExifInterface frontExif = null;
            // Unlike the single-image tasks, a missing photo or bitmap adds no file entry at all.
            // With neither side present, fileParams is empty, yet the request is still sent.
            if (frontData != null && frontData.bitmap != null) {
                frontData.bitmap.compress(Bitmap.CompressFormat.JPEG, q, bos);
                frontExif = frontData.exif;
                byte[] frontBytes = this.requester.processImage(frontExif, bos.toByteArray());
                fileParams.put("front_image", new Pair("front_image.jpg", frontBytes));
            }
            PhotoData backData = ClientRegistry.clients.get("back");
            if (backData != null && backData.bitmap != null) {
                // A fresh stream is needed because bos may already hold the front JPEG; reusing it
                // would put those bytes ahead of the back image.
                bos = new ByteArrayOutputStream();
                backData.bitmap.compress(Bitmap.CompressFormat.JPEG, q, bos);
                byte[] backBytes = this.requester.processImage(backData.exif, bos.toByteArray());
                fileParams.put("back_image", new Pair("back_image.jpg", backBytes));
            }
            // The identity fields are written as given, null included, overwriting any same keys
            // in params.
            paramMap.put("identity_code", this.identityCode);
            paramMap.put("identity_name", this.identityName);
            paramMap.put("identity_type", this.identityType);
            ApiResponse resp = AuthHttpClient.uploadFiles("/user_info/common/v1/pre_manual_check", paramMap, fileParams);
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            Runnable resultRunnable = new Runnable() {
                @Override
                public void run() {
                    PreManualCheckTask.this.callback.onResult(resp);
                }
            };
            Handler handler = appContext.mainHandler;
            // The callback fires only if the handler exists.
            if (handler != null) {
                handler.post(resultRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any throw, including from compress or processImage for either side, is reported and
            // turned into an error ApiResponse of code and stack trace.
            int code = AppUtils.getErrorCode(e);
            EventReporter.reportError(e, code);
            final Pair errorPair = new Pair(Integer.valueOf(code), Log.getStackTraceString(e));
            BytedCertManager appContext = BytedCertManager.Holder.INSTANCE;
            Runnable errorRunnable = new Runnable() {
                @Override
                public void run() {
                    PreManualCheckTask.this.callback.onResult(new ApiResponse(errorPair));
                }
            };
            Handler handler = appContext.mainHandler;
            if (handler != null) {
                handler.post(errorRunnable);
            }
        }
    }
}

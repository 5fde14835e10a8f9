/*
 * Runs on an executor to submit a manual identity check. It fills a parameter map with the
 * non-empty identity fields and, for most types, adds the front and hold photos from
 * ClientRegistry as JPEG parts after passing them through the requester's processImage. It then
 * posts the multipart request to one of two paths chosen by the shared certificate config and
 * hands the response to the callback through the manager's handler. Failures take the same handler
 * route, wrapped as an error response.
 */
package app.auth.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.dialog.EventReporter;
import app.listener3.ResultListener2;
import app.thread2.ExecutorTask;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;
import app.verify.result.AuthHttpClient;
import app.constants.ClientRegistry;
import app.photo.model.AuthConfig;
import app.photo.model.PhotoData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ManualCheckTask extends ExecutorTask {
    public final int quality;
    public final Map params;
    public final String identityCode;
    public final String identityName;
    public final String identityType;
    public final String type;
    public final ResultListener2 callback;
    /**
     * Only its processImage step is used here, applied to each compressed photo together with that
     * photo's EXIF data.
     */
    public final AuthRequester encoder;

    public ManualCheckTask(AuthRequester encoder, Map params, String identityCode, String identityName, String identityType, String type, int quality, ResultListener2 callback) {
        this.encoder = encoder;
        this.params = params;
        this.identityCode = identityCode;
        this.identityName = identityName;
        this.identityType = identityType;
        this.type = type;
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // When a map is given, the identity fields are written into the caller's own map, so
            // that map is changed after the call; only a null map gets a fresh one.
            Map paramsLocal = params != null ? params : new HashMap();

            if (!TextUtils.isEmpty(identityCode)) {
                paramsLocal.put("identity_code", identityCode);
            }
            if (!TextUtils.isEmpty(identityName)) {
                paramsLocal.put("identity_name", identityName);
            }
            if (!TextUtils.isEmpty(identityType)) {
                paramsLocal.put("identity_type", identityType);
            }
            if(!TextUtils.isEmpty(type)){
                paramsLocal.put("type", type);
            }
            // Type "3" sends the form fields alone with an empty file map; any other type,
            // including null, attaches both image parts.
            boolean isManualType3 = "3".equals(type);

            // 构造上传的文件参数，type为"3"时不带图片
            Map<String, Pair<String, byte[]>> files = new HashMap<>();

            if(!isManualType3){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each photo gets its own stream so the front JPEG bytes never end up in the hold
                // part.
                ByteArrayOutputStream holdBaos = new ByteArrayOutputStream();
                // A quality of 0 means unset: 0 gives 85, while 70 stays 70.
                int compressQuality = quality != 0 ? quality : 85;

                byte[] frontImage = null;
                PhotoData photoData = ClientRegistry.clients.get("front");
                if (photoData != null) {
                    if (photoData.bitmap != null) {
                        ClientRegistry.clients.get("front").bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
                        byte[] data = baos.toByteArray();
                        frontImage = this.encoder.processImage(photoData.exif, data);
                    }
                }

                byte[] holdImage = null;
                PhotoData holdPhotoData = ClientRegistry.clients.get("hold");
                if (holdPhotoData != null) {
                    if (holdPhotoData.bitmap != null) {
                        holdPhotoData.bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, holdBaos);
                        byte[] holdData = holdBaos.toByteArray();

                        holdImage = this.encoder.processImage(holdPhotoData.exif, holdData);
                    }
                }

                // Both parts are added even when a photo or its bitmap was missing, in which case
                // that part carries a null byte array.
                Pair<String, byte[]> frontPart = new Pair<>("front_image", frontImage);
                Pair<String, byte[]> holdPart = new Pair<>("real_person_image", holdImage);
                files.put("front_image", frontPart);
                files.put("real_person_image", holdPart);
            }

            BytedCertManager manager = BytedCertManager.InstanceHolder.instance;
            AuthConfig certInfo = manager.certInfo;
            // A missing config counts as false, so a null certInfo selects the /user_info path.
            boolean value = certInfo != null ? certInfo.ucenterAuth : false;
            // 根据ucenterAuth选择接口路径
            String baseUrl = value ? "/ucenter_auth/manual_check":"/user_info/verification/v1/manual_check";
            final ApiResponse response = AuthHttpClient.uploadFiles(baseUrl, paramsLocal, files);
            // 通过Handler回调
            Handler handler = manager.mainHandler;
            // With no handler the callback is never called, for success and failure alike.
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        callback.onResult(response);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = AppUtils.getErrorCode(e);
            EventReporter.reportError(e, errorCode);
            // The error response carries the code from AppUtils and the full stack trace text.
            final Pair<Integer, String> error = new Pair<>(errorCode, Log.getStackTraceString(e));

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

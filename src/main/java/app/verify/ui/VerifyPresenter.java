package app.verify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.bytedance.android.pi.R;

import app.auth.upload.AuthRequester;
import app.auth.upload.OcrUploadTask;
import app.bridge.config.BridgeHost;
import app.bridge.config.BridgeResult;
import app.constants.ClientRegistry;
import app.constants.ErrorCodes;
import app.dialog.EventReporter;
import app.listener3.ResponseHandler;
import app.listener3.ResultListener2;
import app.photo.model.PhotoData;
import app.verify.result.ApiResponse;
import j.t.a.k.dialog.ActionSheetDialog;
import j.t.a.k.dialog.LoadingManager;
import sdk.bridge.js.core.BridgeModule;
import sdk.bridge.js.core.registry.JsBridgeRegistry;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The native side of the certification web page: registered on the page's WebView for its bridge
 * calls, it shows the loading indicator and gets ID card photos for the page. A photo request of
 * the page (chooseImageSource) is answered once the photo, taken (request code 1) or picked from
 * the album (request code 2), is uploaded for recognition, or with the failure that stopped it.
 */
public class VerifyPresenter implements BridgeModule {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_PHOTO = 2;

    public WebView webView;
    public final WeakReference<Activity> activityRef;
    /** Told the outcome of the page's flow; cleared when the page goes away. */
    public ResponseHandler callback;
    /** Set once the page reported the end of its flow. */
    public volatile boolean finished;
    /** The ID card side ("front", "back", "hold") the current photo is for. */
    public String cardSide = "front";
    public LoadingManager loadingManager;
    /** The photo source sheet (camera, album, cancel) of the current photo request. */
    public Dialog dialog;
    /** The page's photo request waiting for its answer. */
    public BridgeHost pendingRequest;

    public VerifyPresenter(WebView webView, Activity activity) {
        this.webView = webView;
        this.activityRef = new WeakReference<>(activity);
        JsBridgeRegistry.INSTANCE.register(this, webView);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /** Shows the loading indicator with message (the default loading text when null). */
    public void showLoading(String message, Boolean cancelable) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(message) ? activity.getString(R.string.byted_loading_text) : message;
        if (loadingManager != null) {
            loadingManager.dismissLoading();
        }
        loadingManager = new LoadingManager(activity, text, cancelable == null || cancelable);
        loadingManager.showLoading();
    }

    public void showLoading(boolean show) {
        if (show) {
            showLoading(null, null);
        } else if (loadingManager != null) {
            loadingManager.dismissLoading();
            loadingManager = null;
        }
    }

    /**
     * Starts a photo request of the page: source 1 takes a photo with the camera, 2 picks one from
     * the album, anything else lets the user choose on the photo source sheet.
     */
    public void chooseImageSource(BridgeHost request, int source) {
        Activity activity = getActivity();
        if (activity == null) {
            sendResponse(request, new ApiResponse(ErrorCodes.IMAGE_FETCH_FAILED));
            return;
        }
        pendingRequest = request;
        ActionSheetDialog sheet = new ActionSheetDialog(activity);
        sheet.takePhotoView.setOnClickListener(new CameraClickListener(this, activity));
        sheet.pickPictureView.setOnClickListener(new GalleryClickListener(this, activity));
        sheet.cancelView.setOnClickListener(new CancelUploadClickListener(this));
        sheet.setOnCancelListener(new CancelUploadDialogListener(this));
        dialog = sheet;
        if (source == REQUEST_TAKE_PHOTO) {
            sheet.takePhotoView.performClick();
        } else if (source == REQUEST_PICK_PHOTO) {
            sheet.pickPictureView.performClick();
        } else {
            sheet.show();
        }
    }

    /** Reports a step of the photo request ("take_photo", "from_album", "upload_cancel"). */
    public void reportEvent(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("card_side", cardSide);
        EventReporter.report("id_card_photo_upload_" + action, params);
    }

    /** Answers the pending photo request with error. */
    public void onFailure(Pair<Integer, String> error) {
        BridgeHost request = pendingRequest;
        pendingRequest = null;
        sendResponse(request, new ApiResponse(error));
    }

    /**
     * Answers request with response: code SUCCESS or ERROR, the error message, and as data the
     * error codes and the response data.
     */
    public void sendResponse(BridgeHost request, ApiResponse response) {
        if (request == null || response == null) {
            return;
        }
        BridgeResult result = new BridgeResult();
        result.code = response.success ? BridgeResult.StatusCode.SUCCESS.getValue() : BridgeResult.StatusCode.ERROR.getValue();
        result.message = response.errorMsg;
        JSONObject data = new JSONObject();
        try {
            data.put("error_code", response.errorCode);
            data.put("error_msg", response.errorMsg);
            data.put("detail_error_code", response.detailErrorCode);
            if (response.detailErrorMsg != null) {
                data.put("detail_error_msg", response.detailErrorMsg);
            }
            if (response.jsonData != null) {
                data.put("data", response.jsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.data = data;
        request.respond(result);
    }

    /** Uploads the photo at path (a local file) as the photo of cardSide. */
    public void uploadLocalImage(String path) {
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            onFailure(ErrorCodes.IMAGE_FETCH_FAILED);
            return;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception ignored) {
        }
        ClientRegistry.clients.put(cardSide, new PhotoData(bitmap, exif));
        uploadCurrentPhoto();
    }

    /**
     * A photo came back for the page's request: an album pick is decoded and stored as the photo of
     * cardSide (a photo taken is stored by the camera screen itself), then uploaded.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO) {
            return;
        }
        boolean stored;
        if (requestCode == REQUEST_PICK_PHOTO) {
            stored = storePickedImage(data);
        } else {
            PhotoData photo = ClientRegistry.clients.get(cardSide);
            stored = data != null && photo != null && photo.bitmap != null;
        }
        if (stored) {
            uploadCurrentPhoto();
        } else {
            onFailure(ErrorCodes.IMAGE_FETCH_FAILED);
        }
    }

    private void uploadCurrentPhoto() {
        showLoading(true);
        new OcrUploadTask(AuthRequester.InstanceHolder.instance, null, cardSide, 0, new ResultListener2() {
            @Override
            public void onResult(ApiResponse response) {
                showLoading(false);
                BridgeHost request = pendingRequest;
                pendingRequest = null;
                sendResponse(request, response);
            }
        }).execute();
    }

    private boolean storePickedImage(Intent data) {
        Activity activity = getActivity();
        Uri uri = data != null ? data.getData() : null;
        if (activity == null || uri == null) {
            return false;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            if (bitmap == null) {
                return false;
            }
            ClientRegistry.clients.put(cardSide, new PhotoData(bitmap, null));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onUnRegistered() {
        callback = null;
        pendingRequest = null;
        showLoading(false);
    }
}

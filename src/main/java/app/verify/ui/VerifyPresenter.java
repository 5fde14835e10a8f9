package app.verify.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.android.pi.R;

import app.constants.ClientRegistry;
import app.listener3.ResponseHandler;
import app.photo.model.PhotoData;
import j.t.a.k.dialog.LoadingManager;
import sdk.bridge.js.core.BridgeModule;
import sdk.bridge.js.core.registry.JsBridgeRegistry;
import sdk.bridge.js.core.registry.event.JsCallDispatcher;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The native side of the certification web page: registered on the page's WebView for its bridge
 * calls, it shows the loading indicator and hands photos taken or picked for the page (request
 * code 1: camera, 2: album) back to it.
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
     * A photo came back for the page. An album pick is decoded and stored as the photo of
     * cardSide (a photo taken is stored by the camera screen itself); the page then gets the
     * event "bytedcert.onImageResult" with card_side, request_code and result (1 stored, 0 not).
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
            stored = photo != null && photo.bitmap != null;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("card_side", cardSide);
            result.put("request_code", requestCode);
            result.put("result", stored ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            JsCallDispatcher dispatcher = JsCallDispatcher.INSTANCE;
            dispatcher.sendJsEvent("bytedcert.onImageResult", result, dispatcher.wrapWebView(webView), true, null);
        }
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
        showLoading(false);
    }
}

/*
 * Serves a share flow with host-supplied data and services: app and device ids, cached config and
 * user info JSON, image loading, progress dialogs, messages and events. Each method forwards to a
 * pluggable collaborator field and quietly does nothing, or returns null or a default, when that
 * field is unset. The two JSON caches fill on the first successful read and are then reused, so
 * later changes in the providers are not seen. One shared instance is created at class load and
 * exposed under several holder names.
 */
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;

import j.g.x0.a.b.a.bridge.AppInfo2;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import j.g.x0.a.b.a.bridge.AuthBridge;
import j.g.x0.a.b.a.bridge.CallbackRegistry;
import j.g.x0.a.b.a.bridge.EventBridge;
import j.g.x0.a.b.a.bridge.ParamsProvider;
import j.g.x0.a.b.a.bridge.PermissionRequester;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.bridge.ResponseParser;
import app.share.dialog.ShareDialog;
import app.share.dialog.ShareTag;
import j.g.x0.a.b.a.listener.BitmapCallback;
import j.g.x0.a.b.a.listener.StatusListener;
import j.g.x0.a.b.a.model.ShareContent;
import app.token.check.ShareComponentRegistry;
import app.ug.share.sdk.core.api.bridge.OpenUrlHandler;
import app.share.util2.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {
    /**
     * Filled from appInfo's extra params on the first getConfigValue call that finds it null; a
     * null result leaves it null, so the next call asks again.
     */
    public JSONObject cachedConfig;
    /**
     * Filled by getUserInfoString on first need and read by the qq, wechat and client key lookups;
     * it is never refreshed once set.
     */
    public JSONObject cachedUserInfo;
    public PermissionRequester configProvider;
    public ActivityHandler uiCallback;
    public AppInfo2 appInfo;
    public AuthBridge shareCallback;
    public ParamsProvider userInfoProvider;
    public CallbackRegistry imageLoader;
    public EventBridge reporter;
    public RecognizeTokenDialogFactory dialogFactory;
    public ResponseParser dataProvider;
    /** Opens the page of a recognized token; without one, detail clicks open nothing. */
    public OpenUrlHandler openUrlHandler;

    public boolean showProgress = true;
    public boolean showDialog = true;
    public String lastShareId;
    public String wechatId;
    /** The Douyin open platform client key, looked up once by the Douyin share channel. */
    public String douyinClientKey;
    public String qqId;
    public boolean skipFlag, tokenFlag;
    /** Whether the token check reads the clipboard and the album; the settings can still turn either off. */
    public boolean textTokenEnabled = true;
    public boolean albumParseEnabled = true;

    /**
     * The builder is not read; fields keep their declared defaults until a caller assigns them.
     */
    public ShareController(ShareControllerBuilder ignored) {
    }

    public String getQqId() {
        // The lookup runs only while the cached id is empty, so a missing key is retried on every
        // call rather than remembered.
        if (TextUtils.isEmpty(qqId)) {
            this.qqId = getUserInfoString("qq");
        }
        return qqId;
    }

    public void dispatchShare(ShareContent content, String extra, String linkId, String ext) {
        // Forwards to the bridge's revoke call; with no bridge set, the share goes nowhere.
        if (shareCallback != null) {
            shareCallback.revoke(content, extra, linkId, ext);
        }
    }

    public void dispatchShareWithCallback(ShareContent content, String extra, String linkId, String ext, StatusListener authorizeListener) {
        // With no bridge set, the listener is never called back.
        if (shareCallback != null) {
            shareCallback.authorize(content, extra, linkId, ext, authorizeListener);
        }
    }

    public String getAppId() {
        return appInfo == null ? null : appInfo.getAppId();
    }

    public String getDeviceId() {
        return appInfo == null ? null : appInfo.getDeviceId();
    }

    public Object getConfigValue(String key, Object defaultValue) {
        try {
            // The lazy load sits inside the try, so any failure from the provider falls through to
            // the default.
            if (this.cachedConfig == null && this.appInfo != null) {
                this.cachedConfig = this.appInfo.getExtraParams();
            }
            // has() decides presence, so a key stored as JSON null returns the null marker from
            // opt() rather than the default.
            if (cachedConfig != null && cachedConfig.has(key)) {
                return cachedConfig.opt(key);
            }
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    public ShareDialog getDownloadProgressDialog(Activity activity) {
        // The instance factory wins; the registry's global UI config is used only when this one is
        // unset or yields no dialog, and null comes back when neither has one.
        if (dialogFactory != null) {
            ShareDialog dialog = dialogFactory.getDownloadProgressDialog(activity);
            if (dialog != null) {
                return dialog;
            }
        }
        RecognizeTokenDialogFactory factory = ShareComponentRegistry.getUiConfig();
        if (factory != null) {
            return factory.getDownloadProgressDialog(activity);
        } else {
            return null;
        }
    }

    // Loads the image and reports success and load time.
    public void loadImage(String url, BitmapCallback callback) {
        // With no loader nothing is loaded, and the callback gets neither success nor failure.
        if (imageLoader != null) {
            // Taken before registering, so the reported time covers the whole load.
            final long start = System.currentTimeMillis();
            imageLoader.register(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A bitmap that is already recycled can't be used, so it is passed on to the
                    // caller and reported as a failure.
                    if (bitmap.isRecycled()) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        ShareUtilsKt.reportImageDownload(false, url, System.currentTimeMillis() - start);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(bitmap);
                        }
                        ShareUtilsKt.reportImageDownload(true, url, System.currentTimeMillis() - start);
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    ShareUtilsKt.reportImageDownload(false, url, System.currentTimeMillis() - start);
                }
            });
        }
    }

    public String getUserInfoString(String key) {
        try {
            // Loading happens inside the try, so a throwing provider just yields null.
            if (this.cachedUserInfo == null && this.userInfoProvider != null) {
                this.cachedUserInfo = this.userInfoProvider.getParams();
            }
            if (cachedUserInfo != null) {
                // optString gives an empty string for a missing key; empty values turn into null,
                // so callers can test with a null check.
                String result = cachedUserInfo.optString(key);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public ShareTag getShareProgressView(Activity activity) {
        // Same fallback order as getDownloadProgressDialog: this controller's factory, then the
        // registry's, else null.
        if (dialogFactory != null) {
            ShareTag dialog = dialogFactory.getShareProgressView(activity);
            if (dialog != null) {
                return dialog;
            }
        }
        RecognizeTokenDialogFactory factory = ShareComponentRegistry.getUiConfig();
        if (factory != null) {
            return factory.getShareProgressView(activity);
        } else {
            return null;
        }
    }

    /**
     * The host's key for an open platform (e.g. "douyin"), from the user info params; null when
     * the host gives none.
     */
    public String getClientKey(String platform) {
        return getUserInfoString(platform);
    }

    public String getWechatId() {
        // As with getQqId, a null lookup isn't stored, so the params are checked again next time.
        if (TextUtils.isEmpty(wechatId)) {
            this.wechatId = getUserInfoString("wechat");
        }
        return wechatId;
    }

    /**
     * Goes to the UI callback's reportEvent, while reportEvent below goes to the separate
     * reporter; both drop the call when their target is unset.
     */
    public void showMessage(boolean isSuccess, String message, String desc) {
        if (uiCallback != null) {
            uiCallback.reportEvent(isSuccess, message, desc);
        }
    }

    public void reportEvent(int eventId, String eventName, String eventDesc) {
        if (reporter != null) {
            reporter.reportError(eventId, eventName, eventDesc);
        }
    }

    public boolean isTokenActivityDisabled(String activityName) {
        // A null or empty name is never treated as disabled.
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        // The value is read as an array of activity names; e.g. "MainActivity" checked against
        // ["SplashActivity","MainActivity"] returns true on the second entry.
        JSONArray disableActivities = (JSONArray) getConfigValue("disable_token_activities", null);
        if (disableActivities == null || disableActivities.length() == 0) {
            return false;
        }
        for (int i = 0; i < disableActivities.length(); i++) {
            try {
                if (activityName.equals(disableActivities.getString(i))) {
                    return true;
                }
            } catch (JSONException e) {
                // An entry that can't be read as a string is logged and skipped, and the scan goes
                // on.
                Logger2.logError("Logger", e.toString());
            }
        }
        return false;
    }

    // Holds the shared instance.
    public static class Holder {
        /**
         * The shared instance, ShareController.instance.
         */
        public static ShareController instance = ShareController.instance;

        // The names other callers reach the same shared instance by.
        public static final ShareController INSTANCE = instance;
        public static final ShareController ImageLoader = instance;
    }

    // The shared instance under the names other callers use; Holder hands on this one, so either
    // class may be loaded first.
    public static final ShareController instance = new ShareController(null);

    /**
     * Returns the same object as instance, INSTANCE and InstanceHolder.instance; the method's name
     * does not mean a separate loader object.
     */
    public static ShareController getImageLoader() {
        return Holder.instance;
    }

    public static class InstanceHolder {
        /**
         * Another alias for the one shared instance, read from Holder.
         */
        public static final ShareController instance = Holder.instance;
    }
}

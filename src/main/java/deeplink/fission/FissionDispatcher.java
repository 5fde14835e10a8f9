/*
 * Handles the shared side of fission invitation links: extracting zlink_data from incoming
 * intents, passing a decoded ug_code result to the host dependency at most once, reporting check
 * and invitation-code results, and building request URLs. Persistent state lives in PrefsCache:
 * the user's own invitation code and an "attrition_flag" marking that a result was already handed
 * to processCustomParameter. Host-facing callbacks always run on the main thread, either directly
 * when already on it or by posting. One shared instance is reached through SingletonHolder, and
 * FissionHandler and FissionTask both call into it.
 */
package deeplink.fission;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;

import account.api.job.ShareUtilsKt;
import deeplink.prefs.PrefsCache;

import java.util.Map;

import org.json.JSONObject;

public class FissionDispatcher {

    /**
     * Returns null or empty input unchanged, and also returns the input when building the Uri
     * throws.
     */
    public final String buildUrlWithDevice(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = null;
        try {
            builder = Uri.parse(url).buildUpon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder != null) {
            IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
            if (depend != null) {
                builder.appendQueryParameter("device_id", depend.getDeviceId());
                builder.appendQueryParameter("aid", depend.getAppId());
            }
        }
        return builder != null ? builder.toString() : url;
    }

    /**
     * Accepts a null result, which yields no ug_code and does nothing. The clip and text are only
     * used to clear the clipboard after the host accepts the result.
     */
    public void processFissionResult(final ClipData clipData, final String text, final JSONObject result) {
        String ugCode;
        if (result != null) {
            ugCode = result.optString("ug_code");
        } else {
            ugCode = null;
        }
        if (!TextUtils.isEmpty(ugCode)) {
            String selfInvitationCode = getSelfInvitationCode();
            // A code equal to the user's own saved invitation code is ignored, so sharing one's
            // own link never counts as an invitation.
            if (TextUtils.isEmpty(selfInvitationCode) || !selfInvitationCode.equals(ugCode)) {
                final IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
                if (depend != null) {
                    final PrefsCache instance = PrefsCache.getInstance(DeepLinkApi.getApplication());
                    // Skipped once a result has already been handed to processCustomParameter
                    if (instance != null && !(PrefsCache.prefs != null && !TextUtils.isEmpty("attrition_flag")
                            ? PrefsCache.prefs.getBoolean("attrition_flag", false) : false)) {
                        // The flag is written right after processCustomParameter returns, whether
                        // it returned true or false.
                        if (ShareUtilsKt.isMainThreadLooper()) {
                            boolean processCustomParameter = depend.processCustomParameter(result);
                            instance.putBoolean("attrition_flag", true);
                            if (processCustomParameter && !TextUtils.isEmpty(text)) {
                                ShareUtilsKt.clearClipboardData(DeepLinkApi.getApplication(), text, clipData);
                                return;
                            }
                            return;
                        }
                        // Off the main thread the work is posted, and the flag is checked again
                        // inside the Runnable because another posted result may have set it in the
                        // meantime.
                        ShareUtilsKt.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PrefsCache.prefs != null && PrefsCache.prefs.getBoolean("attrition_flag", false)) {
                                    return;
                                }
                                boolean processCustomParameter = depend.processCustomParameter(result);
                                instance.putBoolean("attrition_flag", true);
                                // The clipboard is only cleared when the host returned true and
                                // text is non-empty; FissionTask passes "" here, so intent-sourced
                                // results never touch the clipboard.
                                if (processCustomParameter && !TextUtils.isEmpty(text)) {
                                    ShareUtilsKt.clearClipboardData(DeepLinkApi.getApplication(), text, clipData);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * A null callback, or one that returns an empty URL, falls back to the built-in default base
     * URL.
     */
    public final String getShareBaseUrl(CallbackForFission callbackForFission) {
        if (callbackForFission == null) {
            return "https://i.snssdk.com/luckycat/share_api/v1/";
        }
        String requestBaseUrlForFission = callbackForFission.getRequestBaseUrlForFission();
        if (TextUtils.isEmpty(requestBaseUrlForFission)) {
            requestBaseUrlForFission = "https://i.snssdk.com/luckycat/share_api/v1/";
        }
        if (!TextUtils.isEmpty(requestBaseUrlForFission) && requestBaseUrlForFission.startsWith("http")
                && !requestBaseUrlForFission.startsWith("https")) {
            StringBuilder newBuilderWithText = new StringBuilder("https");
            newBuilderWithText.append(requestBaseUrlForFission.substring(4));
            return newBuilderWithText.toString();
        }
        return requestBaseUrlForFission;
    }

    /**
     * Code 0 is reported as success; any other value is failure. The message and error strings are
     * passed through unchanged.
     */
    public void notifyFissionCheck(final int code, final String message, final String error) {
        final CallbackForFission fissionCallback = ShareUtilsKt.getFissionCallback();
        if (fissionCallback != null) {
            if (ShareUtilsKt.isMainThreadLooper()) {
                fissionCallback.onResultForCheckFission(code == 0, message, error);
            } else {
                ShareUtilsKt.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fissionCallback.onResultForCheckFission(code == 0, message, error);
                    }
                });
            }
        }
    }

    /**
     * Same delivery as notifyFissionCheck, but to onResultForInvitationCode.
     */
    public void notifyInvitationCode(final int code, final String message, final String error) {
        final CallbackForFission fissionCallback = ShareUtilsKt.getFissionCallback();
        if (fissionCallback != null) {
            if (ShareUtilsKt.isMainThreadLooper()) {
                fissionCallback.onResultForInvitationCode(code == 0, message, error);
            } else {
                ShareUtilsKt.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fissionCallback.onResultForInvitationCode(code == 0, message, error);
                    }
                });
            }
        }
    }

    /**
     * Returns null when no PrefsCache is available, and otherwise the stored code or null if none
     * was saved.
     */
    public String getSelfInvitationCode() {
        PrefsCache instance = PrefsCache.getInstance(DeepLinkApi.getApplication());
        if (instance == null) {
            return null;
        }
        return instance.getString("self_invitation_code", null);
    }

    /**
     * Empty codes are not stored, so an existing saved code cannot be blanked through this method.
     */
    public void saveSelfInvitationCode(String selfInvitationCode) {
        if (!TextUtils.isEmpty(selfInvitationCode)) {
            PrefsCache instance = PrefsCache.getInstance(DeepLinkApi.getApplication());
            if (instance != null) {
                instance.putString("self_invitation_code", selfInvitationCode);
            }
        }
    }

    /**
     * The intent must be non-null; an intent without data is ignored. A direct zlink_data query
     * parameter wins and ends processing.
     */
    public void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String zlinkData = data.getQueryParameter("zlink_data");
            if (!TextUtils.isEmpty(zlinkData)) {
                if (!TextUtils.isEmpty(zlinkData)) {
                    ShareUtilsKt.runOnMainOrExecutor(new FissionTask(this, zlinkData));
                }
                return;
            }
            if (!TextUtils.isEmpty(data.getQueryParameter("zlink"))) {
                zlinkData = data.getQueryParameter("zlink_data");
            }
            if (TextUtils.isEmpty(zlinkData)) {
                // Fall back to the zlink_data of a nested "scheme" link
                String scheme = data.getQueryParameter("scheme");
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }
                // Only a hierarchical URI is asked for query parameters, because
                // Uri.getQueryParameter throws on opaque URIs such as "mailto:x".
                Uri schemeUri = Uri.parse(scheme);
                zlinkData = schemeUri.isHierarchical() ? schemeUri.getQueryParameter("zlink_data") : null;
            }
            if (!TextUtils.isEmpty(zlinkData)) {
                ShareUtilsKt.runOnMainOrExecutor(new FissionTask(this, zlinkData));
            }
        }
    }

    /**
     * The instance is created when this holder class is first initialised, and every caller shares
     * it.
     */
    public static class SingletonHolder {
        public static FissionDispatcher instance = new FissionDispatcher();
    }
}

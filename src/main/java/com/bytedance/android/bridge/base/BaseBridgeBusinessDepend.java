/*
 * Declares, as an IService, the app-side hooks that code built on AbstractBridgeHandler and
 * WebView calls into. Implementations return decisions as boolean or Pair results, fill JSONObject
 * values passed in by the caller, and start actions such as downloads, activities or permission
 * requests. Three methods declare JSONException, so callers must handle a failure while that JSON
 * is read or written.
 */
package com.bytedance.android.bridge.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bytedance.news.common.service.manager.IService;

import app.bridge4.AbstractBridgeHandler;
import app.monitor.base.EmptyMarker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseBridgeBusinessDepend extends IService {
    List<Object> getBridgeObject(AbstractBridgeHandler bridgeHandler);

    boolean isInterceptTrackEvent(Fragment fragment, String eventName, String action, String label);

    void downloadUrlLink(String url, String dialog_key, Context context, JSONObject extraData);

    void setCustomAppInfo(boolean source, JSONObject pluginVersions, AbstractBridgeHandler bridgeHandler) throws JSONException;

    void setSlideable(Context context, boolean slideable);

    /**
     * Returns nothing, so its work reaches the caller by filling the passed params object; the
     * marker argument uses the handler's own Marker type.
     */
    void setParamsForNoPermission(JSONObject params, AbstractBridgeHandler bridgeHandler, AbstractBridgeHandler.Marker marker) throws JSONException;

    boolean interceptGeolocationPermission(AbstractBridgeHandler bridgeHandler);

    Pair<Boolean, Boolean> logEventV3Config();

    boolean isSafeDomain(String url);

    boolean startAdsAppActivity(Context context, String openUrl, String packageName);

    int userIn();

    void disableOverlay(Context context);

    void otherBridgeDelegate(Activity context, WebView webView);

    boolean otherBridgeHandle(Context context, WebView webView, String methodName, JSONObject jsonObject, String callbackId);

    void onMobAdClickCombinerAdEvent(
            Context context,
            Uri uri,
            String action,
            String category,
            String label,
            long adId,
            long extValue,
            JSONObject extra
    ) throws JSONException;

    EmptyMarker bridgeConfig();

    /**
     * Returns nothing, so the outcome reaches the caller through grantedTrigger or deniedTrigger,
     * which lets an implementation answer after the request completes.
     */
    void requestLocationPermission(Activity context, String rationaleMessage,
                                   Runnable grantedTrigger, Runnable deniedTrigger);
}

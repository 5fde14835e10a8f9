/*
 * Describes a channel app configuration that can cross processes as a Parcelable and be written to
 * JSON: channel and app ids, device and install ids, a URL list, headers, key and extra data.
 */
package com.bytedance.common.wschannel.app;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IWsApp extends Parcelable {
    int getChannelId();

    String getInstallId();

    Map<String, String> getHeaders();

    String getExtra();

    JSONObject toJson() throws JSONException;

    String getAppKey();

    int getFpid();

    List<String> getUrls();

    int getAppId();

    int getAppVersion();

    String getDeviceId();

    int getPlatform();
}

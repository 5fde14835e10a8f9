/*
 * Holds the proxy-notification settings read from one JSON object and carries them between
 * processes as a Parcelable. The JSON constructor fills each field through optX calls, so absent
 * keys give false, empty strings, -1 for the app and sender codes and 0 for the proxy type.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order;
 * proxyType, partner and json are not among them, so a copy rebuilt from a Parcel keeps those at
 * their Java defaults.
 */
package com.bytedance.notification.extra;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProxyNotificationExtra implements Parcelable {

    /**
     * Text form of the whole source object, kept so the content survives parcelling even though
     * json itself is not written.
     */
    public String rawJson;

    /**
     * 是否更新icon
     */
    public boolean forceUpdateIcon;

    /**
     * icon地址
     */
    public String iconUrl;

    /**
     * 透传字段
     */
    public JSONObject extras;

    /**
     * 被代理app的包名
     */
    public String targetPkg;
    public String targetAppName;

    /**
     * 代理类型
     */
    public int proxyType;

    public String pkg;

    public String opPkg;

    public int originApp;

    public int targetApp;

    public int sender;

    public  JSONObject partner;

    public JSONObject json;

    public ProxyNotificationExtra(JSONObject json) {
        this.json = json;
        rawJson = json.toString();

        if (json == null) {
            return;
        }

        forceUpdateIcon = json.optBoolean("force_update_icon");
        // -1 marks an absent origin_app, target_app or sender key.
        originApp = json.optInt("origin_app",-1);
        targetApp = json.optInt("target_app",-1);
        sender = json.optInt("sender",-1);
        iconUrl = json.optString("icon_url");

        extras = json.optJSONObject("extras");

        // A missing or non-object extras value becomes an empty object, so code reading extras
        // after JSON parsing never gets null.
        if (extras == null) {
            extras = new JSONObject();
        }

        targetPkg = json.optString("target_pkg");
        targetAppName = json.optString("target_app_name");
        pkg = json.optString("pkg");
        opPkg = json.optString("op_pkg");
        proxyType = json.optInt("proxy_type", 0);
        partner = json.optJSONObject("partner");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is matched by a read in the same position in the Parcel constructor;
        // adding a field means adding it at the same place in both.
        dest.writeString(rawJson);
        dest.writeInt(forceUpdateIcon ? 1 : 0);
        dest.writeString(iconUrl);
        dest.writeString(extras.toString());
        dest.writeString(targetPkg);
        dest.writeString(targetAppName);
        dest.writeString(pkg);
        dest.writeString(opPkg);
        dest.writeInt(originApp);
        dest.writeInt(targetApp);
        dest.writeInt(sender);
    }

    public ProxyNotificationExtra(Parcel in) {
        rawJson = in.readString();
        forceUpdateIcon = in.readInt() == 1;
        iconUrl = in.readString();
        // If the parcelled extras text cannot be parsed, the error is swallowed and extras stays
        // null.
        try {
            extras = new JSONObject(in.readString());
        } catch (Throwable t) {

        }
        targetPkg = in.readString();
        targetAppName = in.readString();
        pkg = in.readString();
        opPkg = in.readString();
        originApp = in.readInt();
        targetApp = in.readInt();
        sender = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ProxyNotificationExtra> CREATOR = new Creator<ProxyNotificationExtra>() {
        @Override
        public ProxyNotificationExtra createFromParcel(Parcel in) {
            return new ProxyNotificationExtra(in);
        }

        @Override
        public ProxyNotificationExtra[] newArray(int size) {
            return new ProxyNotificationExtra[size];
        }
    };
}

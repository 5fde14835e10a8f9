/*
 * Concrete channel app configuration that carries identifiers, a URL list and a header map. It
 * converts between three forms: a Parcel for crossing processes, a JSONObject via toJson, and back
 * from JSON through the nested SsWsAppParser. equals and hashCode cover the same eleven fields, so
 * two instances compare equal after a lossless round trip. headers and urls start as empty
 * collections.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsWsApp implements IWsApp, Parcelable {

    /**
     * Starts empty and must stay non-null: equals, hashCode, writeToParcel and the parser all call
     * methods on it directly.
     */
    public Map<String, String> headers = new HashMap<>();
    /**
     * Initialized to an empty list so the parser can clear and fill it. The Parcel constructor
     * replaces it with null if a null list was written.
     */
    public List<String> urls = new ArrayList<>();
    public int channelId;
    public String extra;
    public int appId;
    public String deviceId;
    public String installId;
    public int appVersion;
    public int platform;
    public int fpid;
    public String appKey;

    public SsWsApp() {
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getInstallId() {
        return this.installId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    /**
     * Writes snake_case keys that SsWsAppParser.fromJson reads back, including app_kay for appKey,
     * which both sides must keep identical. A null string field such as deviceId leaves its key
     * out, because org.json's put removes a key given null.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("channel_id", channelId);
        object.put("app_id", appId);
        object.put("device_id", deviceId);
        object.put("install_id", installId);
        JSONArray array = new JSONArray();
        if (urls != null) {
            for (String str : urls) {
                array.put(str);
            }
        }
        Map<String ,String> header = this.headers;
        JSONObject headerObject = new JSONObject();
        // Headers with an empty or null key are skipped, and a header with a null value is dropped
        // by put. For example, {"": "x", "a": "1"} becomes {"a":"1"}.
        if (header != null && !header.isEmpty()) {
            for (String str : header.keySet()) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                Object object2 = header.get(str);
                // A header that fails to go in is printed and skipped, so the remaining headers
                // are still copied.
                try {
                    headerObject.put(str, object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        object.put("headers", headerObject);
        object.put("urls", array);
        object.put("app_version", appVersion);
        object.put("platform", platform);
        object.put("fpid", fpid);
        object.put("app_kay", appKey);
        object.put("extra", extra);
        return object;
    }

    @Override
    public String getAppKey() {
        return this.appKey;
    }

    @Override
    public int getFpid() {
        return this.fpid;
    }

    @Override
    public List<String> getUrls() {
        return this.urls;
    }

    /**
     * Compares the ints first, then headers and the nullable fields, treating two nulls as equal.
     * The classes must match exactly, so a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SsWsApp ssWsApp = (SsWsApp) o;
        if (channelId != ssWsApp.channelId)
            return false;
        if (appId != ssWsApp.appId)
            return false;
        if (appVersion != ssWsApp.appVersion)
            return false;
        if (platform != ssWsApp.platform)
            return false;
        if (fpid != ssWsApp.fpid)
            return false;
        if (!headers.equals(ssWsApp.headers))
            return false;
        if (urls != null ? !urls.equals(ssWsApp.urls) : ssWsApp.urls != null)
            return false;
        if (extra != null ? !extra.equals(ssWsApp.extra) : ssWsApp.extra != null)
            return false;
        if (deviceId != null ? !deviceId.equals(ssWsApp.deviceId) : ssWsApp.deviceId != null)
            return false;
        if (installId != null ? !installId.equals(ssWsApp.installId) : ssWsApp.installId != null)
            return false;
        if (appKey != null ? !appKey.equals(ssWsApp.appKey) : ssWsApp.appKey != null)
            return false;
        return true;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public int getAppVersion() {
        return appVersion;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields as equals with the multiply-by-31 scheme, hashing null
        // fields as 0, so equal objects get equal hashes.
        int result = headers.hashCode();
        result = 31 * result + (urls != null ? urls.hashCode() : 0);
        result = 31 * result + channelId;
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        result = 31 * result + appId;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (installId != null ? installId.hashCode() : 0);
        result = 31 * result + appVersion;
        result = 31 * result + platform;
        result = 31 * result + fpid;
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: the header count, then key and value strings alternately, then the URL list,
        // then the scalar fields in declaration order. The Parcel constructor reads this exact
        // sequence, so any change must be made in both places.
        dest.writeInt(this.headers.size());
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeStringList(this.urls);
        dest.writeInt(this.channelId);
        dest.writeString(this.extra);
        dest.writeInt(this.appId);
        dest.writeString(this.deviceId);
        dest.writeString(this.installId);
        dest.writeInt(this.appVersion);
        dest.writeInt(this.platform);
        dest.writeInt(this.fpid);
        dest.writeString(this.appKey);
    }

    /**
     * Copies urls into a fresh list, so later changes to the caller's list do not affect this
     * object. Headers are added from parseBean, which must not be null. A null urls list or a null
     * parser headers map leaves the empty default in place.
     */
    public SsWsApp(int channelId, int appId, String deviceId, String installId, List<String> urls, int appVersion, int platform, int fpid, String appKey, String extra, SsWsAppParser parseBean) {
        this.urls = new ArrayList<>();
        this.appId = appId;
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.installId = installId;
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.appVersion = appVersion;
        this.platform = platform;
        this.fpid = fpid;
        this.appKey = appKey;
        this.extra = extra;
        Map<String, String> header = parseBean.headers;
        if (header != null) {
            this.headers.putAll(header);
        }
    }

    public SsWsApp(Parcel in) {
        this.urls = new ArrayList<>();
        int headerSize = in.readInt();
        // The count read first sizes the map and bounds the loop. For example, a count of 2
        // consumes four strings in the order key, value, key, value.
        this.headers = new HashMap<>(headerSize);
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.headers.put(key, value);
        }
        // Replaces the list created above; a list written as null comes back as null here.
        this.urls = in.createStringArrayList();
        this.channelId = in.readInt();
        this.extra  = in.readString();
        this.appId = in.readInt();
        this.deviceId = in.readString();
        this.installId = in.readString();
        this.appVersion = in.readInt();
        this.platform = in.readInt();
        this.fpid = in.readInt();
        this.appKey = in.readString();
    }

    public static final Creator<SsWsApp> CREATOR = new Creator<SsWsApp>() {
        @Override
        public SsWsApp createFromParcel(Parcel source) {
            return new SsWsApp(source);
        }

        @Override
        public SsWsApp[] newArray(int size) {
            return new SsWsApp[size];
        }
    };

    /**
     * fromJson builds a new SsWsApp and writes none of this object's fields. The multi-argument
     * SsWsApp constructor reads only the headers field of a parser.
     */
    public static class SsWsAppParser {
        public Map<String, String> headers;
        public List<String> urls;
        public int channelId;
        public String extra;
        public int appId;
        public String deviceId;
        public String installId;
        public int appVersion;
        public int platform;
        public int fpid;
        public String appKey;

        /**
         * A null object yields an SsWsApp with zero ints, null strings and empty collections.
         * Otherwise missing ints become 0 and missing strings become empty. So a device_id key
         * left out by toJson for a null deviceId comes back as an empty string, not null.
         */
        public SsWsApp fromJson(JSONObject object) {
            SsWsApp parseBean = new SsWsApp();
            if (object != null) {
                parseBean.channelId = object.optInt("channel_id");
                parseBean.appId = object.optInt("app_id");
                parseBean.deviceId = object.optString("device_id");
                parseBean.installId = object.optString("install_id");
                parseBean.appVersion = object.optInt("app_version");
                parseBean.platform = object.optInt("platform");
                parseBean.fpid = object.optInt("fpid");
                parseBean.appKey = object.optString("app_kay");
                parseBean.extra = object.optString("extra");
                JSONArray array = object.optJSONArray("urls");
                parseBean.urls.clear();
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String str = array.optString(i);
                        parseBean.urls.add(str);
                    }
                }
                // Header values are converted with toString, so a JSON number 5 becomes the string
                // "5", and empty keys are skipped. Entries are gathered in a temporary map and
                // then added to the cleared headers.
                parseBean.headers.clear();
                Map<String, String> header = parseBean.headers;
                JSONObject headerObj = object.optJSONObject("headers");
                HashMap<String, String> headerMap = new HashMap();
                if (headerObj != null) {
                    Iterator iterator = headerObj.keys();
                    while (iterator.hasNext()) {
                        String str = (String) iterator.next();
                        String object2 = null;
                        if (TextUtils.isEmpty(str)) {
                            continue;
                        }
                        Object object3 = headerObj.opt(str);
                        if (object3 != null) {
                            object2 = object3.toString();
                        }
                        headerMap.put(str, object2);
                    }
                }
                header.putAll(headerMap);
            }
            return parseBean;
        }
    }
}

/*
 * Parses the display options of a push notification (highlight, banner, sticky, on-top, style and
 * text colours) from a JSON string and moves them between processes as a Parcelable. The String
 * constructor builds json and calls parseFields, which gives each field a default when its key is
 * missing; any parse failure is swallowed, leaving the field initialisers in place. Colour keys
 * hold strings that getColorOrDefault turns into ARGB ints. The Parcel constructor must read in
 * exactly the order writeToParcel writes, and it rebuilds proxyNotificationInfo from the restored
 * json instead of from its own parcel entries.
 */
package com.bytedance.notification.extra;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import j.g.j0.imageimpl.NotificationStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationExtra implements Parcelable {

    public JSONObject json;

    /**
     * Input text as given; stays null when the constructor receives null or an empty string.
     */
    public String rawString;

    /**
     * 是否支持通知栏高亮字段
     */
    public boolean enableNotificationHighlight;
    /**
     * 通知栏通知背景颜色
     */
    public int notificationColor = Color.WHITE;
    public boolean resetAllTextToBlack;
    /**
     * 0 here means no colour was set, because getColorOrDefault falls back to 0 for the header,
     * title and content colours of both notification and banner.
     */
    public int notificationHeaderColor;
    public int notificationTitleColor;
    public int notificationContentColor;

    /**
     * 是否支持横幅通知
     */
    public boolean enableBannerShow;
    /**
     * 横幅通知是否高亮展示
     */
    public boolean enableBannerHighlight;
    /**
     * 横幅通知背景颜色
     */
    public int bannerColor = Color.WHITE;
    public int bannerHeaderColor;
    public int bannerTitleColor;
    public int bannerContentColor;
    /**
     * 横幅通知展示时长
     */
    public double bannerShowDuration = 1.0;
    public boolean enableSticky;
    /**
     * 是否支持置顶
     */
    public boolean enableOnTop;
    /**
     * 置顶时长
     */
    public int onTopTime = 2;
    /**
     * 通知样式
     */
    public int notificationStyle = NotificationStyle.NORMAL_STYLE_INDEX;
    /**
     * parseFields makes an absent handle_by_sdk true, but if the JSON never parses this keeps the
     * Java default false.
     */
    public boolean handleBySdk;


    public JSONObject extras;

    public ProxyNotificationExtra proxyNotificationInfo;


    public PushNotificationExtra(String rawString) {
        // Null or empty input returns early, leaving json null and each field at its initialiser,
        // e.g. notificationColor white, bannerShowDuration 1.0 and onTopTime 2.
        if (TextUtils.isEmpty(rawString)) {
            return;
        }
        this.rawString = rawString;
        try {
            json = new JSONObject(this.rawString);
            parseFields();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Copies values from json into the fields and does nothing when json is null. Assignments run
     * in order inside one try, so a throw part way leaves every later field, such as extras, at
     * its earlier value.
     */
    public final void parseFields () {
        if (json == null) {
            return;
        }
        try {
            enableNotificationHighlight = json.optBoolean("enable_notification_highlight", false);
            notificationColor = getColorOrDefault(json, "notification_color", Color.WHITE);
            notificationHeaderColor = getColorOrDefault(json, "notification_header_color", 0);
            notificationTitleColor = getColorOrDefault(json, "notification_title_color", 0);
            notificationContentColor = getColorOrDefault(json, "notification_content_color", 0);
            resetAllTextToBlack = json.optBoolean("reset_all_text_to_black", false);

            enableBannerShow = json.optBoolean("enable_banner_show", false);
            enableBannerHighlight = json.optBoolean("enable_banner_highlight", false);
            bannerColor = getColorOrDefault(json, "banner_color", Color.WHITE);
            bannerHeaderColor = getColorOrDefault(json, "banner_header_color", 0);
            bannerTitleColor = getColorOrDefault(json, "banner_title_color", 0);
            bannerContentColor = getColorOrDefault(json, "banner_content_color", 0);
            bannerShowDuration = json.optDouble("banner_show_duration", 1.0);

            enableSticky = json.optBoolean("enable_sticky", false);

            enableOnTop = json.optBoolean("enable_on_top", false);
            onTopTime = json.optInt("on_top_time", 2);

            notificationStyle = json.optInt("notification_style", NotificationStyle.NORMAL_STYLE_INDEX);

            handleBySdk = json.optBoolean("handle_by_sdk", true);

            // Only a JSON object value creates proxyNotificationInfo; a missing key or a value of
            // another type leaves it null.
            JSONObject proxyJson = json.optJSONObject("proxy_notification_info");
            if (proxyJson != null) {
                proxyNotificationInfo = new ProxyNotificationExtra(proxyJson);
            }

            extras = json.optJSONObject("extras");
            if (extras == null) {
                extras = new JSONObject();
            }

        } catch (Throwable t) {
        }
    }

    /**
     * Uses Color.parseColor, so "#FF0000" gives 0xFFFF0000; an absent key, an empty value or a
     * string parseColor rejects all return defColor.
     */
    public final int getColorOrDefault(JSONObject json, String key, int defColor) {
        try {
            String resultString = json.optString(key);
            if (!TextUtils.isEmpty(resultString)) {
                return Color.parseColor(resultString);
            }
        } catch (Throwable tt) {
        }
        return defColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawString);
        // Writes an empty string when json is null; the Parcel constructor then fails to parse it,
        // prints the JSONException and leaves json null.
        dest.writeString((json != null ? json.toString() : ""));

        // Booleans go out as one byte, 1 or 0, and are read back as != 0.
        dest.writeByte((byte) (this.enableNotificationHighlight ? 1 : 0));
        dest.writeInt(this.notificationColor);
        dest.writeByte((byte) (this.enableSticky ? 1 : 0));

        dest.writeByte((byte) (this.enableOnTop ? 1 : 0));
        dest.writeInt(this.onTopTime);

        dest.writeInt(this.notificationStyle);

        dest.writeByte((byte) (this.enableBannerShow ? 1 : 0));
        dest.writeByte((byte) (this.enableBannerHighlight ? 1 : 0));
        dest.writeInt(this.bannerColor);
        dest.writeDouble(this.bannerShowDuration);

        dest.writeByte((byte) (this.resetAllTextToBlack ? 1 : 0));
        dest.writeInt(this.notificationHeaderColor);
        dest.writeInt(this.notificationTitleColor);
        dest.writeInt(this.notificationContentColor);
        dest.writeInt(this.bannerHeaderColor);
        dest.writeInt(this.bannerTitleColor);
        dest.writeInt(this.bannerContentColor);
        dest.writeByte((byte) (this.handleBySdk ? 1 : 0));

        // An empty string stands in for null extras; the reader's parse of it fails and extras
        // stays null.
        dest.writeString(extras != null ? extras.toString() : "");
    }

    public PushNotificationExtra(Parcel in) {
        this.rawString = in.readString();
        try {
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.enableNotificationHighlight = in.readByte() != 0;
        this.notificationColor = in.readInt();
        this.enableSticky = in.readByte() != 0;

        this.enableOnTop = in.readByte() != 0;
        this.onTopTime = in.readInt();

        this.notificationStyle = in.readInt();

        this.enableBannerShow = in.readByte() != 0;
        this.enableBannerHighlight = in.readByte() != 0;
        this.bannerColor = in.readInt();
        this.bannerShowDuration = in.readDouble();

        this.resetAllTextToBlack = in.readByte() != 0;
        this.notificationHeaderColor = in.readInt();
        this.notificationTitleColor = in.readInt();
        this.notificationContentColor = in.readInt();
        this.bannerHeaderColor = in.readInt();
        this.bannerTitleColor = in.readInt();
        this.bannerContentColor = in.readInt();
        this.handleBySdk = in.readByte() != 0;
        try {
            extras = new JSONObject(in.readString());
        } catch (Throwable t) {
        }
        // proxyNotificationInfo is never written to the parcel; it is rebuilt from the
        // proxy_notification_info entry of the restored json, so it exists only when that json
        // parsed and holds such an object.
        try {
            if (json != null) {
                JSONObject proxyJson = json.optJSONObject("proxy_notification_info");
                if (proxyJson != null) {
                    proxyNotificationInfo = new ProxyNotificationExtra(proxyJson);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<PushNotificationExtra> CREATOR = new Creator<PushNotificationExtra>() {
        @Override
        public PushNotificationExtra createFromParcel(Parcel in) {
            return new PushNotificationExtra(in);
        }

        @Override
        public PushNotificationExtra[] newArray(int size) {
            return new PushNotificationExtra[size];
        }
    };
}

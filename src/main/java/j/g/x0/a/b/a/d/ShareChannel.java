package j.g.x0.a.b.a.d;

import android.text.TextUtils;

/**
 * The channels a share can go to. Each has the name the share server uses for it in channel lists
 * (e.g. "wechat" in a panel's channel_list), the package of the app that receives it, if any, and
 * a display name.
 */
public enum ShareChannel {
    WX("wechat", "com.tencent.mm", "WeChat"),
    WX_TIMELINE("wechat_moments", "com.tencent.mm", "WeChat Moments"),
    QQ("qq", "com.tencent.mobileqq", "QQ"),
    QZONE("qzone", "com.tencent.mobileqq", "QZone"),
    DOUYIN("douyin", "com.ss.android.ugc.aweme", "Douyin"),
    DOUYIN_IM("douyin_im", "com.ss.android.ugc.aweme", "Douyin"),
    LONG_IMAGE("long_image", "", "Long image"),
    IMAGE_SHARE("image_share", "", "Image"),
    SYSTEM("system", "", "System"),
    COPY_LINK("copy_link", "", "Copy link"),
    SMS("sms", "", "SMS");

    private final String itemTypeName;
    private final String packageName;
    private final String channelName;

    ShareChannel(String itemTypeName, String packageName, String channelName) {
        this.itemTypeName = itemTypeName;
        this.packageName = packageName;
        this.channelName = channelName;
    }

    /**
     * The server name of the channel, or "" for null.
     */
    public static String getShareItemTypeName(ShareChannel channel) {
        return channel == null ? "" : channel.itemTypeName;
    }

    /**
     * The channel the server name stands for, or null for an empty or unknown name.
     */
    public static ShareChannel getShareItemType(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (ShareChannel channel : values()) {
            if (channel.itemTypeName.equals(name)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The package of the app that receives shares of this channel, or "" when the channel needs
     * no app (system sheet, SMS, copy link, ...).
     */
    public static String getSharePackageName(ShareChannel channel) {
        return channel == null ? "" : channel.packageName;
    }

    /**
     * The name shown to the user for the channel, or "" for null.
     */
    public static String getShareChannelName(ShareChannel channel) {
        return channel == null ? "" : channel.channelName;
    }
}

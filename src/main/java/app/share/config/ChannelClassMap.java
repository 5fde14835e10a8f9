package app.share.config;

import j.g.x0.a.b.a.d.ShareChannel;

import java.util.EnumMap;
import java.util.Map;

/**
 * The class of each channel's provider, by name: ShareComponentRegistry loads it by reflection
 * (a public constructor taking a Context). Channels with no provider in the app have no entry.
 */
public class ChannelClassMap {
    public static final Map<ShareChannel, String> classNames = new EnumMap<>(ShareChannel.class);

    static {
        classNames.put(ShareChannel.WX, "wechat.share.WeChatChannelProvider");
        classNames.put(ShareChannel.QQ, "j.g.x0.a.b.b.b.qzone.QqChannelFactory");
        classNames.put(ShareChannel.QZONE, "j.g.x0.a.b.b.b.qzone.QZoneChannelProvider");
        classNames.put(ShareChannel.DOUYIN, "app.share.channel.douyin.DouyinProvider");
        classNames.put(ShareChannel.DOUYIN_IM, "app.share.channel.douyin.DouyinImProvider");
    }
}

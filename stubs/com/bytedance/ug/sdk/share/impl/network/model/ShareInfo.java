// Stand-in for the maker's share SDK (ug share, not served by any registry): the share info the
// share server returns for one channel of a panel, and how it is laid over a share's content.
package com.bytedance.ug.sdk.share.impl.network.model;

import android.text.TextUtils;

import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareStrategy;

public class ShareInfo {
    /** Server name of the channel (e.g. "wechat"), as ShareChannel.getShareItemType reads it. */
    public String channel;
    public String title;
    public String description;
    public String targetUrl;
    public String imageUrl;
    public String token;
    /** How the server wants this channel shared, by the strategy's name (e.g. "component"). */
    public String strategy;

    public String getChannel() {
        return channel;
    }

    /**
     * The content with this info's title, text, link and image put over it; parts the info
     * leaves empty keep the content's own. A null info or content gives the content unchanged.
     */
    public static ShareContent applyToShareModel(ShareInfo info, ShareContent content) {
        if (info == null || content == null) {
            return content;
        }
        if (!TextUtils.isEmpty(info.title)) {
            content.mTitle = info.title;
        }
        if (!TextUtils.isEmpty(info.description)) {
            content.mText = info.description;
        }
        if (!TextUtils.isEmpty(info.targetUrl)) {
            content.mTargetUrl = info.targetUrl;
        }
        if (!TextUtils.isEmpty(info.imageUrl)) {
            content.mImageUrl = info.imageUrl;
        }
        for (ShareStrategy strategy : ShareStrategy.values()) {
            if (ShareStrategy.getStrategyStr(strategy).equals(info.strategy)) {
                content.mShareStrategy = strategy;
            }
        }
        return applyTokenToShareModel(info, content);
    }

    /** The content with this info's share token set, when the info has one. */
    public static ShareContent applyTokenToShareModel(ShareInfo info, ShareContent content) {
        if (info == null || content == null) {
            return content;
        }
        if (!TextUtils.isEmpty(info.token)) {
            content.mShareToken = info.token;
        }
        return content;
    }
}

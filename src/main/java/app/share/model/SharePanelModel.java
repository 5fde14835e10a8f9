/*
 * Carries a share panel's activity, content, text, share info list and token checker as public
 * fields. The constructor assigns none of them, so each starts null until set directly.
 */
package app.share.model;

import android.app.Activity;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import j.g.x0.a.b.a.listener.TokenChecker;
import settings.core.SettingsClientBuilder;
import j.g.x0.a.b.a.model.ShareContent;

import java.util.List;

public class SharePanelModel {
    public Activity activity;
    public ShareContent shareContent;
    public String shareText;
    public List<ShareInfo> shareInfos;
    public TokenChecker channelConfig;

    public SharePanelModel(SettingsClientBuilder builder) {
    }
}

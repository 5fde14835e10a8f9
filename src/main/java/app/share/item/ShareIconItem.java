/*
 * Models one share-panel target bound to a ShareChannel. Its label and icon come from a three-step
 * chain: first the ShareController's dialog factory, then the UI config from
 * ShareComponentRegistry, then built-in strings and drawables for copy link, system share and SMS.
 * Sharing hands the content to ShareDispatcher and reports the outcome with the milliseconds since
 * ShareUtilsKt.lastCheckTime.
 */
package app.share.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.ShareController;
import app.share3.ShareDispatcher;
import app.token.check.ShareComponentRegistry;
import app.token.check.ShareManager;
import app.share.util2.ShareUtils;

public class ShareIconItem extends TargetItem {
    public ShareChannel channel;

    public ShareIconItem(ShareChannel channel) {
        this.channel = channel;
    }

    @Override
    public ShareChannel getChannel() {
        return channel;
    }

    @Override
    public String getShareText() {
        // always false: this item has no preset text
        if (!TextUtils.isEmpty(null)) {
            return null;
        }

        String cText;
        RecognizeTokenDialogFactory factory = ShareController.InstanceHolder.instance.dialogFactory;
        // The assignment inside the condition keeps the first factory's text when it is non-empty.
        // A null factory or empty text falls through to the registry's UI config, and when there
        // is no config the text is empty.
        if (factory == null || TextUtils.isEmpty(cText = factory.getShareIconText(channel))) {
            factory = ShareComponentRegistry.getUiConfig();
            if (factory != null) {
                cText = factory.getShareIconText(channel);
            } else {
                cText = "";
            }
        }
        if (TextUtils.isEmpty(cText)) {
            // Fallback labels need the manager's context. Without it, or for any channel other
            // than the three below, the label is the empty string.
            if (ShareManager.InstanceHolder.instance.context != null) {
                if (channel == ShareChannel.COPY_LINK)
                    return ShareManager.InstanceHolder.instance.context.getString(R.string.share_sdk_action_copy_url);
                if (channel == ShareChannel.SYSTEM)
                    return ShareManager.InstanceHolder.instance.context.getString(R.string.share_sdk_action_system_share);
                if (channel == ShareChannel.SMS)
                    return ShareManager.InstanceHolder.instance.context.getString(R.string.share_sdk_action_sms_share);
            }
            return "";
        }
        return cText;
    }

    @Override
    public void shareWith(Context context, View toolBarView, ShareContent shareContent) {
        if (null == shareContent) return;
        boolean shareResult = ShareDispatcher.startShare(context, shareContent);
        // On success the share is reported, flagged with whether it can go as a link, and click
        // code 1 is logged. On failure only code 3 is logged. Both pass the elapsed time since
        // lastCheckTime.
        if (shareResult) {
            ShareUtilsKt.reportShareSuccess(shareContent, ShareUtils.canShareAsLink(shareContent));
            long timeDuration = System.currentTimeMillis() - ShareUtilsKt.lastCheckTime;
            ShareUtilsKt.reportChannelClickFailed(1, timeDuration);
        } else {
            long timeDuration = System.currentTimeMillis() - ShareUtilsKt.lastCheckTime;
            ShareUtilsKt.reportChannelClickFailed(3, timeDuration);
        }
    }

    @Override
    public int getShareIconRes() {
        // A positive id cached in the parent class is returned without a lookup. This method reads
        // that cache but never stores into it.
        if (iconResCache > 0) {
            return iconResCache;
        }
        int shareIconRes;
        RecognizeTokenDialogFactory factory = ShareController.InstanceHolder.instance.dialogFactory;
        // This uses the same chain as the label. A zero from the first factory falls through to
        // the registry config, and no config yields 0.
        if (factory == null || 0 == (shareIconRes = factory.getShareIconResource(channel))) {
            factory = ShareComponentRegistry.getUiConfig();
            if (factory != null) {
                shareIconRes = factory.getShareIconResource(channel);
            } else {
                shareIconRes = 0;
            }
        }
        // Copy link and system return their drawables at once, while SMS assigns its drawable and
        // falls through. Any other channel returns the non-positive value, so a config giving -1
        // for an unknown channel returns -1.
        if (shareIconRes <= 0) {
            if (channel == ShareChannel.COPY_LINK) return R.drawable.share_sdk_share_icon_copylink;
            if (channel == ShareChannel.SYSTEM) return R.drawable.share_sdk_share_icon_system;
            if (channel == ShareChannel.SMS) shareIconRes = R.drawable.share_sdk_share_icon_sms;
        }
        return shareIconRes;
    }

    @Override
    public String getShareDesc() {
        return null;
    }

    @Override
    public int getShareFlags() {
        return 0;
    }
}

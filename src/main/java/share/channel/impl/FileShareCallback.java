/*
 * Once the shared file's path arrives, reports the share and opens a generic ACTION_SEND with that
 * file as the stream, titled with the default system-share string; a cancel is only reported.
 */
package share.channel.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.listener2.LoginListener;
import app.share.util2.ShareUtils;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareParamsData;

import java.util.Objects;

public final class FileShareCallback implements LoginListener {
    public final ShareContent shareRequest;
    public final Context context;
    public final ShareChannel channelType;

    public FileShareCallback(ShareContent shareRequest, Context context, ShareChannel channelType) {
        this.shareRequest = shareRequest;
        this.context = context;
        this.channelType = channelType;
    }

    @Override
    public void onResult(String filePath) {
        ShareData.report(10000, shareRequest);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The wildcard type lets any receiving app handle the file, whatever its format.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUriFromPath(filePath));

        Payload payload = shareRequest.getExtraParams();
        String title;
        // Both branches leave the title null or empty, so the default system-share string is
        // always the title used.
        if (payload != null && payload.extra instanceof ShareParamsData) {
            Objects.requireNonNull((ShareParamsData) payload.extra);
            title = null;
        } else {
            title = "";
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.share_sdk_action_system_share);
        }
        // The channel given at construction is passed through unchanged to the launcher.
        ShareUtilsKt.launchShareIntent(context, intent, channelType, title);
    }

    @Override
    public void onCancel() {
        ShareData.report(10073, shareRequest);
    }
}

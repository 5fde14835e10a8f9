package share.channel.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.listener2.PageListener;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareParamsData;

import java.util.Objects;

public final class VideoShareCallback implements PageListener {
    public final ShareContent shareRequest;
    public final Context context;
    public final ShareChannel channelType;

    public VideoShareCallback(ShareContent shareRequest, Context context, ShareChannel channelType) {
        this.shareRequest = shareRequest;
        this.context = context;
        this.channelType = channelType;
    }

    @Override
    public void onResult(String videoPath) {
        ShareData.report(10000, shareRequest);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The flag passed here is true, where the image callback passes false, so the two media
        // types are looked up differently by getMediaStoreUri.
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtilsKt.getMediaStoreUri(context, videoPath, true));
        Payload payload = shareRequest.getExtraParams();
        String title;
        // Both branches end with a null or empty title, so the default system-share string is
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
        // The channel given at construction is passed to the launcher unchanged.
        ShareUtilsKt.launchShareIntent(context, intent, channelType, title);
    }

    @Override
    public void onDismiss() {
        ShareData.report(10066, shareRequest);
    }
}

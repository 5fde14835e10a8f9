/*
 * Builds a system share intent from optional image URIs and the request's title and target URL,
 * reports the share, and launches it through ShareUtilsKt. One image uses ACTION_SEND with a type
 * guessed from its name, several images use ACTION_SEND_MULTIPLE, and no images sends plain text.
 */
package share.channel.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareParamsData;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

public final class SystemShareRunnable implements Runnable {
    public final ArrayList imageUris;
    public final ShareContent shareRequest;
    public final Context context;
    public final ShareChannel channelType;

    public SystemShareRunnable(ArrayList imageUris, ShareContent shareRequest, Context context, ShareChannel channelType) {
        this.imageUris = imageUris;
        this.shareRequest = shareRequest;
        this.context = context;
        this.channelType = channelType;
    }

    @Override
    public void run() {
        Intent sysIntent = new Intent();

        //多张图片
        if (imageUris != null && imageUris.size() > 0) {
            if (imageUris.size() == 1) {
                sysIntent.setAction(Intent.ACTION_SEND);
                String contentType = URLConnection.getFileNameMap().getContentTypeFor(((Uri) imageUris.get(0)).toString());
                String type = contentType != null && contentType.length() > 0 ? contentType : "image/*";
                sysIntent.setType(type);
                sysIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) imageUris.get(0));
            } else {
                sysIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sysIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                sysIntent.setType("image/*");
            }
        } else {
            sysIntent.setAction(Intent.ACTION_SEND);
            sysIntent.setType("text/plain");
        }

        //选分享组件，设置分享内容
        Payload payload = shareRequest.getExtraParams();
        String subject; //邮件标题
        String subText; //分享内容
        String title = null; //分享面板title
        // Both branches leave subject, subText and title null or empty. So the title is always the
        // default string, the subject comes only from the request title, and the text is always
        // built from the format below.
        if (payload != null && payload.extra instanceof ShareParamsData) {
            Objects.requireNonNull((ShareParamsData) payload.extra);
            subject = null;
            subText = null;
        } else {
            subject = "";
            title = "";
            subText = "";
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.share_sdk_action_system_share);
        }
        if (!TextUtils.isEmpty(subject)) {
            sysIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        } else if (!TextUtils.isEmpty(shareRequest.getTitle())) {
            sysIntent.putExtra(Intent.EXTRA_SUBJECT, shareRequest.getTitle());
        }

        if (!TextUtils.isEmpty(subText)) {
            sysIntent.putExtra(Intent.EXTRA_TEXT, subText);
            sysIntent.putExtra("Kdescription", subText);
        } else {
            String shareTitle = shareRequest.getTitle();
            String targetUrl = shareRequest.getTargetUrl();
            // Null title or URL become empty strings so the length check and the format call below
            // do not throw.
            if (shareTitle == null) {
                shareTitle = "";
            }
            if (targetUrl == null) {
                targetUrl = "";
            }
            // long titles are cut to 70 characters
            String shortTitle = shareTitle.length() > 70 ? shareTitle.substring(0, 70) + "..." : shareTitle;
            // The format resource receives the shortened title first and the target URL second.
            String sysShareStr = String.format(context.getString(R.string.share_sdk_system_share_fmt_new2), shortTitle, targetUrl);
            subText = sysShareStr;
            sysIntent.putExtra(Intent.EXTRA_TEXT, subText);
            // The same text is also put under the custom key so receivers that read either key get
            // it.
            sysIntent.putExtra("Kdescription", subText);
        }

        // The share is reported before the intent is launched, so it is counted even if the launch
        // then fails.
        ShareData.report(10000, shareRequest);
        ShareUtilsKt.launchShareIntent(context, sysIntent, channelType, title);
    }
}

package app.share3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import j.g.x0.a.b.a.model.ShareContent;

/**
 * The SMS channel: opens the messaging app with the title and link as the message text.
 */
public class SystemShareChannel1 extends ShareChannelBase {
    public SystemShareChannel1(Context context) {
        super(context);
    }

    @Override
    public String getChannelPackage() {
        return "sms";
    }

    @Override
    public boolean canShare(ShareContent content) {
        return true;
    }

    @Override
    public boolean matches(ShareContent shareContent) {
        this.shareContent = shareContent;
        if (context == null || shareContent == null) {
            return false;
        }
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            body.append(shareContent.getTitle());
        }
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(shareContent.getTargetUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body.toString());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

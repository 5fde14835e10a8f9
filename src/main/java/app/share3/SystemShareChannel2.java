package app.share3;

import android.content.Context;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareContent;

public class SystemShareChannel2 extends ShareChannelBase {
    public SystemShareChannel2(Context context) {
        super(context);
    }

    @Override
    public String getChannelPackage() {
        // Like SystemShareChannel, "system" only identifies the channel; the system sheet picks the app.
        return "system";
    }

    @Override
    public boolean canShare(ShareContent content) {
        // The system share sheet takes any content.
        return true;
    }

    /**
     * Whichever channel picked this handler, the share goes out as ShareChannel.SYSTEM.
     */
    @Override
    public boolean matches(ShareContent shareContent) {
        this.shareContent = shareContent;
        return ShareUtilsKt.shareWithSystemType(context, ShareChannel.SYSTEM, shareContent);
    }
}

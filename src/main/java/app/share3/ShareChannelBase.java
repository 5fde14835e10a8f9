/*
 * Holds a share channel's Context and latest ShareContent; subclasses give the target package and
 * decide whether content can be shared.
 */
package app.share3;

import android.content.Context;

import j.g.x0.a.b.a.model.ShareContent;
import app.share.channel.ShareFilter;

public abstract class ShareChannelBase implements ShareFilter {
    public Context context;
    public ShareContent shareContent;

    public ShareChannelBase(Context context) {
        this.context = context;
    }

    public abstract String getChannelPackage();

    public abstract boolean canShare(ShareContent content);
}

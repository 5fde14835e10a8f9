/*
 * Describes the QQ share channel to the share framework: target package, localized name and icon,
 * and whether the channel should be hidden. The channel is filtered out whenever the QQ package is
 * not enabled. Each getChannel or getChannelHandler call returns a new QqShareHandler or
 * QqResultHandler, and results of shares come back through QqResultHandler's static listener.
 */
package j.g.x0.a.b.b.b.qzone;

import android.content.Context;

import com.bytedance.android.pi.R;

import app.share.channel.ChannelResultHandler;
import app.share.channel.ShareChannelProvider;
import app.share.channel.ShareFilter;
import app.share.util2.AppUtils;

public class QqChannelFactory implements ShareChannelProvider {
    private Context mContext;

    public QqChannelFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean needFiltered() {
        return !AppUtils.isAppEnabled("com.tencent.mobileqq");
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mobileqq";
    }

    @Override
    public String getChannelName() {
        return mContext.getString(R.string.share_sdk_action_qq_share);
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_qq;
    }

    @Override
    public ShareFilter getChannel(Context context) {
        return new QqShareHandler(context);
    }

    @Override
    public ChannelResultHandler getChannelHandler() {
        return new QqResultHandler();
    }
}

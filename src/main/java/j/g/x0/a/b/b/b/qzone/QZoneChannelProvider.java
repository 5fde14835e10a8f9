/*
 * Registers QZone as a share channel. It supplies the label and icon resources, a new QZoneChannel
 * for each context, and a new QZoneChannelHandler for activity results. Both filtering and the
 * reported package name depend on the QQ app package.
 */
package j.g.x0.a.b.b.b.qzone;

import android.content.Context;

import com.bytedance.android.pi.R;

import app.share.channel.ChannelResultHandler;
import app.share.channel.ShareChannelProvider;
import app.share.channel.ShareFilter;
import app.share.util2.AppUtils;

public class QZoneChannelProvider implements ShareChannelProvider {
    private Context mContext;

    public QZoneChannelProvider(Context context) {
        mContext = context;
    }

    @Override
    public String getChannelName() {
        // The label is read from the constructor's context, not from the one passed to getChannel.
        return mContext.getString(R.string.share_sdk_action_qzone_share);
    }

    @Override
    public ShareFilter getChannel(Context context) {
        return new QZoneChannel(context);
    }

    @Override
    public ChannelResultHandler getChannelHandler() {
        return new QZoneChannelHandler();
    }

    @Override
    public boolean needFiltered() {
        // True when QQ is not enabled, which hides QZone from the channel list.
        return !AppUtils.isAppEnabled("com.tencent.mobileqq");
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_qzone;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mobileqq";
    }
}

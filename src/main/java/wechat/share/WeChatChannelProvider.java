/*
 * Supplies the WeChat entry for the share list: its name, icon and package. It builds a new
 * WeChatChannel on each getChannel call and asks to be filtered out whenever the app is not
 * enabled.
 */
package wechat.share;

import android.content.Context;

import com.bytedance.android.pi.R;

import app.share.channel.ChannelResultHandler;
import app.share.channel.ShareChannelProvider;
import app.share.channel.ShareFilter;
import app.share.util2.AppUtils;

public class WeChatChannelProvider implements ShareChannelProvider {

    private Context mContext;
    public WeChatChannelProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public ShareFilter getChannel(Context context) {
        return new WeChatChannel(context);
    }

    @Override
    public String getChannelName() {
        // Uses the context saved by the constructor, not the one passed to getChannel.
        return mContext.getString(R.string.share_sdk_action_weixin_share);
    }

    @Override
    public boolean needFiltered() {
        if (AppUtils.isAppEnabled("com.tencent.mm")) {
            return false;
        }
        return true;
    }

    @Override
    public ChannelResultHandler getChannelHandler() {
        // No result handler is supplied for this channel.
        return null;
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_weixin;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mm";
    }
}

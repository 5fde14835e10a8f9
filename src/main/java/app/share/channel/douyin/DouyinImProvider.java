/*
 * Describes the Douyin direct-message share entry for a share panel: its label, icon, target
 * package and whether to hide it. It hands out the same DouyinShareChannel as DouyinProvider, so
 * the content's channel type, not this provider, picks the contacts path.
 */
package app.share.channel.douyin;

import android.content.Context;

import com.bytedance.android.pi.R;

import app.share.channel.ChannelResultHandler;
import app.share.channel.ShareChannelProvider;
import app.share.channel.ShareFilter;
import app.share.util2.AppUtils;

public class DouyinImProvider implements ShareChannelProvider {
    private Context mContext;

    public DouyinImProvider(Context context) {
        mContext = context;
    }

    @Override
    public ShareFilter getChannel(Context context) {
        return new DouyinShareChannel(context);
    }

    @Override
    public String getChannelName() {
        return mContext.getString(R.string.share_sdk_action_dyim_share);
    }

    @Override
    public String getPackageName() {
        return "com.ss.android.ugc.aweme";
    }

    @Override
    public boolean needFiltered() {
        // True when AppUtils reports the target package as not enabled.
        return !AppUtils.isAppEnabled("com.ss.android.ugc.aweme");
    }

    @Override
    public ChannelResultHandler getChannelHandler() {
        return null;
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_douyin;
    }
}

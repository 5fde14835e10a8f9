/*
 * Reports whether the app runs on the local test channel: debug logging always counts as test,
 * otherwise the channel comes from the app context service or, when that service is absent, from a
 * config value.
 */
package app.channel;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import app.service.locator.ServiceLocator;
import utils.ChannelConfig;

/**
 * 渠道检查
 */
public final class ChannelChecker {
    //是否处于测试环境
    public static boolean isLocalTestChannel(Context context) {
        if (Logger.debug()) {
            return true;
        }

        String channel = null;
        AppCommonContext appCommonContext = ServiceLocator.getService(AppCommonContext.class);
        if (appCommonContext != null) {
            channel = appCommonContext.getChannel();
        } else {
            ChannelConfig channelConfig = ChannelConfig.getInstance(context);
            channel = (String) channelConfig.getConfigValue("meta_umeng_channel");
        }
        // Comparing from the literal keeps a null channel from throwing; it simply yields false.
        return "local_test".equals(channel);
    }
}

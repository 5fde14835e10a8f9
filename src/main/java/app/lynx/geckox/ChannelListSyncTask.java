/*
 * Runnable that asks the LynxGeckoXManager singleton to check for updates on the channel list
 * captured at construction, passing false as the second argument.
 */
package app.lynx.geckox;

import lynx.gecko.manager.LynxGeckoXManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChannelListSyncTask implements Runnable {
    public final List channelList;

    public ChannelListSyncTask(List list) {
        this.channelList = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List channelList = this.channelList;
        Intrinsics.checkNotNullParameter(channelList, "$channelList");
        LynxGeckoXManager.getInstance().checkUpdate(channelList, false);
    }
}

/*
 * Carries the channel and token config that OptShareTokenRunnable needs. Both must be set before
 * it runs, or no dialog appears.
 */
package share.channel.impl;

import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareTokenConfig;

public class SystemOptShareHolder {

    /**
     * Volatile static for one shared instance across threads.
     */
    public static volatile SystemOptShareHolder instance;

    public ShareChannel channelType;
    public ShareTokenConfig shareConfig;

}

/*
 * Runnable that, when run, sends the encoded background-state frame from buildStatePayload to the
 * one client it was built with.
 */
package app.ws.registry;

import com.bytedance.common.wschannel.channel.IWsChannelClient;

public class StateSyncTask implements Runnable {

    public final ChannelManager manager;
    public final IWsChannelClient client;

    public StateSyncTask(ChannelManager manager, IWsChannelClient client) {
        this.manager = manager;
        this.client = client;
    }

    @Override
    public void run() {
        client.sendMessage(manager.buildStatePayload());
    }
}

/*
 * Keeps one ChannelInfoStore per appId, each mapping channel names to ChannelInfo objects. Both
 * lookups create the entry on a miss, under a lock on the map they touch.
 */
package app.debuginfo;

import com.bytedance.geckox.debugtool.data.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelInfoStore {
    public static final Map<Long, ChannelInfoStore> instances = new HashMap<>();
    public final Map<String, ChannelInfo> channels = new HashMap<>();

    /**
     * Locks the shared instances map, so concurrent first calls for one appId get the same store.
     */
    public static ChannelInfoStore getInstance(long appId) {
        synchronized (instances) {
            ChannelInfoStore store = instances.get(appId);
            if (store == null) {
                store = new ChannelInfoStore();
                instances.put(appId, store);
            }

            return store;
        }
    }

    /**
     * Returns the existing object on repeat calls, so callers update a shared instance.
     */
    public ChannelInfo getChannelInfo(String channel) {
        synchronized (this.channels) {
            ChannelInfo channelInfo = this.channels.get(channel);
            if (channelInfo == null) {
                channelInfo = new ChannelInfo();
                this.channels.put(channel, channelInfo);
            }

            return channelInfo;
        }
    }

    /**
     * Copies into a new list under the lock; the ChannelInfo objects themselves are still shared.
     */
    public List<ChannelInfo> getAllChannelInfos() {
        synchronized (this.channels) {
            return new ArrayList<>(this.channels.values());
        }
    }
}

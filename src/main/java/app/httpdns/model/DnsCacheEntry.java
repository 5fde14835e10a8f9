package app.httpdns.model;

import android.os.Bundle;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.List;

/**
 * One resolved host: its IPv4 and IPv6 addresses, when they were resolved and for how many
 * seconds they stay fresh. The entry's timers (stale, refresh and eviction messages) are posted to
 * the HttpDnsManager work handler with the entry as msg.obj, and its host in the message data under
 * "dnsrecord_host"; an entry that is replaced or dropped takes its queued timers back.
 */
public class DnsCacheEntry {

    /**
     * Why a resolve was started; sent to the HTTP DNS server as reason = ordinal - 1.
     */
    public enum CacheEvent {
        CACHE_UNSET,
        PRELOAD_BATCH,
        REFRESH_BATCH,
        CACHE_STALE_EXPIRED,
        CACHE_STALE_NETCHANGED
    }

    public final String host;
    public final long timestamp;
    public final List<String> ipv4List;
    public final List<String> ipv6List;
    /** Seconds the addresses stay fresh after timestamp. */
    public final long ttl;
    public final WeakHandler handler;

    public DnsCacheEntry(String host, long timestamp, List<String> ipv4List, List<String> ipv6List, long ttl) {
        this.host = host;
        this.timestamp = timestamp;
        this.ipv4List = ipv4List;
        this.ipv6List = ipv6List;
        this.ttl = ttl;
        this.handler = HttpDnsManager.workHandler;
    }

    /**
     * Tags a timer message of this entry with the host it is for.
     */
    public void bindMessage(Message message) {
        Bundle data = new Bundle();
        data.putString("dnsrecord_host", host);
        message.setData(data);
    }

    /**
     * The entry is replaced by a newer answer (or the network changed): it is stale, and its own
     * timers must not act on the host any more.
     */
    public void markStale() {
        cancelTimers();
    }

    /**
     * The entry is replaced by a newer answer while HTTP DNS is preferred: its stale and refresh
     * timers are dropped.
     */
    public void markExpired() {
        cancelTimers();
    }

    /**
     * The entry is dropped from the cache: expired, with its timers dropped.
     */
    public void expire() {
        cancelTimers();
    }

    /**
     * A local DNS entry thrown away on a network change.
     */
    public void invalidate() {
        cancelTimers();
    }

    /**
     * A local DNS entry replaced by a newer one: its eviction timer would otherwise remove the
     * new entry, which is stored under the same host.
     */
    public void cancelExpiry() {
        cancelTimers();
    }

    /**
     * A local DNS entry evicted by its own timer.
     */
    public void release() {
        cancelTimers();
    }

    private void cancelTimers() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
    }
}

/*
 * Holds the entry found before the lookup began, so it reports whatever addresses that entry holds
 * when it runs, or null if there was no entry.
 */
package app.network;

import download.segment.SegmentCallback;

// Delivers the cached addresses when resolving takes too long
public class DnsCallbackTask implements Runnable {

    public final DnsCache.DnsListener listener;
    public final String host;
    public final DnsCache.DnsEntry entry;

    public DnsCallbackTask(DnsCache dnsCache, DnsCache.DnsListener listener, String host, DnsCache.DnsEntry entry) {
        this.listener = listener;
        this.host = host;
        this.entry = entry;
    }

    @Override
    public void run() {
        // A null listener makes the task do nothing; any other listener must implement
        // SegmentCallback.
        if (this.listener != null) {
            ((SegmentCallback) this.listener).onResolved(this.host, this.entry == null ? null : this.entry.addresses);
        }
    }
}

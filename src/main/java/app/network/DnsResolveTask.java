/*
 * Resolves the host of a URL for a listener, serving cached addresses while they are fresh. If the
 * entry is stale or missing, it posts a timeout callback on the cache's main handler and then runs
 * a system lookup. A non-empty result is stored in the cache, and the timeout callback is removed
 * once the lookup finishes. The listener then receives the new addresses, the stale ones as a
 * fallback, or null.
 */
package app.network;

import android.content.Context;
import android.net.Uri;

import download.segment.SegmentCallback;
import download.service.DefaultListener;
import download.service.DownloadManager;
import download.setting.DownloadSetting;
import okhttp3.Dns;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

public class DnsResolveTask implements Runnable {
    
    public final DnsCache ref;
    public final String originalHost;
    public final DnsCache.DnsListener dnsListener;
    /**
     * Milliseconds to wait before the cached-address fallback is delivered.
     */
    public final long delay;
    
    public DnsResolveTask(DnsCache dnsCache, String host, DnsCache.DnsListener listener, long timeout) {
        ref = dnsCache;
        originalHost = host;
        dnsListener = listener;
        delay = timeout;
    }
    
    @Override
    public void run() {
        DnsCache cache = ref;
        String host = originalHost;
        DnsCache.DnsListener listener = dnsListener;
        long timeout = delay;

        List<InetAddress> resolvedAddresses;
        try {
            // host is parsed as a URI, so the cache key and the lookup use only its host part,
            // while the listener receives the full string.
            String parsedHost = Uri.parse(host).getHost();
            DnsCache.DnsEntry entry;
            
            // Get cached entry
            synchronized(cache.entries) {
                entry = cache.entries.get(parsedHost);
            }
            
            if (entry != null) {
                int expireTime = DownloadSetting.defaultSetting.getInt("dns_expire_min", 10);
                // With the default of 10 minutes the limit is 10*60*1000 = 600000 ms; a younger
                // entry is delivered at once and no lookup runs.
                if (System.currentTimeMillis() - entry.timestamp < (long)(expireTime * 60 * 1000)) {
                    if (listener != null) {
                        try {
                            ((SegmentCallback) listener).onResolved(host, entry.addresses);
                        } catch (Throwable e) {
                        }
                    }
                    return;
                }
            }
            
            // Create timeout task
            DnsCallbackTask callbackTask = new DnsCallbackTask(
                cache, listener, host, entry);
                
            // Schedule timeout callback
            cache.mainHandler.postDelayed(callbackTask, timeout);
            
            boolean useHostDns = DownloadSetting.defaultSetting
                .getInt("use_host_dns", 1) == 1;
                
            if (useHostDns) {
                Context context = DownloadManager.context;
            }
            
            // From here on the timeout task is pending: if the lookup outlasts delay ms, it
            // delivers the captured entry's addresses, or null, on the main handler.
            resolvedAddresses = null;
            
            // Lazily create the DNS provider
            if (DownloadManager.dnsProvider == null) {
                // Double-checked creation under the DownloadManager class lock, so concurrent
                // tasks install a single DefaultListener.
                synchronized (DownloadManager.class) {
                    if (DownloadManager.dnsProvider == null) {
                        DownloadManager.dnsProvider = new DefaultListener();
                    }
                }
            }
            
            DnsProvider provider = DownloadManager.dnsProvider;
            try {
                // A provider that is not a DefaultListener throws here, and that, like any lookup
                // failure, leaves resolvedAddresses null.
                Objects.requireNonNull((DefaultListener) provider);
                resolvedAddresses = Dns.SYSTEM.lookup(parsedHost);
            } catch (Throwable e) {
                // Ignore lookup failures
            }
            
            // Only a non-empty result refreshes the cache; otherwise a stale entry's addresses are
            // used, and with no entry the listener gets null.
            if (resolvedAddresses != null && !resolvedAddresses.isEmpty()) {
                cache.updateEntry(parsedHost, resolvedAddresses);
            } else if (entry != null) {
                resolvedAddresses = entry.addresses;
            }
            
            // Cancel timeout task
            cache.mainHandler.removeCallbacks(callbackTask);
        } catch (Throwable e) {
            // Any failure outside the guarded lookup ends the task without notifying the listener.
            return;
        }

        // Notify callback
        if (listener != null) {
            // The listener must implement SegmentCallback; any exception it throws is swallowed.
            try {
                ((SegmentCallback) listener).onResolved(host, resolvedAddresses);
            } catch (Throwable e) {
            }
        }
    }
}

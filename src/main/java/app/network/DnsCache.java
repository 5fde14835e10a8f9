/*
 * Keeps the last resolved addresses for each host, and the time they were stored, in one shared
 * instance. DnsResolveTask reads entries and updateEntry writes them, and both hold the entries
 * map's lock while doing so.
 */
package app.network;

import android.os.Handler;

import app.download.ipc.BoundedLinkedMap;
import app.download.watchdog.WatchDogHandler;
import downloader.preconnect.PreconnectScheduler;

import java.net.InetAddress;
import java.util.List;

/**
 * Simple DNS cache with bounded capacity
 */
public class DnsCache {
    
    public interface DnsListener {
    }
    
    public final Handler ioHandler;
    /**
     * Bound to the watchdog looper; DnsResolveTask posts its timeout callback here.
     */
    public final Handler mainHandler;
    
    /**
     * Holder idiom: the instance is built on first use of DnsCacheHolder, and the constructor
     * reads both loopers at that moment.
     */
    public static class DnsCacheHolder {
        public static final DnsCache instance = new DnsCache();
    }
    
    /**
     * timestamp holds System.currentTimeMillis values, which DnsResolveTask compares against the
     * dns_expire_min setting.
     */
    public static class DnsEntry {
        public List<InetAddress> addresses;
        public long timestamp;
    }
    
    // Host to cached addresses
    public final BoundedLinkedMap<String, DnsEntry> entries = new BoundedLinkedMap<>(4, 16, false);
    
    private DnsCache() {
        ioHandler = new Handler(PreconnectScheduler.thread.getLooper());
        mainHandler = new Handler(WatchDogHandler.WatchDogLooperHolder.looper);
    }
    
    // Update or create DNS entry
    public final void updateEntry(String host, List<InetAddress> addresses) {
        // An existing entry is changed in place rather than replaced, so any code already holding
        // that DnsEntry sees the new addresses and time.
        synchronized (entries) {
            DnsEntry entry = entries.get(host);
            if (entry == null) {
                entry = new DnsEntry();
                entries.put(host, entry);
            }
            entry.addresses = addresses;
            entry.timestamp = System.currentTimeMillis();
        }
    }
}

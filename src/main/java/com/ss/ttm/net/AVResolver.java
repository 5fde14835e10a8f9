/*
 * Resolves a host name for native callers without blocking them. getAddressInfo starts the work,
 * and the caller then polls isSuccess and reads getAddress. Literal IPv4 and short bracketed hosts
 * are answered at once, and fresh results come from a process-wide cache shared by all instances.
 * Otherwise a ResolveTask runs an InetAddress lookup on a background executor, fills in this
 * instance's fields and stores the address in the cache.
 */
package com.ss.ttm.net;

import com.ss.ttm.player.CalledByNative;
import com.ss.ttm.player.Keep;

import app.player.util.BackgroundExecutor;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class AVResolver {
    /**
     * Cached entries at least this many milliseconds old (600000, i.e. ten minutes) are stale and
     * are removed when looked up.
     */
    public static int cacheTtlMillis = 600000;
    /**
     * Maps each host name to its last resolved address. ResolveTask holds the cache to at most 129
     * entries.
     */
    public static final Hashtable<String, AVResolver.CacheEntry> cache = new Hashtable<>();
    public String host;
    public boolean resolved = false;
    public String[] addresses = null;
    public String errorMessage = null;
    public AVResolver.CacheEntry cachedEntry;
    @CalledByNative
    public String getAddress() {
        // Before resolution, or when it produced no address, this returns error text naming the
        // host and errorMessage, which reads null if no error was recorded.
        return this.resolved && this.addresses != null && this.addresses[0] != null?this.addresses[0]:new StringBuilder("parser host name: ").append(this.host).append(" error.err msg:").append(this.errorMessage).toString();
    }

    /**
     * Does nothing; there is no per-call state to free here.
     */
    @CalledByNative
    public void freeAddress() {
    }

    @CalledByNative
    public void getAddressInfo(final String hostName) {
        this.host = hostName;
        // A null or empty host is marked resolved with no address, which isSuccess reports as -1.
        if (this.host != null && this.host.length() >= 1 && !"".equals(this.host)) {
            // literal IPv4 or bracketed IPv6 addresses need no lookup
            if (this.host.length() >= 7 && this.host.length() <= 15) {
                Matcher that = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}").matcher(this.host);
                if (that.matches()) {
                    this.addresses = new String[]{this.host};
                    this.resolved = true;
                    return;
                }
            } else if (this.host.charAt(0) == 91 && this.host.charAt(this.host.length() - 1) == 93) {
                this.addresses = new String[]{this.host};
                this.resolved = true;
                return;
            }
            // For example, an entry stored 700000 ms ago is past cacheTtlMillis, so it is removed
            // and the host is looked up again. Entries with a null address are removed too.
            this.cachedEntry = cache.get(hostName);
            if (this.cachedEntry != null) {
                if (this.cachedEntry.address != null) {
                    long mto;
                    mto = System.currentTimeMillis() - this.cachedEntry.timestamp;
                    if (mto < (long)cacheTtlMillis) {
                        this.addresses = new String[]{this.cachedEntry.address};
                        this.resolved = true;
                        return;
                    }
                }

                cache.remove(hostName);
                this.cachedEntry = null;
            }

            try {
                // Until ResolveTask finishes, resolved stays false and isSuccess returns 0.
                Runnable pd = new ResolveTask(this, this.host);
                BackgroundExecutor.execute(pd);
            } catch (Exception e) {
                // If scheduling fails, the instance ends resolved without an address, so isSuccess
                // gives -1 and getAddress shows the exception message.
                this.resolved = true;
                this.errorMessage = e.getMessage();
            }

        } else {
            this.resolved = true;
        }
    }

    @CalledByNative
    public int isSuccess() {
        // 0 means still pending, 1 means an address is ready, and -1 means finished without one.
        return this.resolved?(this.addresses != null && this.addresses[0] != null?1:-1):0;
    }

    /**
     * Runs on the background executor and writes its result straight into the given resolver's
     * fields.
     */
    public static class ResolveTask implements Runnable {
        public AVResolver resolver;
        public String hostName;

        public ResolveTask(AVResolver resolver, String hostName) {
            this.resolver = resolver;
            this.hostName = hostName;
        }

        @Override
        public void run() {
            InetAddress str = null;
            String ip = null;
            // Any Throwable, such as an unknown host, records its message and leaves addresses
            // null.
            try {
                str = InetAddress.getByName(this.hostName);
                ip = str.getHostAddress();
            } catch (Throwable ex) {
                this.resolver.errorMessage = ex.getMessage();
            }

            if (str != null && ip != null) {
                this.resolver.addresses = new String[]{ip};
            }
            // addresses is assigned before resolved is set, in program order.
            this.resolver.resolved = true;
            if (str != null && ip != null) {
                AVResolver.CacheEntry tc = new AVResolver.CacheEntry();
                tc.timestamp = System.currentTimeMillis();
                tc.address = ip;
                String us = this.hostName;
                // The class lock serialises the eviction scan and the insertion among
                // ResolveTasks.
                synchronized(AVResolver.class) {
                    long e = System.currentTimeMillis();

                    try {
                        long et = 0;
                        String dit = null;
                        // evict the oldest entry once the cache is full
                        if(cache.size() > 128) {
                            // e starts at the current time and only moves down, so the scan ends
                            // on the entry with the smallest timestamp. For example, with entries
                            // stamped 100 and 50, key for 50 is removed. If no entry is older than
                            // now, et stays 0 and nothing is evicted.
                            Iterator<Map.Entry<String, AVResolver.CacheEntry>> iterator = cache.entrySet().iterator();

                            while(iterator.hasNext()) {
                                Map.Entry<String, AVResolver.CacheEntry> entry = iterator.next();
                                AVResolver.CacheEntry that = entry.getValue();
                                String ens = entry.getKey();
                                if(that != null && that.timestamp < e) {
                                    e = that.timestamp;
                                    et = that.timestamp;
                                    dit = ens;
                                }
                            }

                            if(et > 0L && dit != null) {
                                cache.remove(dit);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A repeated host overwrites its existing entry without growing the map.
                    cache.put(us, tc);
                }

                // tc is the same object held in the map, so this restarts the cached entry's age
                // as well.
                tc.timestamp = System.currentTimeMillis();
            }
        }
    }

    /**
     * timestamp is the System.currentTimeMillis() value compared against cacheTtlMillis; address
     * is a single textual IP.
     */
    public static class CacheEntry {
        public long timestamp;
        public String address;
    }
}

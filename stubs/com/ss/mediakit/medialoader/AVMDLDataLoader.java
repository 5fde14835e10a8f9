// Stand-in for the maker's media data loader SDK (com.ss.mediakit.medialoader.AVMDLDataLoader
// over its native loader, not served by any registry): the process-wide loader that prefetches
// and caches media for the player. The stand-in loads nothing; it keeps the DNS answers it is
// handed so that reads see the last one per host.
package com.ss.mediakit.medialoader;

import java.util.HashMap;
import java.util.Map;

public class AVMDLDataLoader {
    private static final AVMDLDataLoader INSTANCE = new AVMDLDataLoader();

    /** One DNS answer as the loader keeps it. */
    public static final class DnsInfo {
        public final String ip;
        public final long expiredTime;
        public final String extra;
        public final int type;

        DnsInfo(String ip, long expiredTime, String extra, int type) {
            this.ip = ip;
            this.expiredTime = expiredTime;
            this.extra = extra;
            this.type = type;
        }
    }

    private final Map<String, DnsInfo> dnsInfos = new HashMap<>();

    public static AVMDLDataLoader getInstance() {
        return INSTANCE;
    }

    /** Hands the loader the addresses ("a,b") of a host, valid until expiredTime (ms). */
    public synchronized void setDnsInfo(String host, String ip, long expiredTime, String extra, int type) {
        if (host != null) {
            dnsInfos.put(host, new DnsInfo(ip, expiredTime, extra, type));
        }
    }

    public synchronized DnsInfo getDnsInfo(String host) {
        return dnsInfos.get(host);
    }
}

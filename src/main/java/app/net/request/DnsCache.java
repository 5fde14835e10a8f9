/*
 * Process-wide cache from host name to DnsRecord, created lazily by getInstance. getRecord looks
 * in recordsByHost first, then in fallbackRecords; putRecord writes only to recordsByHost and then
 * passes host, ip, expiry and type to the AVMDLDataLoader singleton.
 */
package app.net.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ss.mediakit.medialoader.AVMDLDataLoader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DnsCache {
    public static volatile DnsCache instance;
    /**
     * readLock and writeLock are separate locks: each serialises calls of its own method, and a
     * read can overlap a write, with each map access handled by the concurrent map itself.
     */
    public Lock writeLock = new ReentrantLock();
    public ConcurrentHashMap<String, DnsRecord> fallbackRecords = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, DnsRecord> recordsByHost = new ConcurrentHashMap<>();
    public Lock readLock = new ReentrantLock();

    /**
     * Double-checked locking; the volatile field lets the unlocked first check see a fully
     * constructed instance.
     */
    public static DnsCache getInstance() {
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    public DnsRecord getRecord(String host) {
        // Null or empty hosts return null without taking the lock.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        this.readLock.lock();
        try {
            DnsRecord record = this.recordsByHost.get(host);
            return record != null ? record : this.fallbackRecords.get(host);
        } finally {
            this.readLock.unlock();
        }
    }

    @SuppressLint({"CI_DefaultLocale"})
    public void putRecord(String host, DnsRecord info) {
        if (info == null || TextUtils.isEmpty(host)) {
            return;
        }
        this.writeLock.lock();
        try {
            ConcurrentHashMap<String, DnsRecord> records = this.recordsByHost;
            if (records != null) {
                // Example: with parallelLimit 3, a cached type-2 record that has not expired stays
                // when a type-0 record arrives; a type-1 record, or a type-0 one after expiry,
                // replaces it.
                DnsRecord cache = records.get(host);
                // With parallel resolving enabled, an unexpired record of a higher type is not replaced by a type-0 one
                if (PlayerEvents.parallelLimit > 0 && cache != null && info.type == 0 && cache.type > 0 && cache.expiredTime > System.currentTimeMillis()) {
                    String.format("put for host:%s enable parallel info.type:%d info.expiredT:%d cache.type:%d cache.expiredT:%d curT:%d info can not replace cache", host, Integer.valueOf(info.type), Long.valueOf(info.expiredTime), Integer.valueOf(cache.type), Long.valueOf(cache.expiredTime), Long.valueOf(System.currentTimeMillis()));
                    return;
                } else {
                    String.format("put for host:%s type:%d ip:%s", info.host, Integer.valueOf(info.type), info.ip);
                    this.recordsByHost.put(host, info);
                }
            }
        } finally {
            this.writeLock.unlock();
        }
        // Not reached when the rule above rejects the record; runs after the lock is released.
        AVMDLDataLoader.getInstance().setDnsInfo(host, info.ip, info.expiredTime, null, info.type);
    }
}

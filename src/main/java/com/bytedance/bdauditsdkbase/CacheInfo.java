/*
 * Caches device ID, IMEI and MEID strings for the whole process, each as one slot-less value plus
 * a map keyed by slot index, so callers can reuse a value instead of querying again. Every
 * accessor holds the class monitor, and clearCache empties all six entries together. A getter
 * returns null both when nothing was stored and when null itself was stored.
 */
package com.bytedance.bdauditsdkbase;

import java.util.HashMap;

public class CacheInfo {
    private static String CACHE_DEVICE_ID = null;
    private static String CACHE_IMEI = null;
    private static String CACHE_MEID = null;
    /**
     * Keyed by slot index; an absent key and a stored null both read back as null.
     */
    private static HashMap<Integer, String> DEVICE_ID_MAP = new HashMap<>();
    private static HashMap<Integer, String> IMEI_MAP = new HashMap<>();
    private static HashMap<Integer, String> MEID_MAP = new HashMap<>();

    /**
     * Resets the slot-less values and all three slot maps under one lock hold, so no reader sees
     * some entries cleared and others still set.
     */
    public static synchronized void clearCache() {
        Util.setLog("PrivateApiLancet", "权限变更，清理缓存");
        CACHE_DEVICE_ID = null;
        CACHE_IMEI = null;
        CACHE_MEID = null;
        IMEI_MAP.clear();
        DEVICE_ID_MAP.clear();
        MEID_MAP.clear();
    }

    public static synchronized String getCacheDeviceId() {
        String str;
        // The inner block takes the same class monitor that the static synchronized method already
        // holds, so it re-enters without blocking.
        synchronized (CacheInfo.class) {
            str = CACHE_DEVICE_ID;
        }
        return str;
    }

    public static synchronized String getCacheImei() {
        String str;
        synchronized (CacheInfo.class) {
            str = CACHE_IMEI;
        }
        return str;
    }

    public static synchronized String getCacheMeid() {
        String str;
        synchronized (CacheInfo.class) {
            str = CACHE_MEID;
        }
        return str;
    }

    public static synchronized void setDeviceId(String deviceId) {
        synchronized (CacheInfo.class) {
            CACHE_DEVICE_ID = deviceId;
        }
    }

    public static synchronized void setImei(String imei) {
        synchronized (CacheInfo.class) {
            CACHE_IMEI = imei;
        }
    }

    public static synchronized void setMeid(String meid) {
        synchronized (CacheInfo.class) {
            CACHE_MEID = meid;
        }
    }

    public static synchronized String getCacheDeviceId(int slotIndex) {
        String str;
        synchronized (CacheInfo.class) {
            str = DEVICE_ID_MAP.get(slotIndex);
        }
        return str;
    }

    public static synchronized String getCacheImei(int slotIndex) {
        String str;
        synchronized (CacheInfo.class) {
            str = IMEI_MAP.get(slotIndex);
        }
        return str;
    }

    public static synchronized String getCacheMeid(int slotIndex) {
        String str;
        synchronized (CacheInfo.class) {
            str = MEID_MAP.get(slotIndex);
        }
        return str;
    }

    /**
     * A later put for the same slot index replaces the earlier value.
     */
    public static synchronized void setDeviceId(int slotIndex, String deviceId) {
        synchronized (CacheInfo.class) {
            DEVICE_ID_MAP.put(slotIndex, deviceId);
        }
    }

    public static synchronized void setImei(int slotIndex, String imei) {
        synchronized (CacheInfo.class) {
            IMEI_MAP.put(slotIndex, imei);
        }
    }

    public static synchronized void setMeid(int slotIndex, String meid) {
        synchronized (CacheInfo.class) {
            MEID_MAP.put(slotIndex, meid);
        }
    }
}

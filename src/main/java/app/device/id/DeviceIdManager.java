/*
 * Supplies the device id, open udid and client udid, caching each in a static field shared by
 * every instance. The device id is read and written through a store chain, a DefaultIdStore
 * followed by an AccountIdStore; the two udids are read from or created in shared preferences.
 * Each id gets the suffix "_local" for local managers, and preferences keep the bare value. The
 * constructor also queues a CacheCleaner on the download pool.
 */
package app.device.id;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.data.NetUtils;
import app.oid.heytap.PrefsConstants;
import app.device.id.storage.info.DeviceInfo;
import app.device.id.storage.info.store.AccountIdStore;
import app.device.id.storage.info.store.AccountSyncTask;
import app.device.id.storage.info.store.DefaultIdStore;
import app.device.id.storage.info.store.IdStore;
import app.rom.RomUtils;
import app.hybrid.monitor.util.CommonUtils;
import app.network.util.NetworkUtils;
import j.g.n.g.executor.PoolTask;
import j.g.n.g.executor.ThreadPools;
import app.util.device.AppUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

/**
 * Device identity Manager Unified management of device information，Internal cache usage
 * 设备信息管理器，统一管理设备信息，内部使用缓存
 */
public abstract class DeviceIdManager implements DeviceInfo {
    /**
     * The caches are static, so local and non-local managers share them and the first value cached
     * is returned to both.
     */
    public static volatile String deviceId;  // 设备id
    public static String openUdid; // openudid
    public static String clientUdid; // clientudid
    public final AccountIdStore accountStore;
    /**
     * Device id reads and writes go through this store, which forwards to the account store linked
     * below.
     */
    public IdStore registry;
    public final Context context;   // context上下文
    /**
     * Example: a client udid "abc" becomes "abc_local" for a local manager.
     */
    public final String suffix;   // appended to every id
    public final boolean local;  // 是否是本地设备id

    public DeviceIdManager(Context context, boolean local) {
        suffix = local ? "_local" : "";
        this.local = local;
        this.context = context.getApplicationContext();

        // The cleaner is given PrefsConstants.isLocal rather than this instance's local flag.
        IdentityConfig config = new IdentityConfig(context, PrefsConstants.isLocal);

        this.registry = new DefaultIdStore(this.context);
        this.accountStore = new AccountIdStore(this.context);
        this.registry.nextStore = this.accountStore;

        // Reads the shared facade instance
        if (!RomUtils.isAndroid11OrLater() || context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.R) {
            DeviceFacade facade = DeviceFacade.instance;
        }
        DeviceFacade facade = DeviceFacade.instance;

        // The cleanup runs asynchronously, so construction does not wait for the deletes.
        ThreadPools.DOWNLOAD_EXECUTOR.submit(new CacheCleaner(config));
    }

    /**
     * Clears the cached id for the given key.
     */
    @Override
    public void clearId(String str) {
        // Each known key clears only its own static cache; every key, known or not, is passed on
        // to registry.clear.
        if (TextUtils.equals(str, "device_id")) {
            DeviceIdManager.deviceId = null;
        }
        if (TextUtils.equals(str, "openudid")) {
            DeviceIdManager.openUdid = null;
        }
        if (TextUtils.equals(str, "clientudid")) {
            DeviceIdManager.clientUdid = null;
        }
        registry.clear(str);
    }

    /**
     * Binds the account to the account store.
     */
    public void bindAccount(Account account) {
        AccountIdStore store = this.accountStore;
        Objects.requireNonNull(store);
        // A null account changes nothing.
        if (account != null) {
            synchronized (store) {
                store.account = account;
                // With no pending data only the account is stored and no sync task is queued.
                if (store.pendingData.size() <= 0) {
                    return;
                }
                // Keys queued for clearing have their user data set to null on the new account; a
                // failure on one key is printed and the rest continue.
                if (store.keysToClear != null) {
                    Iterator<String> it = store.keysToClear.iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        try {
                            store.accountManager.setUserData(store.account, next, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The sync runs on the pool, outside the store lock.
            PoolTask.execute(new AccountSyncTask(store, account));
        }
    }

    /**
     * Get client udid; the suffix keeps local ids apart from global ones.
     */
    @Override
    public String getClientUdid() {
        if (!TextUtils.isEmpty(clientUdid)) {
            return clientUdid;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(PrefsConstants.getPrefsName(), Context.MODE_PRIVATE);
            String clientudid = prefs.getString("clientudid", null);
            // A stored value that fails the hex check, a missing one included, is replaced by a
            // random UUID and committed.
            if (!AppUtils.isHexString(clientudid)) {
                clientudid = UUID.randomUUID().toString();
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("clientudid", clientudid);
                ed.commit();
            }
            // The suffix is added after saving, so only the cache and the return value carry it.
            if (!CommonUtils.isEmptyString(clientudid)) {
                clientudid += suffix;
            }
            DeviceIdManager.clientUdid = clientudid;
            return clientudid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception nothing is cached, so the next call tries again.
        return "";
    }

    /**
     * Get device identification，Use cache after reading for the first time
     */
    @Override
    public String getDeviceId() {
        synchronized (this) {
            if (!CommonUtils.isEmptyString(DeviceIdManager.deviceId)) {
                return DeviceIdManager.deviceId;
            }
            // Both arguments are empty, so the store is asked to supply an id; an empty result is
            // not treated as cached and the next call asks again.
            DeviceIdManager.deviceId = registry.updateDeviceId("", "");
        }
        return DeviceIdManager.deviceId;
    }

    /**
     * Stores the given device id unless it is invalid or unchanged.
     */
    @Override
    public void setDeviceId(String str) {
        // An invalid id, or one equal to the cache (or both empty), skips the write; otherwise the
        // new id and the previous cache go to the store, and whatever it returns becomes the
        // cache.
        if (NetUtils.isInvalidDeviceId(str) || NetworkUtils.equalsOrBothEmpty(str, DeviceIdManager.deviceId)) {
            return;
        }
        DeviceIdManager.deviceId = registry.updateDeviceId(str, DeviceIdManager.deviceId);
    }

    /**
     * Get open udid; falls back to a random id stored in preferences when the
     * Android id is missing or invalid. The suffix keeps local ids apart.
     */
    @Override
    public String getOpenUdid(boolean flag) {
        if (!CommonUtils.isEmptyString(DeviceIdManager.openUdid)) {
            return DeviceIdManager.openUdid;
        }

        String android_id = null;
        try {
            ContentResolver cr = context.getContentResolver();
            com.bytedance.knot.base.Context.createInstance(null, null,
                    "com/ss/android/deviceregister/utils/HardwareUtils", "getSecureAndroidId", "");
            // 获取安全的Android Id(防止部分机型为空、null、9774d56d682e549c)
            android_id = AppUtils.getSecureString(cr, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Falls back when the Android id is null, equals the one rejected constant, or is
            // shorter than 13 characters.
            if (android_id == null || android_id.equals("9774d56d682e549c") || android_id.length() < 13) {
                SharedPreferences prefs = context.getSharedPreferences(PrefsConstants.getPrefsName(), Context.MODE_PRIVATE);
                String str = prefs.getString("openudid", null);
                if (!AppUtils.isHexString(str)) {
                    // 80 random bits in hex give at most 20 digits; fewer appear when the leading
                    // bits are zero.
                    str = new BigInteger(80, new SecureRandom()).toString(16);
                    if (str.charAt(0) == '-') {
                        str = str.substring(1);
                    }
                    // Example: an 11-digit value such as "abcdef01234" gets "FF" in front, giving
                    // 13 characters.
                    int length = 13 - str.length();
                    // pad on the left with 'F' up to 13 characters
                    if (length > 0) {
                        StringBuilder sb = new StringBuilder();
                        while (length > 0) {
                            sb.append('F');
                            length--;
                        }
                        sb.append(str);
                        str = sb.toString();
                    }
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("openudid", str);
                    ed.commit();
                }
                // If this block throws, android_id keeps the short or rejected Android id, and
                // that value is what gets suffixed and returned.
                android_id = str;
            }
        } catch (Exception ignored) {
        }

        // An empty id is returned as it is and is not cached, so the next call looks it up again.
        if (!CommonUtils.isEmptyString(android_id)) {
            StringBuilder sb = CommonUtils.newBuilderWithText(android_id);
            sb.append(suffix);
            android_id = sb.toString();
        }
        if (!CommonUtils.isEmptyString(android_id)) {
            DeviceIdManager.openUdid = android_id;
        }
        return android_id;
    }
}

/*
 * Keeps a cached network type for the default data subscription so callers can be served it
 * instead of asking TelephonyManager directly. init may start audit config work in the main
 * process, then on a shared handler thread reads the scheduling config. When controlNetworkType is
 * on and network-state permission is held, it binds a TelephonyManager to the default data
 * subscription, listens for data connection changes, and registers a connectivity callback. The
 * listener writes the type, the callback rebinds on capability changes and resets the type to -1
 * on loss. mControlNetworkType turns true only after setup succeeds, and it decides whether a
 * reset may drop the manager and listener.
 */
package com.bytedance.bdauditsdkbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import androidx.core.content.ContextCompat;

import vendor.audit.core.AuditConfigManager;
import vendor.audit.core.InitTask;
import j.g.monitor.ApmReporter;
import j.g.n.g.executor.PoolTask;
import app.runtime.PluginCompat;
import vendor.platform.app.lib.process.ReportSwitch;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTypeHelper {
    private static NetworkTypeHelper sNetworkInstance;
    public ConnectivityManager mConnectivityManager;
    public ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * -1 means no known type; getNetworkType then reports NETWORK_TYPE_UNKNOWN and needCallOrigin
     * returns true.
     */
    private final AtomicInteger mNetworkType = new AtomicInteger(-1);
    public PhoneStateListener mPhoneStateListener;
    /**
     * Counts per pair of types; reportNetworkTypeDiff sends each nonzero count and sets it back to
     * 0.
     */
    private HashMap<Pair, Integer> records = new HashMap<>();
    /**
     * Starts at -1; the first initTelephonyManager call always builds the manager.
     */
    private int mLastSubscriberId = -1;
    public TelephonyManager mTelephonyManager;

    /**
     * Stays null until the init runnable loads it, and while null needCallOrigin returns true.
     */
    public BDAuditConfig mConfig = null;
    public boolean mControlNetworkType = false;

    private NetworkTypeHelper() {
    }

    public static NetworkTypeHelper getInstance() {
        // The second null check under the class lock stops two threads that both saw null from
        // each creating an instance.
        if (sNetworkInstance == null) {
            synchronized (NetworkTypeHelper.class) {
                if (sNetworkInstance == null) {
                    sNetworkInstance = new NetworkTypeHelper();
                }
            }
        }
        return sNetworkInstance;
    }

    /**
     * A false result, from a missing manager or listener or from listen throwing, makes
     * initTelephonyManager report failure.
     */
    private boolean registerPhoneStateListener() {
        if (mTelephonyManager == null || mPhoneStateListener == null) {
            return false;
        }
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            return true;
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    public boolean checkAccessNetworkStatePermission(Application application) {
        boolean result = true;
        // A null application throws inside the try and yields false.
        try {
            return ContextCompat.checkSelfPermission(application.getApplicationContext(), "android.permission.ACCESS_NETWORK_STATE")
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public ConnectivityManager.NetworkCallback createNetworkCallback(final Context appContext) {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // 多网络场景下的 subscribeId update
                synchronized (NetworkTypeHelper.class) {
                    initTelephonyManager(appContext);
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // After a loss, callers fall back to the platform query until the listener reports
                // a new type.
                setNetworkType(-1);
            }
        };
    }

    public int getNetworkType() {
        // Serves the cache only once control is on and a type is known; for example, a cached 13
        // returns 13, while -1 or control off returns NETWORK_TYPE_UNKNOWN.
        if (mControlNetworkType && mNetworkType.get() != -1) {
            return mNetworkType.get();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public void init(final Application application) {
        // Only in the main process, and only while no InitTask exists, is the task created and
        // run; postContainL0 becomes true only for a config value of 1, and a null config sets it
        // false.
        if (PluginCompat.isMainProcess(application)) {
            AuditConfigManager manager = AuditConfigManager.Holder.INSTANCE;
            if (manager.initTask == null) {
                BDAuditConfig config = manager.config;
                if (config != null && config.postContainL0 == 1) {
                    ReportSwitch.postContainL0 = true;
                } else {
                    ReportSwitch.postContainL0 = false;
                }
                PoolTask.execute(manager.initTask = new InitTask(manager));
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || application == null) {
            return;
        }

        Handler handler;
        // The handler thread is created once under the TelephonyThread lock and its handler is
        // shared by every later init call.
        synchronized (TelephonyThread.class) {
            if (TelephonyThread.sThread == null) {
                TelephonyThread.sThread = new TelephonyThread();
                TelephonyThread.sThread.start();
                TelephonyThread.sHandler = new Handler(TelephonyThread.sThread.getLooper());
            }
            handler = TelephonyThread.sHandler;
        }

        handler.post(new Runnable() {
            // While control is off, needCallOrigin returns true, so this asks the wrapped
            // TelephonyManager directly, except on MIUI 12 or later where it returns
            // NETWORK_TYPE_UNKNOWN without a query; any exception also yields
            // NETWORK_TYPE_UNKNOWN.
            public static int queryNetworkType(com.bytedance.knot.base.Context ctx) {
                if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
                    return NetworkTypeHelper.getInstance().getNetworkType();
                }
                try {
                    if (PermissionUtil.overMiuiV12()) {
                        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    }
                    return ((TelephonyManager)ctx.targetObject).getNetworkType();
                } catch (Exception ignore) {
                    return TelephonyManager.NETWORK_TYPE_UNKNOWN;
                }
            }

            @Override
            public void run() {
                synchronized (NetworkTypeHelper.class) {
                    mConfig = SettingsUtil.getSchedulingConfig();
                    // Without the config flag set to 1 or without the permission, nothing is
                    // registered and mControlNetworkType stays false.
                    if (mConfig != null && mConfig.controlNetworkType == 1
                            && checkAccessNetworkStatePermission(application)) {
                        // Built on the handler thread, so with the no-argument constructor its
                        // callbacks arrive on this thread's looper.
                        mPhoneStateListener = new PhoneStateListener() {
                            @Override
                            public void onDataConnectionStateChanged(int state, int networkType) {
                                super.onDataConnectionStateChanged(state, networkType);
                                setNetworkType(networkType);
                            }
                        };

                        // Each failure path below stops the listener and returns before
                        // mControlNetworkType is set, so the reset also clears the manager and
                        // listener fields.
                        if (!initTelephonyManager(application.getApplicationContext())) {
                            unregisterPhoneStateListener(true);
                            return;
                        }

                        try {
                            mConnectivityManager = (ConnectivityManager) application
                                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            // Matches internet-capable networks carried over Wi-Fi or cellular.
                            NetworkRequest request = new NetworkRequest.Builder()
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    .build();

                            mNetworkCallback = createNetworkCallback(application.getApplicationContext());

                            if (mConnectivityManager == null || request == null) {
                                unregisterPhoneStateListener(true);
                                return;
                            }

                            if (mNetworkCallback == null) {
                                unregisterPhoneStateListener(true);
                                return;
                            }

                            mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
                        } catch (Exception e) {
                            e.toString();
                            unregisterPhoneStateListener(true);
                            return;
                        }

                        // With reportDiffTypes set to 1, every activity stop flushes the pending
                        // diff counts.
                        if (mConfig.reportDiffTypes == 1) {
                            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                                @Override
                                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                                }

                                @Override
                                public void onActivityStarted(Activity activity) {

                                }

                                @Override
                                public void onActivityResumed(Activity activity) {

                                }

                                @Override
                                public void onActivityPaused(Activity activity) {

                                }

                                @Override
                                public void onActivityStopped(Activity activity) {
                                    reportNetworkTypeDiff();
                                }

                                @Override
                                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                                }

                                @Override
                                public void onActivityDestroyed(Activity activity) {

                                }
                            });
                        }

                        if (mTelephonyManager != null) {
                            try {
                                // Seeds the cache with a real query, made while control is still
                                // off; a SecurityException caches -1 instead.
                                setNetworkType(queryNetworkType(com.bytedance.knot.base.Context.createInstance(mTelephonyManager, this, "com/bytedance/bdauditsdkbase/NetworkTypeHelper$1", "run", "")));
                            } catch (SecurityException e) {
                                setNetworkType(-1);
                            }
                            // From here on, unregisterPhoneStateListener keeps the manager and
                            // listener fields even when asked to reset.
                            mControlNetworkType = true;
                        }
                    }
                }
            }
        });
    }

    public boolean initTelephonyManager(Context appContext) {
        // createForSubscriptionId needs API 24, which this guard ensures.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || appContext == null) {
            return false;
        }
        int subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
        // For example, the first call sees a null manager and binds; a later call with the same
        // subscription id returns true at once; a change from id 1 to id 2 rebinds.
        if (mTelephonyManager != null && mLastSubscriberId == subscriptionId) {
            return true;
        }
        mLastSubscriberId = subscriptionId;
        // Stops the old listener but keeps the fields, since the listener is registered again on
        // the new manager.
        unregisterPhoneStateListener(false);
        mTelephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager = mTelephonyManager.createForSubscriptionId(subscriptionId);

        if (registerPhoneStateListener()) {
            return true;
        }
        return false;
    }

    /**
     * True tells callers to query the platform; false comes only on API 24 or later with control
     * on, avoidNetworkType equal to 1 and a cached type other than -1.
     */
    public boolean needCallOrigin() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        // 使用缓存的networkType
        if (mControlNetworkType && mConfig != null) {
            if (mConfig != null && mConfig.avoidNetworkType == 1) {
                if (mNetworkType.get() == -1) {
                    return true;
                } else {
                    mNetworkType.get();
                    return false;
                }
            }
        }
        return true;
    }

    public void reportNetworkTypeDiff() {
        // The map is only written to when an existing key's count is reset, which does not change
        // the key set during iteration, so the loop keeps running.
        if (mControlNetworkType && mConfig != null && mConfig.reportDiffTypes == 1) {
            for (Pair pair : records.keySet()) {
                if (records.get(pair) == 0) {
                    continue;
                }
                JSONObject data = new JSONObject();
                try {
                    // Sent as "first:second", for example a pair of 13 and 0 becomes "13:0".
                    data.put("networkTypes", pair.first + ":" + pair.second);
                    data.put("count", records.get(pair));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApmReporter.report("compare_network_type", data, null, null);
                records.put(pair, 0);
            }
        }
    }

    public void setNetworkType(int networkType) {
        // Atomic because the listener, the connectivity callback and readers run on different
        // threads.
        mNetworkType.set(networkType);
    }

    public void unregisterPhoneStateListener(boolean isReset) {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            try {
                // LISTEN_NONE stops all updates to this listener; any exception is swallowed.
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                e.toString();
            }
        }
        // Fields are cleared only when asked and only before control is on, so a failed setup
        // drops them and the rebinding path, which passes false, keeps them.
        if (!mControlNetworkType && isReset) {
            mTelephonyManager = null;
            mPhoneStateListener = null;
        }
    }

    /**
     * Its static thread and handler are created and read under the TelephonyThread class lock in
     * init.
     */
    public static class TelephonyThread extends HandlerThread {
        public static TelephonyThread sThread;
        public static Handler sHandler;

        public TelephonyThread() {
            super("Telephony.knot");
        }
    }
}

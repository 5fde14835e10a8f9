/*
 * Connects to the plugin activity manager, which is reached through a content provider in this
 * app's own package, and keeps the handle in static fields. It then uses that handle to resolve
 * stub activities and stub providers. connectToHost fetches the binder through the provider's call
 * URI, links a death callback that clears the connected flag, and wraps the binder.
 * getPluginActivityManager reuses the cached handle while it is connected; otherwise it rebuilds
 * the handle under the shared lock, retrying a few times.
 */
package app.broadcast.ipc;

import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import app.broadcast.ContextHolder;
import app.timing.ErrorLogger;
import plugin.resources.ProviderBinderHelper;

public final class PluginActivityManagerLoader {
    public static final Object lock = new Object();
    public static IPluginActivityManager manager;
    /**
     * Set true once the death link is registered and set false by the death callback. A false
     * value makes the next getPluginActivityManager drop the cached handle and reconnect.
     */
    public static volatile boolean connected;
    public static String callUri;

    public static IPluginActivityManager connectToHost() {
        if (TextUtils.isEmpty(callUri)) {
            callUri = String.format("content://%s.am.PAMP/call", ContextHolder.context.getPackageName());
        }

        IPluginActivityManager pluginActivityManager = null;
        IBinder binder = ProviderBinderHelper.getBinder(ContextHolder.context, Uri.parse(callUri));
        // A missing or dead binder yields null, so getPluginActivityManager can retry.
        if (binder == null || !binder.isBinderAlive()) {
            return null;
        }

        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    connected = false;
                }
            }, 0);
            connected = true;
        } catch (RemoteException e) {
            ErrorLogger.logError("mira/pam", "PluginActivityManager generatePluginPackageManager failed.",e);
            return null;
        }

        int start = IPluginActivityManager.Stub.DEFAULT_FLAG;
        // Inside the same process the binder returns the local implementation directly; across
        // processes it is wrapped in a proxy that marshals the calls.
        IInterface iInterface = binder.queryLocalInterface("com.bytedance.mira.am.IPluginActivityManager");
        if ((iInterface != null) && (iInterface instanceof IPluginActivityManager)) {
            pluginActivityManager = (IPluginActivityManager) iInterface;
        } else {
            pluginActivityManager = new IPluginActivityManager.Stub.Proxy2(binder);
        }
        return pluginActivityManager;
    }

    public static IPluginActivityManager getPluginActivityManager() {
        IPluginActivityManager result = manager;
        // Fast path without the lock: a cached handle is returned while the link is alive.
        if (!connected || result == null) {
            synchronized (lock) {
                if (!connected) {
                    manager = null;
                }
                // Attempt 0 connects at once, and attempts 1 to 3 each sleep 200 ms first; at i =
                // 4 the loop gives up. That makes at most four tries and about 600 ms of waiting,
                // and the result may still be null.
                for (int i = 0; manager == null; ++i) {
                    if (i > 0) {
                        if (i > 3) {
                            break;
                        }
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            ErrorLogger.logError("mira/pam", "PluginActivityManager connect host InterruptedException.",e);
                            // The interrupt flag is restored so callers still see the
                            // interruption, and retrying stops.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    manager = connectToHost();
                }
                result = manager;
            }
        }
        return result;
    }

    public static ActivityInfo selectStubActivity(ActivityInfo info) {
        ActivityInfo stubActivityInfo = null;
        try {
            // A null manager raises a NullPointerException here; it is caught, logged and turned
            // into a null result, the same as any remote failure.
            stubActivityInfo = getPluginActivityManager().resolveActivity(info);
        } catch (Exception e) {
            ErrorLogger.logError("mira/pam", "PluginActivityManager selectStubActivity failed.",e);
        }
        return stubActivityInfo;
    }

    public static ProviderInfo selectStubProvider(ProviderInfo info) {
        ProviderInfo stubProviderInfo = null;
        try {
            stubProviderInfo = getPluginActivityManager().resolveProvider(info);
        } catch (Exception e) {
            ErrorLogger.logError("mira/pam", "PluginActivityManager selectStubProvider failed.",e);
        }
        return stubProviderInfo;
    }
}

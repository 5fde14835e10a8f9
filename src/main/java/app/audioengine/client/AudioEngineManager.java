/*
 * Process-wide singleton that binds to the audio engine service by class name, checks whether the
 * engine package is installed, and forwards result codes to one registered listener. Singleton
 * creation, binding and callbacks each use their own lock object, so notifying the listener does
 * not wait on a bind in progress.
 */
package app.audioengine.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AudioEngineManager {
    public static final Object BIND_LOCK = new Object();
    public static final Object CALLBACK_LOCK = new Object();
    public static final Object INSTANCE_LOCK = new Object();
    public static final Object PACKAGE_LOCK = new Object();
    public static AudioEngineManager INSTANCE = null;

    public ResultListener2 listener;

    /**
     * The instance is created lazily under INSTANCE_LOCK, so concurrent first calls share one
     * object.
     */
    public static AudioEngineManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new AudioEngineManager();
            }
        }
        return INSTANCE;
    }

    public void bindService(Context context, ServiceConnection conn, String serviceName) {
        synchronized (BIND_LOCK) {
            // A null context binds nothing and reports no result code.
            if (context == null) {
                return;
            }
            Intent service = new Intent();
            service.setClassName("com.huawei.multimedia.audioengine", serviceName);
            try {
                // BIND_AUTO_CREATE starts the service if it is not running.
                context.bindService(service, conn, Context.BIND_AUTO_CREATE);
            } catch (SecurityException securityException) {
                securityException.getMessage();
            }
        }
    }

    /**
     * Looks up the engine package with flags 0. A null context gives false, a found PackageInfo
     * gives true, and NameNotFoundException falls through to false.
     */
    public boolean isEngineInstalled(Context context) {
        if (context == null) return false;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return true;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.multimedia.audioengine", 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Holding CALLBACK_LOCK serializes listener calls that come from connection and binder-death
     * callbacks. While no listener is set, the code is dropped.
     */
    public void notifyResult(int resultCode) {
        synchronized (CALLBACK_LOCK) {
            if (listener != null) {
                listener.onResult(resultCode);
            }
        }
    }
}

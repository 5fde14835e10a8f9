/*
 * Looks up an optional Keeper implementation by class name and registers it with the application
 * context and the push handler, and runs that work off the main thread. One shared instance comes
 * from getInstance.
 */
package app.keeper;

import android.content.Context;
import android.os.Looper;

import com.bytedance.common.utility.collection.WeakHandler;

import j.g.n.g.executor.ThreadPools;
import app.pushsdk.PushHandler;

import java.lang.reflect.Method;

public class KeeperManager {
    public static volatile KeeperManager instance = null;
    public final Context appContext;
    public final WeakHandler handler;

    public KeeperManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
        this.handler = PushHandler.getInstance().handler;
    }

    /**
     * Only the context from the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static KeeperManager getInstance(Context context) {
        if (instance == null) {
            synchronized(KeeperManager.class) {
                if (instance == null) {
                    instance = new KeeperManager(context);
                }
            }
        }

        return instance;
    }

    public void notifyKeeper() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Keeper keeper = KeeperManager.this.loadKeeper();
                if (keeper != null) {
                    keeper.register(KeeperManager.this.appContext, KeeperManager.this.handler);
                }
            }
        };
        // Keep the main thread free
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.DOWNLOAD_EXECUTOR.submit(task);
        } else {
            task.run();
        }
    }

    /**
     * Calls the static inst method of the named class. Any failure, including a missing class,
     * returns null, so notifyKeeper skips registration.
     */
    public synchronized Keeper loadKeeper() {
        try {
            Class<?> clz = Class.forName("com.a.b.AKeeperImpl");
            Method method = clz.getMethod("inst");
            return (Keeper) method.invoke(clz);
        } catch (Throwable e) {
            return null;
        }
    }
}

/*
 * Deletes a set of storage paths as a background task: a directory beside the app's external
 * cache, whose name depends on the local flag, and, when not local, two more paths under external
 * storage. Each path is gathered and deleted inside its own catch, so a failure drops only that
 * path and the rest still go ahead.
 */
package app.device.id;

import android.os.Environment;

import app.network.util.NetworkUtils;
import app.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheCleaner implements Runnable {


    public final IdentityConfig config;

    public CacheCleaner(IdentityConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            String str;
            // Local mode uses the fixed name "device_id"; otherwise the name comes from
            // AppUtils.getCachedName.
            if (config.local) {
                str = "device_id";
            } else {
                str = AppUtils.getCachedName();
            }
            // The parent of the external cache dir is the app's external data directory; if that
            // dir is null the exception is swallowed and no path is added.
            arrayList.add(config.context.getExternalCacheDir().getParent() + "/" + str);
        } catch (Throwable th) {
        }
        if (!config.local) {
            try {
                arrayList.add(Environment.getExternalStorageDirectory().getPath()
                        + AppUtils.decodeBase64("L0FuZHJvaWQvZGF0YS9jb20uc25zc2RrLmFwaS9ieXRlZGFuY2U="));
            } catch (Throwable th2) {
            }
            try {
                arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/" + AppUtils.getCachedName());
            } catch (Throwable th3) {
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            try {
                NetworkUtils.deleteRecursively(next);
            } catch (Throwable th4) {
            }
        }
    }
}

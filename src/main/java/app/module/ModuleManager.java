/*
 * Keeps one lazily created ModuleManager per process, holding the context it was first built with.
 * Given a non-null context, it creates a main-looper WeakHandler that dispatches to handleMsg,
 * which reacts only to message code 1000 carrying ModuleData.
 */
package app.module;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.HashMap;

public class ModuleManager implements WeakHandler.IHandler {
    public Context context;
    public static volatile ModuleManager instance;
    public static final Object lock = new Object();

    public static class ModuleData {
        @Override
        public String toString() {
            return "ModuleData{pluginInfos=null, patchInfos=null}";
        }
    }

    public ModuleManager(Context context) {
        new HashMap<>();
        this.context = context;
        if (context != null) {
            new WeakHandler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Double-checked locking: later calls return the first instance and ignore their context. The
     * volatile field lets threads that skip the lock see a fully built object.
     */
    public static ModuleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ModuleManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMsg(Message message) {
        if (message.what == 1000) {
            Object obj = message.obj;
            if (obj instanceof ModuleData) {
                ModuleData moduleData = (ModuleData) obj;
            }
        }
    }
}

/*
 * ListenerNotifyTask is a Runnable that tells every listener in the ReceiverRegistry whether the
 * plugin work for one package succeeded.
 */
package app.plugin.install;

import app.broadcast.KeyFlagListener;
import app.broadcast.ReceiverRegistry;

import com.bytedance.mira.plugin.Plugin;

import java.util.List;

public class ListenerNotifyTask implements Runnable {
    public final String packageName;
    public final boolean success;

    public ListenerNotifyTask(Plugin plugin, String packageName, boolean success) {
        this.packageName = packageName;
        this.success = success;
    }

    @Override
    public void run() {
        List<KeyFlagListener> callbackList = ReceiverRegistry.getInstance().callbacks;
        // A null or empty callback list makes run do nothing.
        if (callbackList != null && callbackList.size() > 0) {
            for (KeyFlagListener callback : callbackList) {
                // Listeners are called in list order on the thread that runs this task.
                callback.onFlag(packageName, success);
            }
        }
    }
}

/*
 * Runs push setup in three independent steps. It queues a notification task when the settings
 * allow network use, and makes sure the settings cache exists and has a handler. It then clears
 * any stored settings JSON that parses, and any failure in that last step is swallowed.
 */
package app.push;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;
import app.push.bridge.PushFilter;
import app.push.util.cache.SettingsCache;
import app.push.util.settings.PushSettingsHelper;
import push.core.device.DeviceUtils;
import push.notification.NotificationExtension;
import push.notification.NotificationTask;

import j.g.n.g.executor.ThreadPools;

import org.json.JSONObject;

public class InitTask implements Runnable {

    public final PushEngine engine;
    /**
     * run casts this object to PushServiceLocator, so the object passed in must be one; any other
     * type throws ClassCastException.
     */
    public final PushFilter appState;
    public final Context context;

    public InitTask(PushEngine pushReceiver, PushFilter envSetting, Context context) {
        this.engine = pushReceiver;
        this.appState = envSetting;
        this.context = context;
    }

    @Override
    public void run() {
        // The event handler must be a NotificationExtension. Any other type throws
        // ClassCastException before any step has run.
        NotificationExtension extension = (NotificationExtension) ((PushServiceLocator) this.appState).getEventHandler();
        Context context = this.context;
        // Notification work is submitted to the shared pool only when the settings allow network
        // access.
        if (PushSettingsHelper.getInstance().getSettings().isAllowNetwork()) {
            NotificationTask task = new NotificationTask(extension, context);
            ThreadPools.executor.submit(task);
        }
        // The cache is created on first use, or initialised again when an existing instance has no
        // handler. An unavailable device or a null context skips this step.
        if (DeviceUtils.isAvailable(context) && context != null) {
            SettingsCache instance = SettingsCache.instance;
            if (instance == null) {
                SettingsCache.instance = new SettingsCache(context);
            } else if (instance.handler == null) {
                instance.init();
            }
        }
        try {
            String json = PushSettingsHelper.getInstance().getSettings().getStoredJson();
            if (!CommonUtils.isEmpty(json)) {
                PushServiceLocator.getConfigHandler();
                // Clear the stored JSON once it parses
                new JSONObject(json);
                // This line is reached only when parsing succeeded; a parse error jumps to the
                // catch and leaves the stored value in place.
                PushSettingsHelper.getInstance().getSettings().setStoredJson("");
            }
        } catch (Throwable e) {
        }
    }
}

/*
 * Tracks whether the app is in the foreground in a static flag shared by all instances. The
 * constructor seeds it by reading the framework's activity records through reflection, setting it
 * when it finds a record that is not paused; any failure there is swallowed and leaves the flag as
 * it was. A resume sets the flag and cancels a pending timeout, while a pause schedules that
 * timeout, so the app counts as backgrounded only after 30 seconds without a resume.
 */
package app.httpdns.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import app.httpdns.model.HttpDnsManager;
import app.net.okhttp.NetworkChangeReceiver2;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Main-looper handler with an empty message handler, used only to post and cancel
     * pauseTimeout.
     */
    public static WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
        }
    });
    public static boolean foreground = false;

    public Listener listener;

    /**
     * Clears the flag when the 30-second delay after a pause runs out with no resume in between.
     */
    public Runnable pauseTimeout = new Runnable() {
        @Override
        public void run() {
            if (foreground) {
                foreground = false;
                if (listener != null) {
                    Objects.requireNonNull((NetworkChangeReceiver2) listener);
                }
            }
        }
    };

    public interface Listener {
    }

    public ForegroundMonitor() {
        Activity activity = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities != null) {
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        activity = (Activity) activityField.get(activityRecord);
                        break;
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        if (activity != null) {
            foreground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only a switch from background notifies: with a listener set, it posts a message with
        // what 7 and the HttpDnsManager instance as obj to HttpDnsManager.workHandler.
        if (!foreground) {
            foreground = true;
            //前台切换
            if (listener != null) {
                Objects.requireNonNull((NetworkChangeReceiver2) listener);
                HttpDnsManager manager = HttpDnsManager.getInstance();
                Objects.requireNonNull(manager);
                Message message = Message.obtain();
                message.obj = manager;
                message.what = 7;
                HttpDnsManager.workHandler.sendMessage(message);
            }
        }
        // Runs on every resume, so a pause followed by a quick resume never flips the flag.
        handler.removeCallbacks(pauseTimeout);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (foreground) {
            // No timeout is queued while already in the background.
            handler.postDelayed(pauseTimeout, 30000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

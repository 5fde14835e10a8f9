/*
 * Counts started activities to tell when the app enters or leaves the foreground, and keeps
 * ActivityStack in creation order. Both transitions are skipped unless the "enable_token" config
 * is true, the activity's class is not disabled and the UI callback does not filter it. Both share
 * ShareManager's startedCount, inForeground and pendingTasks. Entering the foreground schedules an
 * InitTask on Android 10 and later, or calls TokenChecker's handleToken2 directly on older
 * versions. Leaving cancels a task that is still pending.
 */
package app.share.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import app.share.ShareController;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import app.token.check.IdleInitHandler;
import app.token.check.InitTask;
import app.token.check.ShareManager;
import app.token.check.TokenChecker;

import java.util.concurrent.ConcurrentHashMap;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks{
  
  
  public ActivityTracker(){
    new ConcurrentHashMap<>();
  }

  @Override
  public void onActivityStarted(Activity activity){
    ShareManager manager = ShareManager.InstanceHolder.instance;
    ShareController controller = ShareController.Holder.INSTANCE;
    // The cast unboxes the config value, so it must be a Boolean.
    if (activity != null && (Boolean) controller.getConfigValue("enable_token", Boolean.TRUE)) {
      String name = activity.getClass().getName();
      if (!controller.isTokenActivityDisabled(name)) {
        ActivityHandler handler = controller.uiCallback;
        if (handler != null && handler.shouldFilterRecognizeToken(activity)) {
          Logger2.logDebug("ShareSdkManager", "filterRecognizeToken" + name);
        } else {
          Logger2.logDebug("ShareSdkManager", "continue" + name);
          // first started activity: the app comes to the foreground
          if (manager.startedCount <= 0) {
            manager.startedCount = 0;
            if (!manager.inForeground) {
              ActivityHandler foregroundHandler = controller.uiCallback;
              if (foregroundHandler == null || !foregroundHandler.skipForegroundCheck(activity)) {
                Logger2.logDebug("ShareSdkManager", "handleAppForeground" + name);
                // Posting to the decor view runs the task on the main thread once the view is
                // attached. Storing the task under the class name lets onActivityStopped cancel it
                // if the app leaves first. Without a decor view, an IdleInitHandler waits for the
                // main looper's next idle moment instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                  try {
                    String activityName = activity.getClass().getName();
                    if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                      InitTask task = new InitTask(manager);
                      activity.getWindow().getDecorView().post(task);
                      manager.pendingTasks.put(activityName, task);
                    } else {
                      Looper.getMainLooper().getQueue().addIdleHandler(new IdleInitHandler(manager));
                    }
                  } catch (Throwable e) {
                    Logger2.logError("Logger", e.toString());
                  }
                } else {
                  TokenChecker.InstanceHolder.instance.handleToken2();
                }
                // inForeground is set even when scheduling threw, so nothing is scheduled again
                // until the app has gone to the background.
                manager.inForeground = true;
              }
            }
          }
          // Every unfiltered start is counted, including starts where foreground handling was
          // skipped.
          manager.startedCount++;
        }
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity){   
  }

  @Override
  public void onActivityPaused(Activity activity){   
  }

  @Override
  public void onActivityStopped(Activity activity){
    ShareManager manager = ShareManager.InstanceHolder.instance;
    ShareController controller = ShareController.Holder.INSTANCE;
    if (activity != null && (Boolean) controller.getConfigValue("enable_token", Boolean.TRUE)
        && !controller.isTokenActivityDisabled(activity.getClass().getName())) {
      ActivityHandler handler = controller.uiCallback;
      // last stopped activity: the app goes to the background
      if ((handler == null || !handler.shouldFilterRecognizeToken(activity)) && --manager.startedCount <= 0) {
        manager.startedCount = 0;
        if (manager.inForeground) {
          ActivityHandler foregroundHandler = controller.uiCallback;
          if (foregroundHandler == null || !foregroundHandler.skipForegroundCheck(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              try {
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                  String name = activity.getClass().getName();
                  // Only a task posted under this activity's class name is removed; a task posted
                  // by another class stays queued.
                  if (manager.pendingTasks.containsKey(name)) {
                    Runnable runnable = manager.pendingTasks.get(name);
                    activity.getWindow().getDecorView().removeCallbacks(runnable);
                    manager.pendingTasks.remove(name);
                  }
                }
              } catch (Throwable e) {
                Logger2.logError("Logger", e.toString());
              }
            }
            manager.inForeground = false;
          }
        }
      }
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState){
    try {
      // Removing first keeps each activity in the list at most once, so getLast() is the most
      // recently created live activity.
      ActivityStack.activities.remove(activity);
      ActivityStack.activities.add(activity);
    } catch (Throwable e) {
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState){
  }

  @Override
  public void onActivityDestroyed(Activity activity){
    try {
      // Destroyed activities are dropped so readers of getLast() do not get them.
      ActivityStack.activities.remove(activity);
    } catch (Throwable e) {
    }
  }
}

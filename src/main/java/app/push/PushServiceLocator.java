/*
 * A process-wide service locator for the push code. The static instance creates each collaborator
 * lazily on first request and then caches it. These are the registrar, message handler, stats
 * reporter, event sender, notification handler, lifecycle tracker and the combined hub. Each
 * getter uses double-checked locking on a volatile field, so concurrent callers share one object.
 * Several factories read pushController and getPushSettings reads pushSettingsSource, so those
 * fields must be assigned before the getters first run.
 */
package app.push;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;
import com.bytedance.push.MultiProcessEventSenderService;

import java.util.Map;

import app.push.bridge.AnalyticsLogger;
import app.push.bridge.PushAction;
import app.push.bridge.PushBootstrap;
import app.push.bridge.PushExtension;
import app.push.bridge.PushHook;
import app.push.bridge.PushHub;
import app.push.bridge.PushStatsReporter;
import app.push.bridge.PushTokenListener;
import app.push.placeholder.PushPlaceholder;
import app.push.stats.DefaultPushStatsReporter;
import app.push.monitor.NoopPushCallback;
import app.push.params.ExtraParamsProvider;
import app.push.lifecycle.ActivityLifecycleTracker;
import app.push.notification.NotificationHandler;
import app.push.notification.PushMessageHandler;
import utils.ProcessInfo;

public class PushServiceLocator implements PushBootstrap {
  public static PushServiceLocator instance = new PushServiceLocator();

  public volatile PushTokenListener configStore; // ActivityLifecycleTracker
  public volatile PushHook messageHandler; // PushMessageHandler
  public volatile PushRegistrar pushRegistry;
  public volatile PushStatsReporter pushService; // DefaultPushStatsReporter or NoopPushCallback
  public volatile AuthState pushHub;
  public volatile PushExtension eventHandler;
  public volatile IMultiProcessEventSenderService eventSenderService;
  /**
   * Neither volatile nor lazily created; getPushConfig and the factories for the stats reporter,
   * lifecycle tracker, message handler and hub dereference it.
   */
  public PushConfig pushController;
  public PushPlaceholder eventCache = new PushPlaceholder();
  public ExtraParamsProvider pushSettingsSource;

  public static PushHook getDefaultMessageHandler() {
    return instance.getMessageHandler();
  }

  public static PushStatsReporter getDefaultPushService() {
    return instance.getPushService();
  }

  public static AnalyticsLogger getPushConfig() {
    // Reads the field directly, so a NullPointerException results if pushController has not been
    // set yet.
    return instance.pushController.analyticsLogger;
  }

  public static PushHub getPushHub() {
    PushServiceLocator locator = instance;
    if (locator.pushHub == null) {
      synchronized (locator) {
        if (locator.pushHub == null) {
          // Built through the registry and message handler getters, so the first getPushHub call
          // also creates those two if they are still missing.
          locator.pushHub =
              new AuthState(locator.getPushRegistry(), locator.getMessageHandler(), locator.pushController);
        }
      }
    }
    return locator.pushHub;
  }

  @Override
  public Map<String, String> getPushSettings() {
    // pushSettingsSource has no default value and must be assigned before this is called.
    return pushSettingsSource.getExtraParams();
  }

  @Override
  public PushStatsReporter getPushService() {
    if (pushService == null) {
      synchronized (this) {
        if (pushService == null) {
          // The choice is made once per locator: in the main process the reporter is
          // DefaultPushStatsReporter, in any other process it is NoopPushCallback.
          if (ProcessInfo.isMainProcess(pushController.application)) {
            pushService = new DefaultPushStatsReporter(pushController);
          } else {
            pushService = new NoopPushCallback();
          }
        }
      }
    }
    return pushService;
  }

  @Override
  public IMultiProcessEventSenderService getEventSenderService() {
    if (eventSenderService == null) {
      synchronized (this) {
        if (eventSenderService == null) {
          eventSenderService = new MultiProcessEventSenderService();
        }
      }
    }
    return eventSenderService;
  }

  @Override
  public PushExtension getEventHandler() {
    if (eventHandler == null) {
      synchronized (this) {
        if (eventHandler == null) {
          // The handler gets the locator itself rather than pushController.
          eventHandler = new NotificationHandler(this);
        }
      }
    }
    return eventHandler;
  }

  @Override
  public PushTokenListener getConfigStore() {
    if (configStore == null) {
      synchronized (this) {
        if (configStore == null) {
          configStore = new ActivityLifecycleTracker(pushController.application);
        }
      }
    }
    return configStore;
  }

  @Override
  public PushHook getMessageHandler() {
    // The volatile read skips the lock once set; the second check inside stops two threads that
    // both saw null from creating two handlers.
    if (messageHandler == null) {
      synchronized (this) {
        if (messageHandler == null) {
          messageHandler = new PushMessageHandler(pushController);
        }
      }
    }

    return messageHandler;
  }

  @Override
  public PushAction getPushRegistry() {
    if (pushRegistry == null) {
      synchronized (this) {
        if (pushRegistry == null) {
          pushRegistry = new PushRegistrar();
        }
      }
    }
    return pushRegistry;
  }
}

/*
 * Registers third-party push channel types with PushManager. init reads the locally configured Ali
 * type and passes it straight to registerPush2, which only checks support and a non-null context.
 * registerPushOnce adds more gates first: settings, support and device availability. It then
 * claims the type in registeredTypes under a lock before calling registerPush2. That makes each
 * type register at most once through registerPushOnce on one instance.
 */
package app.push;

import android.content.Context;

import com.bytedance.push.third.PushManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.device.rom2.BdPushLog;
import app.push.bridge.PushAction;
import app.push.controller.PushController;
import app.push.util.settings.PushSettingsHelper;
import app.push.channel.PushTypeChecker;

/**
 * Registers third-party push channels with the PushManager.
 */
public class PushRegistrar implements PushAction {

  /**
   * Channel types already claimed by registerPushOnce; a true entry makes later calls for that
   * type return true without registering again.
   */
  public Map<Integer, Boolean> registeredTypes = new ConcurrentHashMap<>();
  public PushController pushController = new PushController(this);

  /**
   * Called once in the push process: registers the locally configured Ali push channel.
   */
  public void init(Context context) {
    BdPushLog.logDebug("", "PushRegistrar init");
    registerAliPush(context);
  }

  public void registerAliPush(Context context) {
    int aliPushType = PushSettingsHelper.getInstance().getLocalSettings().getAliPushType();
    // A negative type, such as -1, means no Ali channel is configured, so nothing is registered.
    if (aliPushType > -1) {
      BdPushLog.logInfo("", "registerAliPush: aliPushType = " + aliPushType);
      registerPush2(context, aliPushType);
    }
  }

  public final boolean registerPushOnce(Context context, int pushType) {
    if (context == null) {
      return false;
    }
    PushSettingsHelper settingsHelper = PushSettingsHelper.getInstance();
    // The force-register flag overrides the online switch that disables registration.
    if (!settingsHelper.isForceRegister() && settingsHelper.getOnlineSettings().isRegisterDisabled()) {
      return false;
    }

    Context applicationContext = context.getApplicationContext();
    boolean isAvailable = PushTypeChecker.isSupported(pushType) &&
        (applicationContext != null && PushManager.inst().isPushAvailable(applicationContext, pushType));
    if (isAvailable) {
      // Check and put share one lock so two threads asking for the same type cannot both pass and
      // register it twice.
      synchronized (PushRegistrar.this) { // Make sure one channel only register once.
        Boolean hasRegistered = registeredTypes.get(pushType);
        if (hasRegistered == null || !hasRegistered) {
          registeredTypes.put(pushType, true);
        } else {
          return true;
        }
      }
      return registerPush2(applicationContext, pushType);
    }
    return false;
  }


  /**
   * Has no once-only guard, so each call registers again; returns false only for an unsupported
   * type or null context.
   */
  public final boolean registerPush2(Context context, int pushType) {
    if (!PushTypeChecker.isSupported(pushType)) {
      return false;
    }

    if (context == null) {
      return false;
    }

    PushManager.inst().registerPush(context, pushType);
    return true;
  }
}

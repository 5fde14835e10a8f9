package app.push.controller;

import android.content.Context;

import app.push.PushRegistrar;
import app.pushsdk.AppContext;

/**
 * Holds the registrar whose push channels it controls.
 */
public class PushController {

  public final PushRegistrar registrar;

  public PushController(PushRegistrar registrar) {
    this.registrar = registrar;
  }

  /**
   * Registers each channel the registrar has registered once more, so the channels connect again;
   * with enabled false nothing is registered.
   */
  public void reconnect(boolean enabled) {
    Context context = AppContext.application;
    if (!enabled || context == null) {
      return;
    }
    for (Integer pushType : registrar.registeredTypes.keySet()) {
      registrar.registerPush2(context, pushType);
    }
  }
}

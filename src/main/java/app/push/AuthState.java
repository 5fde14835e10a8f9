package app.push;

import app.push.bridge.PushAction;
import app.push.bridge.PushHook;
import app.push.bridge.PushHub;

/**
 * The push hub: holds the shared registry, message handler and config it was built with.
 */
public class AuthState implements PushHub {
  public final PushAction registry;
  public final PushHook messageHandler;
  public final PushConfig config;

  public AuthState(PushAction registry, PushHook messageHandler, PushConfig config) {
    this.registry = registry;
    this.messageHandler = messageHandler;
    this.config = config;
  }
}

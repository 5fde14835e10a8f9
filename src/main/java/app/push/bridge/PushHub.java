package app.push.bridge;

/**
 * The process-wide push hub handed out by PushServiceLocator.getPushHub().
 */
public interface PushHub {
}

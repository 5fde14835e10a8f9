package app.push.channel;

/**
 * Tells whether a push type names a channel; negative types mean no channel is configured.
 */
public class PushTypeChecker {

  public static boolean isSupported(int pushType) {
    return pushType >= 0;
  }
}

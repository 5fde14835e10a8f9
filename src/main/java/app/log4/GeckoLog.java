/*
 * Serializes the log arguments to JSON with the shared Gson instance.
 */
package app.log4;

import gecko.debug.json.GsonHolder;

public class GeckoLog {

  public static void logJson(String tag, Object... args) {
    GsonHolder.instance.gson.toJson(args);
  }
}

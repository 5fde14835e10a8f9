/*
 * Service contract that push code calls for host app state and analytics. It reports enabled and
 * debug flags, the channel, the app id and extras, and supplies a config holder. It accepts events
 * as a JSON object, as positional fields, or as a Bundle.
 */
package app.push.util.event;

import android.content.Context;
import android.os.Bundle;

import app.push.common.ConfigHolder;

import java.util.Map;

import org.json.JSONObject;

import service.Service2;

public interface AppEventDelegate extends Service2 {

  boolean isEnabled();

  boolean isDebug();

  String getChannel();

  String getAppId();

  Map<String, String> getExtras();

  ConfigHolder getLogger();

  void onEventV3(String eventName, JSONObject params);

  void onEvent(
      Context context,
      String eventType,
      String eventCategory,
      String eventName,
      long eventId,
      long ext1,
      JSONObject params);

  void sendEvent(String action, Bundle params);
}

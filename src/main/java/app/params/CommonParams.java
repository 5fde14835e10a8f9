/*
 * Supplies a server time, shared request parameters and a session id.
 */
package app.params;

import java.util.Map;

public interface CommonParams {
  long getServerTime();

  Map<String, String> getCommonParams();

  String getSessionId();
}

/*
 * Implements CommonParams with zero server time, an empty map and a null session id.
 */
package app.params;

import java.util.Collections;
import java.util.Map;

public class EmptyParams implements CommonParams {
  @Override
  public Map<String, String> getCommonParams() {
    // The returned map is immutable, so putting into it throws.
    return Collections.emptyMap();
  }

  @Override
  public long getServerTime() {
    return 0L;
  }

  @Override
  public String getSessionId() {
    return null;
  }
}

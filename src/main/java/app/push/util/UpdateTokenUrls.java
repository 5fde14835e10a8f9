/*
 * Builds the token-update endpoint by putting the shared base URL in front of a fixed path, and
 * holds a set of the integer codes 1 to 4.
 */
package app.push.util;

import java.util.HashSet;
import java.util.Set;

public class UpdateTokenUrls {

  public static final Set<Integer> validCodes = new HashSet<>();

  static {
    validCodes.add(1);
    validCodes.add(2);
    validCodes.add(3);
    validCodes.add(4);
  }

  private static final String UPDATE_TOKEN_URL = "/service/1/update_token/";

  public static String getUpdateTokenUrl() {
    return UrlHelper.withBaseUrl(UPDATE_TOKEN_URL);
  }
}

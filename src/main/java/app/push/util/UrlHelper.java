/*
 * Joins the mutable static baseUrl with a path fragment to form request URLs.
 */
package app.push.util;

import app.hybrid.monitor.util.CommonUtils;

public class UrlHelper {

  public static String baseUrl = "";

  public static String withBaseUrl(String urlPart) {
    return CommonUtils.appendTwoStrings(new StringBuilder(), baseUrl, urlPart);
  }
}

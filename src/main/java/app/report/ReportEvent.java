/*
 * Defines a reportable event with a name, category, realtime flag and JSON output.
 */
package app.report;

import org.json.JSONObject;

/**
 * 基本的事件对象。
 */
public interface ReportEvent {
  /**
   * 返回事件名称。
   */
  String getEventName();

  boolean isRealtime();

  boolean fillJson(JSONObject jsonObj);

  JSONObject toJson();

  String getCategory();
}

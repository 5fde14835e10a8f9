/*
 * Keeps static lists of HTTPS endpoint URLs for settings, batch, trace and exception reporting,
 * filled once by the static initializer when the class is first loaded.
 */
package app.monitor.config;

import java.util.ArrayList;
import java.util.List;

public class MonitorUrls {
  /**
   * Each list is public and mutable, and final only fixes the reference, so callers can add or
   * remove entries after loading.
   */
  public static final List<String> settingsUrls = new ArrayList<>();
  public static final List<String> batchUrls = new ArrayList<>();
  public static final List<String> traceUrls = new ArrayList<>();
  public static final List<String> exceptionUrls = new ArrayList<>();

  static {
    // Entries are appended in order, so index 0 of each list holds the first URL added here.
    settingsUrls.add("https://mon.snssdk.com/monitor/appmonitor/v4/settings");
    settingsUrls.add("https://monsetting.toutiao.com/monitor/appmonitor/v4/settings");
    batchUrls.add("https://mon.snssdk.com/monitor/collect/batch/");
    batchUrls.add("https://mon.toutiao.com/monitor/collect/batch/");
    traceUrls.add("https://mon.snssdk.com/monitor/collect/c/trace_collect");
    exceptionUrls.add("https://log.snssdk.com/monitor/collect/c/exception");
    exceptionUrls.add("https://log.snssdk.com/monitor/collect/c/exception");
  }
}

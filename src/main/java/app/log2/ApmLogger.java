/*
 * Logs at error, info or debug level through ALog. Until ALog.isInitSuccess returns true, it also
 * queues a LogItem copy of each call into EventRegistry.listeners. The static initializer
 * registers EventRegistry.INSTANCE as ALog's log cache callback before any logging call runs.
 */
package app.log2;

import android.util.LruCache;

import com.ss.android.agilelogger.ALog;

import app.cache3.EventRegistry;
import app.cache3.LoadQueues;
import app.log.model.LogItem;
import app.log.registry.LogFormatterRegistry;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ApmLogger {
  public static int defaultLevel = -1;
  static {
    ALog.setILogCacheCallback(EventRegistry.INSTANCE);
  }

  public static void writeLog(int level, String tag, String msg, Object data) {
    EventRegistry registry = EventRegistry.INSTANCE;
    if (ALog.isInitSuccess()) {
      // ALog 已初始化，无需缓存
    } else if (data != null  && data instanceof Throwable) {
      Throwable throwable = (Throwable)data;
      // If the queue is null, the item is simply not queued.
      if(EventRegistry.listeners != null){
        ConcurrentLinkedQueue<LogItem> list = EventRegistry.listeners;
        if(list != null){
          LogItem item = new LogItem();
          item.level = level;
          item.tag = tag;
          item.message = msg != null ? msg : "";
          item.type = LogFormatterRegistry.LogType.STACKTRACE_STR;
          item.data = throwable;
          item.extra = msg == null ? "" : msg;
          list.add(item);
        }
      }
    } else {
      if (EventRegistry.listeners != null) {
        ConcurrentLinkedQueue<LogItem> list = EventRegistry.listeners;
        if (list != null) {
          LogItem item = new LogItem();
          item.level = level;
          item.tag = tag;
          item.message = msg != null ? msg : "";
          item.type = LogFormatterRegistry.LogType.MSG;
          item.data = msg == null ? "" : msg;
          list.add(item);
        }
      }
    }

    LruCache<String, Integer> hitCounts = LoadQueues.hitCounts;
  }

  public static void e(String tag, String msg, Throwable throwable) {
    // The copy is queued before ALog receives the call.
    writeLog(6/*LogLevel.ERROR*/,tag,msg, throwable);
    ALog.e(tag, msg, throwable);



  }

  public static void i(String tag, String msg) {
    writeLog(4/*LogLevel.INFO*/,tag,msg, null);
    ALog.i(tag, msg);
  }

  public static void d(String tag, String msg) {
    writeLog(3/*LogLevel.DEBUG*/,tag,msg,null);
    ALog.d(tag,msg);
  }
}

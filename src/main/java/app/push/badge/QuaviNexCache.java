/*
 * Caches red-badge settings in a multi-process shared store built from the application context, so
 * every process reads the same values. Callers get the single instance through getInstance. Most
 * getters pass straight to the store's typed getters with empty or zero defaults. The last request
 * time is instead read by hand through a content provider query and written through the store's
 * editor.
 */
package app.push.badge;

import android.content.Context;
import android.database.Cursor;

import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

/**
 * 红点数配置数据缓存
 */
public class QuaviNexCache {
  public static volatile QuaviNexCache instance;
  public Context context;
  public PushMultiProcessSharedProvider.MultiProcessShared settings;

  public QuaviNexCache(Context context) {
    this.context = context.getApplicationContext();
    this.settings = PushMultiProcessSharedProvider.getMultiprocessShared(this.context);
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; the context passed on
   * any later call is ignored.
   */
  public static synchronized QuaviNexCache getInstance(Context context) {
    if (instance == null) {
      instance = new QuaviNexCache(context);
    }
    return instance;
  }

  public String getLastLastTimeParas() {
    return settings.getString("red_badge_last_last_time_paras", "");
  }

  /**
   * Returns 0 when the query yields no cursor, yields an empty cursor, or throws, so 0 stands for
   * a request time that was never stored.
   */
  public long getLastRequestTime() {
    PushMultiProcessSharedProvider.MultiProcessShared shared = settings;
    try {
      // Read local preferences directly when the provider cannot be used
      if (shared.localOnly || !PushMultiProcessSharedProvider.isProviderAvailable(shared.context)) {
        return shared.localPrefs.getLong("red_badge_last_request_time", 0L);
      }
      Cursor cursor = shared.context.getContentResolver()
          .query(PushMultiProcessSharedProvider.buildUri(shared.context, "red_badge_last_request_time", "long"),
              null, null, null, null);
      if (cursor == null) {
        return 0L;
      }
      long value;
      try {
        if (cursor.moveToFirst()) {
          value = cursor.getLong(0);
        } else {
          value = 0L;
        }
      } catch (Throwable t) {
        value = 0L;
      }
      // Closed after the value is read, so a failure while closing does not discard a value
      // already read.
      try {
        cursor.close();
      } catch (Exception e) {
      }
      return value;
    } catch (Throwable t) {
      return 0L;
    }
  }

  public void setLastRequestTime(long time) {
    PushMultiProcessSharedProvider.Editor edit = settings.edit();
    // The time is boxed as a Long in the editor's pending values, and apply then hands them to the
    // store.
    edit.values.put("red_badge_last_request_time", Long.valueOf(time));
    edit.apply();
  }

  public String getLastTimeParas() {
    return settings.getString("red_badge_last_time_paras", "");
  }

  public int getShowTimes() {
    return settings.getInt("red_badge_show_times", 0);
  }
}

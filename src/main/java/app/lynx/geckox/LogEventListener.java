/*
 * Singleton monitor listener that forwards each event name and its JSON parameters unchanged to
 * AppLogNewUtils.onEventV3.
 */
package app.lynx.geckox;

import com.ss.android.common.lib.AppLogNewUtils;

import app.update.monitor.MonitorEventListener;

import org.json.JSONObject;

public final class LogEventListener implements MonitorEventListener {
    public static final LogEventListener INSTANCE = new LogEventListener();

    @Override
    public final void logEvent(String event, JSONObject params) {
        GeckoXHelper helper = GeckoXHelper.INSTANCE;
        AppLogNewUtils.onEventV3(event, params);
    }
}

package app.main.friend;

import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp;

import app.analytics.ConfigListenerHolder;
import app.calendar.ui.CalendarPreferences;
import app.calendar.ui.LoadPartiesCoroutine;
import app.calendar.ui.SortDirection;
import app.discovery.main.PartyFeedPreloader;
import app.info.AppUtil;

import m.worker.GlobalScope;

/**
 * Stateless runnable, so the single INSTANCE can be posted or run any number of times.
 */
public final class CalendarRefreshTask implements Runnable {
    public static final CalendarRefreshTask INSTANCE = new CalendarRefreshTask();

    CalendarRefreshTask() {
    }

    @Override
    public final void run() {
        // Clears the force_refresh flag before reloading, so a flag set during this load survives
        // for the next run.
        CalendarPreferences.INSTANCE.putBoolean("force_refresh", false);
        l.b0.r.b.p0.m.k1.c.o0ooOoO(GlobalScope.INSTANCE, null, null, new LoadPartiesCoroutine(SortDirection.DESC, null, new PartyCalendarResp(null, 0L, false, null, 15, null), true, null), 3, null);
        String serverDeviceId = AppUtil.getServerDeviceId();
        // With no server device id, preloading waits: a config listener is registered instead.
        if (serverDeviceId == null || serverDeviceId.length() == 0) {
            ConfigListenerHolder configListenerHolder = ConfigListenerHolder.instance;
            ConfigListenerHolder.addConfigListener(new AppContext());
        } else {
            PartyFeedPreloader.INSTANCE.preloadPartyRecommendFeed();
        }
    }
}

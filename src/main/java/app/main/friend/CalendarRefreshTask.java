/*
 * A shared stateless runnable that refreshes calendar data. It clears the force_refresh flag and
 * requests a DESC calendar query seeded with an empty response. It then preloads the party
 * recommend feed right away if a server device id exists. Otherwise it registers a
 * MainPartyStartup config listener instead.
 */
package app.main.friend;

import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp;

import app.analytics.ConfigListenerHolder;
import app.calendar.ui.CalendarPreferences;
import app.calendar.ui.CalendarRepository;
import app.calendar.ui.SortDirection;
import app.discovery.main.PartyFeedPreloader;
import app.info.AppUtil;

public final class CalendarRefreshTask implements Runnable {
    public static final CalendarRefreshTask INSTANCE = new CalendarRefreshTask();

    CalendarRefreshTask() {
    }

    @Override
    public final void run() {
        // The flag is cleared first, so it is already off when the query starts.
        CalendarPreferences.INSTANCE.putBoolean("force_refresh", false);
        // A DESC refresh that chains the ASC page, run on GlobalScope by the repository.
        CalendarRepository.INSTANCE.handleDataQueryByDirection(SortDirection.DESC, null, new PartyCalendarResp(), true);
        String serverDeviceId = AppUtil.getServerDeviceId();
        // Both a null and an empty id count as missing.
        if (serverDeviceId == null || serverDeviceId.length() == 0) {
            ConfigListenerHolder.INSTANCE.addConfigListener(new MainPartyStartup());
        } else {
            PartyFeedPreloader.INSTANCE.preloadPartyRecommendFeed();
        }
    }
}

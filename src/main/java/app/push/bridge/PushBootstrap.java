/*
 * Implementers return a settings map, a stats reporter, a multi-process event sender and four more
 * push collaborators. The constant started is set from begin, which calls
 * UpdateTokenUrls.getUpdateTokenUrl, discards its result and returns true.
 */
package app.push.bridge;

import app.push.util.UpdateTokenUrls;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;

import java.util.Map;

public interface PushBootstrap {
    boolean started = begin();

    // Runs once when this interface is initialized
    static boolean begin() {
        UpdateTokenUrls.getUpdateTokenUrl();
        return true;
    }

    Map<String, String> getPushSettings();

    PushStatsReporter getPushService();

    IMultiProcessEventSenderService getEventSenderService();

    PushExtension getEventHandler();

    PushTokenListener getConfigStore();

    PushHook getMessageHandler();

    PushAction getPushRegistry();
}

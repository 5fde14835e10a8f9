// Stand-in for the push SDK's pull module, which is not in the app: once started it fetches the
// signed-in user's waiting pushes from the push server every few seconds, through the app's HTTP
// client, and hands each to the push service to show. Every flag keeps the old API.
package com.bytedance.android.service.manager.pull;

import com.bytedance.android.service.manager.PushServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.rom2.BdPushLog;
import app.push.util.UrlHelper;
import net.HttpClient;

public class PullExternalServiceImplOfMock implements PullExternalService {

    /** The push channel id the pulled pushes are shown under (the SDK's own channel). */
    public static final int PULL_CHANNEL = 1;
    public static long intervalMillis = 2000L;
    private Thread puller;

    @Override
    public boolean isUseNewAllianceLocalPushApi() {
        return false;
    }

    @Override
    public boolean isUseNewOnlineLocalPushApi() {
        return false;
    }

    @Override
    public boolean isUseNewAllianceQuaviNexApi() {
        return false;
    }

    @Override
    public boolean isUseNewOnlineQuaviNexApi() {
        return false;
    }

    @Override
    public boolean isUseNewApi() {
        return false;
    }

    @Override
    public boolean isUseNewApi(int pushPriority) {
        return false;
    }

    @Override
    public boolean isNeedRequestOldComposeApi(int pushPriority) {
        return false;
    }

    @Override
    public synchronized void start(PullConfiguration configuration) {
        if (puller != null) return;
        puller = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(intervalMillis);
                    pull();
                } catch (InterruptedException e) {
                    return;
                } catch (Throwable t) {
                    // offline or signed out: try again at the next round
                }
            }
        }, "push-pull");
        puller.setDaemon(true);
        puller.start();
    }

    /** One fetch: each waiting push goes to the push service. */
    public void pull() throws Exception {
        String answer = HttpClient.defaultClient.performGet(UrlHelper.withBaseUrl("/service/1/push/pull/"), null, null);
        JSONArray messages = new JSONObject(answer).optJSONArray("messages");
        if (messages == null) return;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject push = messages.getJSONObject(i);
            BdPushLog.logDebug("PullService", "pulled push " + push.optLong("id"));
            PushServiceManager.get().getPushExternalService().showPush(push, PULL_CHANNEL, push.optString("notify_channel"));
        }
    }

    @Override
    public void initOnApplication() {
        // the pull runs in the main process only (start)
    }
}

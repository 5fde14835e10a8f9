/*
 * Runnable that checks and applies updates for one channel of a GeckoClient. run builds the update
 * interceptor chain from the client's offline directory and config plus this task's parameters,
 * then proceeds it with the channel name. Once the chain has been started, every outcome calls the
 * listener's onFinish. RoomEvents.notifyUpdated fires only when the chain returned a non-empty
 * list.
 */
package j.g.gecko;

import com.bytedance.geckox.OptionCheckUpdateParams;

import lib.core.gecko.listener.GeckoUpdateListener;
import app.log4.GeckoLog;
import lib.core.gecko.monitor.RoomEvents;
import lib.core.gecko.task.loop.UpdateCallback;
import gecko.sdk.util.GeckoUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpdateTask implements Runnable {
    public final OptionCheckUpdateParams checkParams;
    public final String channelName;
    public final Map extras;
    public final GeckoClient owner;

    public UpdateTask(
            GeckoClient
                    geckoClient,
            String channelName,
            OptionCheckUpdateParams checkUpdateParams,
            Map extraParams) {
        this.owner = geckoClient;
        this.channelName = channelName;
        this.checkParams = checkUpdateParams;
        this.extras = extraParams;
    }

    @Override
    public void run() {
        GeckoLog.logJson("gecko-debug-tag", "start check update...", channelName);
        // A GeckoClient without config fails here, before the chain or the listener is touched.
        Objects.requireNonNull(this.owner.config);
        List<String> list = null;
        OptionCheckUpdateParams optionCheckUpdateParams = this.checkParams;
        GeckoUpdateListener geckoUpdateListener = null;
        // The params are optional; without them there is no listener to notify.
        if (optionCheckUpdateParams != null) {
            geckoUpdateListener = optionCheckUpdateParams.getListener();
        }
        try {
            GeckoClient geckoClient = this.owner;
            list = (List) GeckoUtils.buildUpdateChain(geckoUpdateListener, geckoClient.offlineDir, geckoClient.config, this.extras, this.channelName, this.checkParams, new UpdateCallback()).proceed(this.channelName);
            GeckoLog.logJson("gecko-debug-tag", "update finished");
        } catch (Exception e) {
            GeckoLog.logJson("gecko-debug-tag", "update failed: " + e, channelName);
            if (geckoUpdateListener != null) {
                geckoUpdateListener.onFinish();
            }
            GeckoLog.logJson("gecko-debug-tag", "all channel update finished");
            if (list != null && list.size() > 0) {
                RoomEvents.notifyUpdated();
            }
            return;
        } catch (Throwable th) {
            if (geckoUpdateListener != null) {
                geckoUpdateListener.onFinish();
            }
            GeckoLog.logJson("gecko-debug-tag", "all channel update finished");
            if (list != null && list.size() > 0) {
                RoomEvents.notifyUpdated();
            }
            throw th;
        }
        if (geckoUpdateListener != null) {
            geckoUpdateListener.onFinish();
        }
        GeckoLog.logJson("gecko-debug-tag", "all channel update finished");
        if (list != null && list.size() > 0) {
            RoomEvents.notifyUpdated();
        }
    }
}

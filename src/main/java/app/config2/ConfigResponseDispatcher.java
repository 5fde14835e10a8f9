/*
 * Forwards a fetched config response to every listener in ApmUtils.responseListeners, but only in
 * the main process. Delivery is posted to the shared AsyncEventManager instead of running on the
 * caller's thread.
 */
package app.config2;

import com.bytedance.services.slardar.config.IResponseConfigListener;

import app.apm.util.ApmUtils;
import app.config2.fetch.ResponseCallback;
import j.g.monitor.ApmConfig;
import app.thread.AsyncEventManager;

import java.util.List;

import org.json.JSONObject;

public class ConfigResponseDispatcher implements ResponseCallback {
    public ConfigResponseDispatcher(final  AppContextHolder holder) {
    }

    @Override
    public void onResponse(final JSONObject response) {
        // In any other process the response is dropped and no listener is notified.
        if (!ApmConfig.isMainProcess()) {
            return;
        }
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                List<IResponseConfigListener> list;
                // The list is read once into a local; a null list skips delivery. Each listener
                // receives the same JSONObject instance, in list order.
                if ((list = ApmUtils.responseListeners) != null) {
                    for (IResponseConfigListener l : list) {
                        l.onResponse(response);
                    }
                }
            }
        });
    }
}

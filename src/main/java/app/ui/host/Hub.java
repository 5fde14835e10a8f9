/*
 * Process-wide holder, created lazily with double-checked locking, for the host bridge, verify
 * config, result hook and a default empty observer, which other code reads and sets directly.
 */
package app.ui.host;

import app.sdk.verify.service.request.VerifyConfig;

import org.json.JSONObject;

public class Hub {

    /**
     * Volatile so the double-checked creation publishes a fully built instance.
     */
    public static volatile Hub instance;
    public HostBridge bridge;
    public VerifyConfig tracker;
    public StateHook hook;

    public HostBridge.Observer observer = new HostBridge.Observer() {
    };

    public static Hub getInstance() {
        if (instance == null) {
            synchronized (Hub.class) {
                if (instance == null) {
                    instance = new Hub();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the result of the running verification (code, and the page's data or null).
     */
    public interface StateHook {
        void onResult(int code, JSONObject data);
    }
}

package app.ui.host;

import app.verify.dialog.VerifyConfig;

public class Hub {

    public static volatile Hub instance;
    public HostBridge bridge;
    public VerifyConfig tracker;
    public StateHook hook;

    public HostBridge.Observer observer = new HostBridge.Observer() {
    };

    /**
     * Double-checked lazy singleton; volatile keeps other threads from seeing a half-built Hub.
     */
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

    public interface StateHook {
    }
}

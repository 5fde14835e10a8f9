/*
 * Runnable that makes one native connection attempt for a host and records the outcome in the
 * PreconnectManager reached through its callback.
 */
package com.ss.videoarch.strategy.inferenceEngine.networkStrategy;

import preconnect.PreconnectManager;

public class LSPreconnTask implements Runnable {

    public interface PreconnCallback {
    }
    /**
     * Note the argument mapping: flag is stored as use_quic and port as flags.
     */
    public LSPreconnTask(PreconnCallback callback, String host, String type, int port, String flag) {
        this.host = host;
        this.type = type;
        this.use_quic = flag;
        this.flags = port;
        this.callback = callback;
    }

    public PreconnCallback callback;
    public String host = "";
    public String type = "";
    public String use_quic = "";
    public int flags = -1;
    @Override
    public void run() {

        // A result of 0 leaves the host tracked. 100 sets preconnectStopped and drops the host.
        // Any other nonzero result only drops it.
        int result = nativeConnect(host, type, flags, use_quic);
        if(callback != null) {
            String taskHost = host;
            // The callback must be a PreconnectManager.TaskCallback; any other PreconnCallback
            // makes this cast throw ClassCastException.
            PreconnectManager.TaskCallback taskCallback = (PreconnectManager.TaskCallback) callback;
            PreconnectManager manager = taskCallback.manager;
            // State updates happen while holding the PreconnectManager class monitor, and only for
            // hosts still present in preconnStates.
            synchronized (PreconnectManager.class) {
                if (manager.preconnStates.containsKey(taskHost)) {
                    if (result == 100) {
                        manager.preconnectStopped = true;
                    }
                    // Failed hosts are dropped from the tracked states
                    if (result != 0) {
                        manager.preconnStates.remove(taskHost);
                    } else {
                        System.currentTimeMillis();
                    }
                }
            }
        }
    }

    private native int nativeConnect(String host, String type, int flags, String use_quic);
}

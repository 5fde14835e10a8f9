/*
 * Runnable that, when it runs, tells the push service's alive monitor to start association
 * monitoring for the configured application.
 */
package app.push;

import com.bytedance.android.service.manager.PushServiceManager;

public class AliveMonitorTask implements Runnable {

    public final PushConfig appState;

    public AliveMonitorTask(PushRuntime runtime, PushConfig appState) {
        this.appState = appState;
    }

    @Override
    public void run() {
        PushServiceManager.get().getAliveMonitorService().monitorAssociationStart(this.appState.application);
    }
}

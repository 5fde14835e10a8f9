/*
 * Runnable that starts the push service's alliance feature each time it runs.
 */
package app.push;

import com.bytedance.android.service.manager.PushServiceManager;

public class AllianceStartTask implements Runnable {

    public AllianceStartTask(PushRuntime runtime) {
    }

    @Override
    public void run() {
        PushServiceManager.get().getIAllianceService().startAlliance();
    }
}

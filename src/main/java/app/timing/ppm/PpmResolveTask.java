/*
 * A Runnable that reports a PpmInfo's JSON as the "mira_ppm_resolve" APM event, catching any
 * throwable so the executing thread is unaffected.
 */
package app.timing.ppm;

import j.g.monitor.ApmReporter;

public class PpmResolveTask implements Runnable {

    public final PpmInfo params;

    public PpmResolveTask(PpmInfo params) {
        this.params = params;
    }

    @Override
    public void run() {
        try {
            ApmReporter.reportEvent("mira_ppm_resolve", null, params.json, null);
        } catch (Throwable e) {
        }
    }
}

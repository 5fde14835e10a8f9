/*
 * A runnable that only writes an "Apm init" line through ApmReporter.
 */
package j.g.monitor;

public class ApmInitTask implements Runnable {

    @Override
    public void run() {
        ApmReporter.log("Apm#init", "Apm init");
    }

    public ApmInitTask(Apm apm) {
    }
}

/*
 * A runnable that only writes an "Apm start" line through ApmReporter.
 */
package j.g.monitor;

public class ApmStartTask implements Runnable {

    @Override
    public void run() {
        ApmReporter.log("Apm#start", "Apm start");
    }

    public ApmStartTask(Apm apm) {
    }
}

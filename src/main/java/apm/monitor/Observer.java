/*
 * Callback that receives a Reportable item when it is reported.
 */
package apm.monitor;

public interface Observer {
    void onReport(Reportable reportable);
}

/*
 * Runnable whose only job is to end launch evil-method monitoring.
 */
package app.launch.evil;

public final class EvilMethodStopTask implements Runnable {
    @Override
    public void run() {
        LaunchEvilMethodMonitor.stopLaunchMonitor();
    }
}

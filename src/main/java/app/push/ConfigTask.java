/*
 * Runnable that runs the first-process check for the configured application each time it is
 * executed.
 */
package app.push;

import push.settings.lock.FirstProcessChecker;

public class ConfigTask implements Runnable {

    public final PushConfig appState;

    public ConfigTask(PushRuntime runtime, PushConfig appState) {
        this.appState = appState;
    }

    @Override
    public void run() {
        FirstProcessChecker.getInstance().isFirstProcess(this.appState.application);
    }
}

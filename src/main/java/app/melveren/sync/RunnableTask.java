package app.melveren.sync;

import app.net.intercept.delay.StartType;

/** Ends a cold start's request delays once its disable time has passed: the normal config takes over. */
final class RunnableTask implements Runnable {
    private final AppDelayManager manager;

    RunnableTask(AppDelayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.applyStartType(StartType.NormalStart);
    }
}

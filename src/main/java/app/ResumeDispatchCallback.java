package app;

import app.lifecycle3.ResumeHook;

/**
 * A task held back until the app comes to the foreground: the dispatcher's lifecycle hook keeps
 * this callback as pending, and the first activity resume clears it there and posts activeTask.
 */
public final class ResumeDispatchCallback implements ResumeHook.ResumeCallback {
    public final Dispatcher dispatcher;
    public final Runnable activeTask;

    public ResumeDispatchCallback(Dispatcher dispatcher, Runnable activeTask) {
        this.dispatcher = dispatcher;
        this.activeTask = activeTask;
    }

    /** Holds the lifecycle hook on which the callback waits. */
    public static class Dispatcher {
        public ResumeHook lifecycleHook;
    }
}

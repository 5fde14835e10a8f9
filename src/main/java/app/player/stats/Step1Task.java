package app.player.stats;

/**
 * Wraps updateState(1), not dispatchState as Step2Task does; receiver must be non-null.
 */
public final class Step1Task implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public Step1Task(AudioRouteManager.HeadsetReceiver headsetReceiver) {
        this.receiver = headsetReceiver;
    }

    @Override
    public final void run() {
        // Calls into the receiver's enclosing manager
        this.receiver.this$0.updateState(1);
    }
}

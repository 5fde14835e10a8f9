package app.player.stats;

/**
 * Wraps dispatchState(2) as a Runnable so it can be posted; receiver must be non-null.
 */
public final class Step2Task implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public Step2Task(AudioRouteManager.HeadsetReceiver headsetReceiver) {
        this.receiver = headsetReceiver;
    }

    @Override
    public final void run() {
        // Calls into the receiver's enclosing manager
        this.receiver.this$0.dispatchState(2);
    }
}

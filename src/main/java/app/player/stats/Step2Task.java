package app.player.stats;

/**
 * Wraps removeRoute(2) (bluetooth disconnected) as a Runnable so it can be posted; receiver must
 * be non-null.
 */
public final class Step2Task implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public Step2Task(AudioRouteManager.HeadsetReceiver headsetReceiver) {
        this.receiver = headsetReceiver;
    }

    @Override
    public final void run() {
        // Calls into the receiver's enclosing manager
        this.receiver.manager().removeRoute(2);
    }
}

package app.player.stats;

/**
 * Wraps addRoute(1) (wired headset plugged), not removeRoute as Step2Task does; receiver must be
 * non-null.
 */
public final class Step1Task implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public Step1Task(AudioRouteManager.HeadsetReceiver headsetReceiver) {
        this.receiver = headsetReceiver;
    }

    @Override
    public final void run() {
        // Calls into the receiver's enclosing manager
        this.receiver.manager().addRoute(1);
    }
}

package app.player.stats;

/**
 * Posted by the receiver when a wired headset is unplugged: clears the wired bit of the route
 * mask.
 */
public final class CallbackRunner implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public CallbackRunner(AudioRouteManager.HeadsetReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.manager().removeRoute(1);
    }
}

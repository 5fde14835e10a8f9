package app.player.stats;

/**
 * Posted by the receiver for a bluetooth headset connection-state broadcast with state 2
 * (connected): sets the bluetooth bit of the route mask.
 */
public final class BluetoothDisconnectedTask implements Runnable {
    public final AudioRouteManager.HeadsetReceiver receiver;

    public BluetoothDisconnectedTask(AudioRouteManager.HeadsetReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.manager().addRoute(2);
    }
}

/*
 * Ends the disconnect-duration timer and starts the connect-duration timer, the mirror of the step
 * ConnectLogTask takes.
 */
package app.room.ws.log;

public final class DisconnectLogTask implements Runnable {
    public static final DisconnectLogTask INSTANCE = new DisconnectLogTask();

    @Override
    public final void run() {
        DurationEvents.trackEnd("ws_disconnect_duration");
        DurationEvents.trackStart("ws_connect_duration");
    }
}

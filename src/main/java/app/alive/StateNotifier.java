/*
 * Runnable that passes the boolean fixed at construction to the handler's updateState each time it
 * runs.
 */
package app.alive;

public class StateNotifier implements Runnable {

    public final AliveHandler listener;
    public final boolean enabled;

    public StateNotifier(AliveHandler listener, boolean instantTack) {
        this.listener = listener;
        this.enabled = instantTack;
    }

    @Override
    public void run() {
        listener.updateState(this.enabled);
    }

}

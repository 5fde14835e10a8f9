package j.g.monitor;

/** Marker type passed to the Apm constructor. */
public class NoOpTask implements Runnable {
    /**
     * Running it has no effect; it only fills the Apm constructor parameter.
     */
    @Override
    public void run() {
    }
}

// Stand-in for the select lock of the Gecko resource client (app.sdk.gecko here, not served by any
// registry): held while the version of a channel is chosen or its old versions are removed; waits
// for a holder to finish.
package app.sdk.gecko.lock;

public class SelectLock {
    private final FileLocks.Held held;

    private SelectLock(FileLocks.Held held) {
        this.held = held;
    }

    /** Waits for and takes the lock of path. */
    public static SelectLock acquire(String path) {
        return new SelectLock(FileLocks.lock(path, true));
    }

    public void release() {
        held.release();
    }
}

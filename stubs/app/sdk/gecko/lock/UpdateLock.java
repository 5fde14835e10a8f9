// Stand-in for the update lock of the Gecko resource client (app.sdk.gecko here, not served by any
// registry): held while a channel directory is updated, so no clean-up runs meanwhile.
package app.sdk.gecko.lock;

public class UpdateLock {
    private final FileLocks.Held held;

    private UpdateLock(FileLocks.Held held) {
        this.held = held;
    }

    /** The lock of path, or null when an update holds it now. */
    public static UpdateLock acquire(String path) {
        FileLocks.Held held = FileLocks.lock(path, false);
        return held == null ? null : new UpdateLock(held);
    }

    public void release() {
        held.release();
    }
}

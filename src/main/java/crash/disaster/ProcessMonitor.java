package crash.disaster;

/**
 * Whether this process's crash reports have been sent: a crash clears it, the end of its upload
 * sets it.
 */
public final class ProcessMonitor {
    private static final ProcessMonitor INSTANCE = new ProcessMonitor();

    public volatile boolean finished;

    public static ProcessMonitor getInstance() {
        return INSTANCE;
    }

    public void onCrash() {
        finished = false;
    }
}

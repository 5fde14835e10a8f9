/*
 * Interface for receiving a stamp, a counter and three lists of thread names.
 */
package app.launch.callback;

import java.util.List;

public interface ThreadInfoCallback {
    void onThreadInfo(long stamp, long counter, List<String> blocked, List<String> runnables, List<String> l);
}

/*
 * Wraps a list of string entries that starts empty for each instance.
 */
package app.player.stats;

import java.util.ArrayList;

public class PendingLogs {
    public final ArrayList<String> entries;

    public PendingLogs() {
        this.entries = new ArrayList<>();
    }
}

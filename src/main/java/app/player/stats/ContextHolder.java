/*
 * Holds one Context reference, fixed when constructed.
 */
package app.player.stats;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context ctx) {
        this.context = ctx;
    }
}

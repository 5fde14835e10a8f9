/*
 * Holds one process-wide Android Context in a public, mutable static field that any code can set
 * or read.
 */
package app.broadcast;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}

/*
 * Holds a debug flag that is read once, when the class loads, from the watson_assist log tag.
 */
package app.cpu;

import android.util.Log;

public class AssistLog {
    public static boolean DEBUG = Log.isLoggable("watson_assist", Log.DEBUG);
}

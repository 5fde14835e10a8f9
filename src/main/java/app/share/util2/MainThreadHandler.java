/*
 * Holds a Handler on the main looper, so anything posted through it runs on the UI thread.
 */
package app.share.util2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public static MainThreadHandler instance;

}

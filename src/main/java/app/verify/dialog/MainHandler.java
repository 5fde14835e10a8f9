package app.verify.dialog;

import android.os.Handler;
import android.os.Looper;

/**
 * The verify SDK's handler on the main thread, shared through the holder.
 */
public class MainHandler {

    public static class MainHandlerHolder {
        public static MainHandler instance = new MainHandler();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }
}

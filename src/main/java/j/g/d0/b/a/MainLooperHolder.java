package j.g.d0.b.a;

import android.os.Handler;

/**
 * The main-thread handler the ad-block engine was given, guarded by lock; null until set.
 */
public final class MainLooperHolder {

    public static final Object lock = new Object();

    public static Handler handler;
}

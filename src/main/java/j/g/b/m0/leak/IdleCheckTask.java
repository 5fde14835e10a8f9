/*
 * Registers a LeakIdleHandler for the detector and activity on the running thread's message queue;
 * when LeakDetector posts it through its Handler, it runs on that Handler's thread.
 */
package j.g.b.m0.leak;

import android.app.Activity;
import android.os.Looper;

import java.util.Objects;

public class IdleCheckTask implements Runnable {
    public final LeakDetector detector;
    public final Activity activity;

    public IdleCheckTask(LeakDetector detector, Activity activity) {
        this.detector = detector;
        this.activity = activity;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.detector);
        Looper.myQueue().addIdleHandler(new LeakIdleHandler(this.detector, this.activity));
    }
}

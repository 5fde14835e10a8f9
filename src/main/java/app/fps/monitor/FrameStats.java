package app.fps.monitor;

import android.os.SystemClock;

public class FrameStats {
    // 0, uptime of the first recorded event
    // 1, number of recorded events
    // 2, earliest event time
    // 3, latest event time
    public long[] frameTimes = new long[4];

    public void recordFrame(long time) {
        long[] f = this.frameTimes;
        if (f[0] == 0) {
            f[0] = SystemClock.uptimeMillis();
        }

        f[1]++;

        // Slot 2 starts at 0, so it only tracks the minimum after a reset sets it to
        // Long.MAX_VALUE.
        if (time < f[2]) {
            f[2] = time;
        }

        if (time > f[3]) {
            f[3] = time;
        }

    }

    public boolean isFrozen() {
        long[] f = this.frameTimes;
        // True when the earliest event predates the first recording's uptime by more than 100 ms.
        return (f[0] - f[2] > 100) ? true : false;
    }

}

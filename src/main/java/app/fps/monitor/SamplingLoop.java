/*
 * Sampler thread body: while unpaused with state above -1 it refreshes elapsed from uptime every 5
 * ms; otherwise it waits on lock until start notifies. An interrupt ends the thread.
 */
package app.fps.monitor;

import android.os.SystemClock;

public final class SamplingLoop implements Runnable {

    @Override
    public void run() {
        try {
            while (true) {
                while (!FrameSampler.paused && FrameSampler.state > -1) {
                    FrameSampler.elapsed = SystemClock.uptimeMillis() - FrameSampler.baseTime;
                    // keep elapsed within the low 43 bits
                    FrameSampler.elapsed &= 0x7ffffffffffL;
                    SystemClock.sleep(5L);
                }

                synchronized (FrameSampler.lock) {
                    // Waiting in a loop rechecks the condition, so a wakeup that arrives while
                    // still paused waits again.
                    while (FrameSampler.paused || FrameSampler.state <= -1) {
                        FrameSampler.lock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }
}

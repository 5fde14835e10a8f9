/*
 * Decides whether a tracked reference has leaked. It first clears the keys of references the
 * collector has already enqueued. If the key is still tracked and config.gcEnabled is set, it
 * forces a collection and checks once more before handing the reference to
 * LeakDetector.reportLeak.
 */
package j.g.b.m0.leak;

import j.g.monitor.ApmConfig;
import j.g.b.m0.leak.ref.TrackedRef;

public class RefCheckTask implements Runnable {
    public final TrackedRef ref;

    public final String key;

    public final LeakDetector detector;

    public RefCheckTask(LeakDetector detector, TrackedRef ref, String key) {
        this.detector = detector;
        this.ref = ref;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            TrackedRef ref;
            // Drop the keys of references that were already collected.
            for(ref = (TrackedRef)this.detector.refQueue.poll(); ref != null; ref = (TrackedRef)this.detector.refQueue.poll()) {
                this.detector.trackedKeys.remove(ref.key);
            }

            // A key missing from trackedKeys means its referent was already collected or reported,
            // so the task returns without doing anything.
            if (!this.detector.trackedKeys.contains(this.ref.key)) {
                if (ApmConfig.isDebugEnabled()) {
                }
                return;
            }

            if (this.detector.config.gcEnabled) {
                long start = System.currentTimeMillis();
                // The gc call, a 100 ms pause and runFinalization give the collector a chance to
                // enqueue the weak reference before the second drain.
                Runtime.getRuntime().gc();

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // An interrupt becomes an AssertionError, which is an Error and so is not
                    // caught by the catch of Exception below.
                    throw new AssertionError();
                }

                System.runFinalization();
                if (ApmConfig.isDebugEnabled()) {
                    long end = System.currentTimeMillis();
                }

                for(ref = (TrackedRef)this.detector.refQueue.poll(); ref != null; ref = (TrackedRef)this.detector.refQueue.poll()) {
                    this.detector.trackedKeys.remove(ref.key);
                }

                if (!this.detector.trackedKeys.contains(this.ref.key)) {
                    if (ApmConfig.isDebugEnabled()) {
                    }
                    return;
                }
            }

            this.detector.reportLeak(this.ref, this.key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Turns traffic samples into a smoothed speed estimate and reports a new quality band only after
 * it is confirmed. Each sample updates the shared RttEstimator and is mapped to a band by
 * evaluateQuality. A band that differs from currentQuality becomes a pending candidate, and it
 * replaces the current one only after repeated agreeing samples and a hysteresis margin around the
 * current band. Listeners are called in order once a switch happens, and all of this runs under
 * the monitor's lock.
 */
package app.network;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class NetworkQualityMonitor {

    public final RttEstimator estimator;
    /**
     * True while a candidate that differs from currentQuality is being confirmed; pendingQuality
     * is read only while this is set.
     */
    public volatile boolean changePending;

    public final AtomicReference<NetworkQuality> currentQuality;
    public AtomicReference<NetworkQuality> pendingQuality;
    public final ArrayList<QualityListener> listeners;

    /**
     * Counts samples toward confirming the candidate; it starts at 0 and is reset to 1 on a switch
     * or a cancelled candidate.
     */
    public int pendingCount;

    public interface QualityListener {
        void onQualityChanged(NetworkQuality quality);
    }

    public synchronized void onTrafficSample(long bytes, long timeMs) {
        int index = 0;
        // Bytes times 8 per millisecond is bits per ms, which equals kilobits per second: 125000
        // bytes over 1000 ms gives 1000. Negative deltas and rates below 3 stop here, before they
        // reach the estimator.
        double speed = (((double) bytes) * 1) / timeMs * 8.0;
        if (timeMs == 0 || (speed < 3)) {
            return;
        }
        try{
            this.estimator.update(speed);
            NetworkQuality quality = this.evaluateQuality();
            // The first sample that differs from currentQuality only opens a candidate; it does
            // not count toward confirmation.
            if (!this.changePending) {
                if (this.currentQuality.get() != quality) {
                    this.changePending = true;
                    this.pendingQuality = new AtomicReference<>(quality);
                }
                return;
            }
            this.pendingCount++;
            // A sample that disagrees with the candidate cancels it, and because pendingCount is
            // then 1 the following check returns.
            if (quality != this.pendingQuality.get()) {
                this.changePending = false;
                this.pendingCount = 1;
            }
            // Confirmation needs pendingCount to reach 5: from the initial 0 that takes five
            // agreeing samples, and after a reset to 1 it takes four. Past that point, each
            // further agreeing sample rechecks the margin until it passes.
            if ((double)this.pendingCount < 5.0) {
                return;
            }
            boolean shouldSwitch = false;
            if (this.estimator != null) {
                try {
                    NetworkQuality current = this.currentQuality.get();
                    if (current == NetworkQuality.UNKNOWN) {
                        shouldSwitch = true;
                    } else {
                        double lowerThreshold;
                        double upperThreshold;
                        // These are the same bands evaluateQuality uses; the default case covers
                        // GOOD.
                        switch (current) {
                            case POOR:
                                lowerThreshold = 0.0;
                                upperThreshold = 150.0;
                                break;
                            case MODERATE:
                                lowerThreshold = 150.0;
                                upperThreshold = 550.0;
                                break;
                            case EXCELLENT:
                                lowerThreshold = 2000.0;
                                upperThreshold = Float.MAX_VALUE;
                                break;
                            default:
                                lowerThreshold = 550.0;
                                upperThreshold = 2000.0;
                                break;
                        }
                        // Hysteresis: only leave the current band by a clear margin
                        double estimate = this.estimator.estimate;
                        // From MODERATE the estimate must go above 550*1.25 = 687.5 or below
                        // 150*0.8 = 120. From POOR only the upper test can pass, because estimates
                        // are positive after an update. From EXCELLENT only a drop below 1600
                        // switches.
                        shouldSwitch = estimate > upperThreshold
                                ? estimate > upperThreshold * 1.25
                                : estimate < lowerThreshold * 0.8;
                    }
                } catch (Throwable throwable) {
                    shouldSwitch = false;
                }
            }
            if (shouldSwitch) {
                this.changePending = false;
                this.pendingCount = 1;
                // Listeners run in list order while this monitor's lock is held, and if one
                // throws, the outer catch skips the rest.
                this.currentQuality.set(this.pendingQuality.get());
                int n = this.listeners.size();
                while (index < n) {
                    this.listeners.get(index).onQualityChanged(this.currentQuality.get());
                    ++index;
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Maps the estimate to a band: a negative value, such as the initial -1, is UNKNOWN, and 600
     * is GOOD because it is at least 550 but below 2000.
     */
    public synchronized NetworkQuality evaluateQuality() {
        NetworkQuality quality = NetworkQuality.UNKNOWN;
        if (this.estimator == null) {
            return quality;
        }
        try {
            double d = this.estimator.estimate;
            if (d < 0.0) {
                return NetworkQuality.UNKNOWN;
            }
            if (d < 150) {
                return NetworkQuality.POOR;
            }
            if (d < 550) {
                return NetworkQuality.MODERATE;
            }
            if (d < 2000) {
                return NetworkQuality.GOOD;
            }

            return NetworkQuality.EXCELLENT;
        }
        catch (Throwable throwable) {
            return quality;
        }
    }

    /**
     * An alpha of 0.05 gives the estimator a warm-up window of 20 samples; quality starts as
     * UNKNOWN.
     */
    private NetworkQualityMonitor() {
        listeners = new ArrayList<>();
        estimator = new RttEstimator(0.05);
        changePending = false;
        currentQuality = new AtomicReference<>(NetworkQuality.UNKNOWN);
    }
    /**
     * Holder idiom: the single monitor is created when InstanceHolder is first used.
     */
    public static class InstanceHolder {
        public static final NetworkQualityMonitor instance = new NetworkQualityMonitor();
    }
}

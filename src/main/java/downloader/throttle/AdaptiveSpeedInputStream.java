/*
 * Throttles a stream by the share of each period it spends sleeping, not by a byte budget. At most
 * once per period it samples this stream's read rate and the device's total receive rate in bytes
 * per millisecond. Every adjustIntervalMs it moves speedFactor up, down or toward the midpoint
 * from the change in their difference, then sleeps periodMillis times (1 - speedFactor), carrying
 * oversleep forward. This path runs only when markPosition is -1; otherwise reads fall back to the
 * parent's byte-budget throttling.
 */
package downloader.throttle;

import android.net.TrafficStats;

import app.network.RttEstimator;

import java.io.IOException;
import java.io.InputStream;

/**
 * 根据流量数据自动调整阀门流量的InputStream
 * <p>比较本流的读取速率与设备网络的接收速率 ({@link TrafficStats#getTotalRxBytes()}),
 * 根据两者速度差的增值与阈值动态调整阀门流量(speedFactor), 并在每个时间单位内按阀门流量休眠.</p>
 */
public class AdaptiveSpeedInputStream extends RateLimitedInputStream {

    /**
     * 阀门流量百分比下限, 默认是0.1
     */
    public float minStep = 0.1f;
    /**
     * 阀门流量百分比上限, 默认是0.7
     */
    public float maxStep = 0.7f;
    /**
     * 当前流量百分比
     */
    public float speedFactor = 0.1f;
    /**
     * {@see #speedFactor} 范围的中值
     */
    public final float midFactor;
    /**
     * 调整阀门流量的步长
     */
    public float stepSize = 0.1f; // +10%
    /**
     * 速度取样间隔
     */
    public long sampleIntervalMs = 1000;

    /**
     * 调整计时
     */
    public long lastAdjustTime;

    /**
     * 调整间隔, 默认为2秒
     */
    public long adjustIntervalMs = 2_000L;

    /**
     * 上次检查时, 下载线程速度第速率
     */
    public double lastRateA;

    /**
     * 上次检查时, 设备网络速度第速率
     */
    public double lastRateB;

    /**
     * 上次检查时, 两者的速度差
     */
    public double lastDiff;

    /**
     * 未超出阈值时累计的速度差增值
     */
    public double carry;

    /**
     * Sampler A gets this stream's rate and sampler B the device-wide rate; only their estimate
     * fields are read when adjusting.
     */
    public final RttEstimator rateSamplerA = new RttEstimator(0.1d);
    public final RttEstimator rateSamplerB = new RttEstimator(0.1d);

    /**
     * 阈值, 默认为60
     */
    public int threshold = 60; // diff threshold

    /**
     * 下载线程上次速度取样时的时间
     */
    public long lastSpeedSampleTime;

    /**
     * 当前线程已读数据量
     */
    public long bytesReadTotal;
    /**
     * 上一次检查时, 当前线程的总已读数据量
     */
    public long lastBytesSnapshot;

    /**
     * 上一次检查时, 设备网络的已读数据量快照 {@link TrafficStats#getTotalRxBytes()}
     */
    public long lastTotalRxBytes;
    /**
     * 上一次检查时, 设备网络数据量快照 {@link TrafficStats#getTotalRxBytes()}
     */
    public long rxBytesSnapshot;

    /**
     * 实际睡眠超出的时间, 在之后的休眠中抵扣
     */
    public long sleepDebt;
    /**
     * Each bound replaces its default only if minStep < maxStep and it lies in range (min in
     * [0,1), max in (0,1]). For example, (0.2, 0.9) gives a midpoint of 0.55, and (0.8, 0.5) keeps
     * 0.1/0.7 with a midpoint of 0.4.
     */
    public AdaptiveSpeedInputStream(InputStream in, float minStep, float maxStep) {
        super(in);

        if (minStep < maxStep && minStep >= 0 && minStep < 1f) {
            this.minStep = minStep;
        }
        if (minStep < maxStep && maxStep > 0 && maxStep <= 1f) {
            this.maxStep = maxStep;
        }

        midFactor = (this.minStep + this.maxStep) / 2f;
    }

    /**
     * 调整速率因子
     * @param delta 调整的增值, 该值 > 0时代表增加, delta < 0时代表减少
     */
    public final void adjustSpeed(float delta) {
        // An increase asked for at or above maxStep turns into a step down, and a decrease at or
        // below minStep into a step up, so the factor bounces off its limits. For example,
        // speedFactor 0.7 with max 0.7 and delta +0.2 ends at 0.6.
        if (delta > 0) {
            if (speedFactor >= maxStep && delta > 0) { // all reached max step
                delta = -stepSize;
            }
        } else if (delta < 0) {
            if (speedFactor <= minStep && delta < 0) { // all reached min step
                delta = stepSize;
            }
        }
        // After stepping, the result is clamped to the bound it moved toward; a zero delta goes
        // through the max(minStep, ...) branch.
        speedFactor += delta;
        if (delta > 0) {
            speedFactor = Math.min(speedFactor, maxStep);
        } else {
            speedFactor = Math.max(minStep, speedFactor);
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (markPosition == -1) {
            long now = System.currentTimeMillis();
            // periodStart starts at 0, so the first call enters here; afterwards sampling,
            // adjusting and sleeping happen at most once per periodMillis.
            if (now - periodStart > periodMillis) {
                periodStart = now;

                long last = lastSpeedSampleTime, elapsed = now - last;
                if (elapsed >= sampleIntervalMs) {
                    // The first sample, with lastSpeedSampleTime still 0, only seeds the
                    // snapshots, so the first rate covers a full interval.
                    if (last > 0 && elapsed > 0) {
                        lastSpeedSampleTime = now;
                        long totalRxBytes = TrafficStats.getTotalRxBytes();
                        lastTotalRxBytes = totalRxBytes;

                        long boughtSinceLast = bytesReadTotal - lastBytesSnapshot;
                        long receivedSinceLast = totalRxBytes - rxBytesSnapshot;

                        lastBytesSnapshot = bytesReadTotal; rxBytesSnapshot = totalRxBytes;

                        // The rates are in bytes per millisecond, so 200000 bytes in 1000 ms gives
                        // 200.0.
                        double rateA = boughtSinceLast / (double) elapsed,
                                rateB = receivedSinceLast / (double) elapsed;

                        rateSamplerA.update(rateA); rateSamplerB.update(rateB);
                    } else {
                        lastSpeedSampleTime = now;
                        rxBytesSnapshot = TrafficStats.getTotalRxBytes();
                        lastBytesSnapshot = bytesReadTotal;
                    }
                }

                // 根据速度差异调整流量百分比
                if (now - lastAdjustTime >= adjustIntervalMs) {
                    // The first pass only starts the clock, so the first real adjustment comes at
                    // least adjustIntervalMs later, once the samplers have data.
                    if (lastAdjustTime == 0) {
                        lastAdjustTime = now; // 首次只记录时间
                    } else {
                        lastAdjustTime = now;

                        // 当前下载线程数据速率
                        double rateA = rateSamplerA.estimate;
                        // 当前设备网络速率
                        double rateB = rateSamplerB.estimate;

                        // 当前的速度差异
                        double diff = rateB - rateA;
                        // 速度差异的增值
                        double diffDelta = diff - lastDiff;

                        // 更新速度快照
                        lastRateA = rateA; lastRateB = rateB; lastDiff = diff;

                        float speedFactor0 = speedFactor; // 更新前的值

                        // 当前 - 历史累计
                        double diff0 = diffDelta + carry;
                        // 重置累计
                        carry = 0d;

                        // 超出 [-threshold, threshold) 时减少阀门流量, 范围内且大于 -threshold / 2 时增大, 否则向中值调整
                        int exceedThreshold = 0;
                        // diff0 is the change in the rate gap plus the carry kept from earlier.
                        // With threshold 60, 70 and -70 both lead to a decrease; 10 is kept as
                        // carry and leads to an increase; -40 is kept as carry but is not above
                        // -30, so the factor moves toward the midpoint.
                        if (diff0 >= threshold) {
                            exceedThreshold = -1;
                        } else if (diff0 < -threshold) {
                            exceedThreshold = -1;
                        } else {
                            carry = diff0; // 累计diff0的值
                            if (carry > -threshold / 2f) {
                                exceedThreshold = 1;
                            }
                        }

                        // With the default stepSize of 0.1, a factor of 0.2 below the 0.4 midpoint
                        // rises by 0.2 to 0.4.
                        if (exceedThreshold > 0) {
                            // 增大阀门流量, 低于中值时步长加倍
                            adjustSpeed(speedFactor0 < midFactor ? stepSize * 2 : stepSize);
                        } else if (exceedThreshold < 0) {
                            // 减少阀门流量, 高于中值时步长加倍
                            adjustSpeed(speedFactor0 > midFactor ? -stepSize * 2 : -stepSize); // Decrease
                        } else {
                            // In the neutral case the factor steps toward the midpoint; exactly at
                            // the midpoint it steps down.
                            if (speedFactor0 < midFactor) {
                                adjustSpeed(stepSize);
                            } else {
                                adjustSpeed(-stepSize);
                            }
                        }
                    }
                }

                // With periodMillis 1000 and speedFactor 0.4, the stream sleeps 600 ms before this
                // read.
                long sleepMillis = (long) ((double) periodMillis * (1 - speedFactor));
                // Earlier oversleep pays for this sleep. A debt of 700 against 600 skips sleeping
                // and leaves 100; a debt of 50 shortens the sleep to 550.
                if (sleepDebt >= sleepMillis) {
                    sleepDebt -= sleepMillis;
                } else {
                    if (sleepDebt > 0) {
                        sleepMillis -= sleepDebt;
                        sleepDebt = 0;
                    }
                    if (sleepMillis > 0) {
                        long start = System.currentTimeMillis();
                        try {
                            Thread.sleep(sleepMillis);
                        } catch (InterruptedException e) {
                            // Thread.sleep clears the interrupt flag when it throws, so the
                            // interruption reaches callers only as this IOException.
                            throw new IOException(e);
                        }
                        // Debt is zero at this point, so the overshoot becomes the new debt.
                        long wastedMillis = System.currentTimeMillis() - start - sleepMillis;
                        if (wastedMillis > 0) {
                            sleepDebt = wastedMillis;
                        }
                    }
                }
            }

            // readDirect skips the parent's byte budget, so between sleeps this stream reads
            // without limit; only real bytes are counted, and -1 is not.
            int read = readDirect(buf, off, len);
            if (read != -1) {
                bytesReadTotal += read;
            }
            return read;
        } else {
            // In this mode the parent's bytesPerPeriod budget applies, and no sampling or
            // adjusting happens.
            return super.read(buf, off, len);
        }
    }
}

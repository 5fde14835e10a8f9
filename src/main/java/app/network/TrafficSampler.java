/*
 * Reads a received-byte counter once per second on the watchdog looper and feeds each byte delta
 * and elapsed time to the shared NetworkQualityMonitor. sampleTraffic first refreshes networkState
 * to choose which counter to read, then measures against the static lastRxBytes baseline.
 * stopSampling decrements samplingCounter and stops the repeating message only when the counter
 * reaches zero, and it also clears the baseline.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.download.ipc.CodecUtils;
import app.download.watchdog.WatchDogHandler;
import download.service.DownloadManager;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficSampler {

    public static volatile TrafficSampler instance;

    /**
     * -1 means there is no baseline, so the next sample only records its time.
     */
    public static long lastRxBytes = -1;
    // 0: no network, 1: Wi-Fi, 2: other network
    public volatile static int networkState = 0;

    public final AtomicInteger samplingCounter = new AtomicInteger();

    public final SamplerHandler handler;

    public final NetworkQualityMonitor qualityMonitor;

    /**
     * Uptime in milliseconds of the previous sample, guarded by this object's lock.
     */
    public long lastSampleTime;

    /**
     * The state stays 0 when there is no context, no ConnectivityManager, no available active
     * network, or an exception.
     */
    public static void updateNetworkState() {
        Context context = DownloadManager.getContext();
        int networkType = 0;
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        networkType = 1;
                        int type = activeNetworkInfo.getType();
                        // Every connected type other than Wi-Fi counts as state 2.
                        if (ConnectivityManager.TYPE_WIFI != type) {
                            networkType = 2;
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        networkState = networkType;
    }

    public void sampleTraffic() {
        try {
            // Outside Wi-Fi, including state 0, the mobile counter is read.
            updateNetworkState();
            // On Wi-Fi the received bytes are the total minus the mobile ones
            long totalRxBytes = isWifi() ? TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() : TrafficStats.getMobileRxBytes();
            long last = lastRxBytes;
            // Moving between Wi-Fi and mobile changes which counter is read, so delta can be
            // negative, and onTrafficSample then drops it because the rate is below 3.
            long delta = totalRxBytes - last;
            if (last >= 0) {
                // lastSampleTime is guarded by this lock, so each interval is measured against the
                // previous sample.
                synchronized (this) {
                    long now = SystemClock.uptimeMillis();
                    qualityMonitor.onTrafficSample(delta, now - lastSampleTime);
                    lastSampleTime = now;
                }
            } else {
                synchronized (this) {
                    lastSampleTime = SystemClock.uptimeMillis();
                }
            }
            // The baseline moves forward even on the first sample, so the next call measures from
            // here.
            lastRxBytes = totalRxBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field builds a single sampler.
     */
    public static TrafficSampler getInstance() {
        if (instance == null) {
            synchronized (TrafficSampler.class) {
                if (instance == null) {
                    instance = new TrafficSampler();
                }
            }
        }
        return instance;
    }

    /**
     * True for any connected network type other than Wi-Fi.
     */
    public static boolean isMobile() {
        return networkState == 2;
    }

    public static boolean isWifi() {
        return networkState == 1;
    }

    public void stopSampling() {
        try {
            String str = "stopSampling: mSamplingCounter = " + this.samplingCounter;
            // Only the call that brings the counter to zero stops sampling: it cancels the next
            // tick, takes a final sample to count the remaining bytes, and clears the baseline so
            // a restart begins fresh.
            if (this.samplingCounter.decrementAndGet() == 0) {
                this.handler.removeMessages(1);
                sampleTraffic();
                lastRxBytes = -1;
            }
        } catch (Throwable unused) {
        }
    }

    public class SamplerHandler extends Handler {

        public SamplerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Each tick samples and then reschedules itself 1000 ms later, so the loop runs until
            // message 1 is removed.
            if (message.what == 1) {
                TrafficSampler.this.sampleTraffic();
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    public TrafficSampler() {
        // The handler runs on the watchdog looper, and samples go to the shared quality monitor
        // singleton.
        handler = new SamplerHandler(WatchDogHandler.WatchDogLooperHolder.looper);
        qualityMonitor = NetworkQualityMonitor.InstanceHolder.instance;
    }
}

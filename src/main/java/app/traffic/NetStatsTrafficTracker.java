/*
 * Counts this app's network bytes from the system NetworkStatsManager and files them into four
 * running totals: mobile and Wi-Fi, each split by the background flag. init must run first: it
 * sets the bucket length, then initTrafficData records baseline byte counts for the current
 * bucket. Each getter calls updateTrafficData, which adds the growth since the last update, but at
 * most once per second. setForeground posts an update and then flips the flag, so later growth
 * goes to the other pair of totals.
 */
package app.traffic;

import android.app.AlarmManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import app.util.CommonUtils;
import apm.util.log.Log2;
import j.g.monitor.ApmConfig;
import app.thread.AsyncEventManager;

public class NetStatsTrafficTracker implements UsageStats {
    /**
     * Fetched lazily on the first query and reused after that.
     */
    public NetworkStatsManager statsManager;
    /**
     * Time in ms of the last baseline or update; the initial -1 lets the first update pass the
     * one-second throttle.
     */
    public long lastUpdateTime = -1;
    /**
     * Length in ms of one system stats bucket, set by init; all bucket starts are found by
     * rounding time down to a multiple of it.
     */
    public long bucketDuration = -1;
    /**
     * Bytes already counted in the current bucket, per transport; the next update subtracts these
     * to get only new traffic.
     */
    public long activeWifiBytes;
    public long activeMobileBytes;
    /**
     * Chooses the pair of totals that receives each update's bytes; starts true.
     */
    public boolean background = true;

    public long backMobileBytes;
    public long backWifiBytes;
    public long frontMobileBytes;
    public long frontWifiBytes;

    /**
     * The app's uid, found on first use from its package info; -1 until found.
     */
    public int uid = -1;

    /**
     * Sums received plus sent bytes over every summary bucket of this app's uid for one transport
     * and time range. Returns -1 if the stats service is unavailable, and 0 if the query throws or
     * no bucket matches.
     */
    public final long queryTrafficBytes(long startTime, long endTime, int networkType) {
        Context context = ApmConfig.appContext;
        if (statsManager == null) {
            statsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        if (statsManager == null) {
            return -1;
        }
        NetworkStats networkStats = null;
        // One Bucket instance is refilled by each getNextBucket call.
        NetworkStats.Bucket rxBucket = new NetworkStats.Bucket();
        long NetStatsTrafficBytes = 0;
        try {
            networkStats = statsManager.querySummary(networkType, null, startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while (networkStats != null && networkStats.hasNextBucket()) {
            networkStats.getNextBucket(rxBucket);
            int uidBucket = rxBucket.getUid();
            // The uid is looked up only once a bucket exists, and the lookup is retried on the
            // next bucket if it fails.
            if (uid == -1) {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                    if (packageInfo != null) {
                        uid = packageInfo.applicationInfo.uid;
                    }
                } catch (PackageManager.NameNotFoundException packageNameNotFoundException) {
                    packageNameNotFoundException.printStackTrace();
                }
            }

            // Buckets of other uids are skipped, so only this app's bytes are summed.
            if (uid == uidBucket) {
                NetStatsTrafficBytes += rxBucket.getRxBytes();
                NetStatsTrafficBytes += rxBucket.getTxBytes();
            }
        }

        if (networkStats != null) {
            networkStats.close();
        }
        return NetStatsTrafficBytes;
    }

    @Override
    public long getForegroundTime() {
        updateTrafficData();
        // Returns the background-flagged mobile plus Wi-Fi totals.
        return backMobileBytes + backWifiBytes;
    }

    @Override
    public long getBackgroundTime() {
        updateTrafficData();
        return backMobileBytes;
    }

    @Override
    public long getWifiTime() {
        updateTrafficData();
        // Mobile totals are read before the second update. That call normally returns at once,
        // because the first call either ran and stamped lastUpdateTime or was itself inside the
        // one-second window.
        long tmp = backMobileBytes + frontMobileBytes;
        updateTrafficData();
        return tmp + backWifiBytes + frontWifiBytes;
    }

    @Override
    public void setForeground(boolean foreground) {
        // The flag is set inside the posted task, after its update runs, so that update files the
        // bytes it measures under the old value.
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                updateTrafficData();
                background = !foreground;
            }
        });
    }

    @Override
    public long getCellTime() {
        updateTrafficData();
        return frontMobileBytes;
    }

    @Override
    public long getTotalCount() {
        updateTrafficData();
        return frontWifiBytes;
    }

    @Override
    public long getLaunchCount() {
        updateTrafficData();
        return frontMobileBytes + frontWifiBytes;
    }

    @Override
    public long getUsageSize() {
        updateTrafficData();
        return backWifiBytes;
    }

    /**
     * Rounds now down to the bucket start and stores the whole current bucket's bytes as
     * baselines. For example, with a bucket of 7,200,000 ms and a time of 10,000,000, it queries
     * 7,200,000 to 14,400,000.
     */
    public void initTrafficData() {
        long currentTime = System.currentTimeMillis();
        lastUpdateTime = currentTime;
        long currentBucket = currentTime - currentTime % bucketDuration;
        long nextBucket = currentBucket + bucketDuration;
        activeWifiBytes = queryTrafficBytes(currentBucket, nextBucket, NetworkCapabilities.TRANSPORT_WIFI);
        activeMobileBytes = queryTrafficBytes(currentBucket, nextBucket, NetworkCapabilities.TRANSPORT_CELLULAR);
        if (ApmConfig.isDebugEnabled()) {
            Log2.d("NewTrafficStatisticsImp", CommonUtils.newBuilderWithText("initTrafficData:mActiveWifiBytes")
                    .append(activeWifiBytes)
                    .append(" mActiveMobileBytes:")
                    .append(activeMobileBytes)
                    .toString());
        }
    }

    /**
     * Adds the bytes since the last update to the front or back totals and moves the baselines
     * forward.
     */
    public void updateTrafficData() {
        long currentTime = System.currentTimeMillis();
        // Calls within one second of the last update change nothing, and lastUpdateTime is left as
        // it was.
        if ((currentTime - lastUpdateTime) < 1000) {
            return;
        }

        long currentBucket = currentTime - currentTime % bucketDuration;
        long periodMobileBytes = 0;
        long periodWifiBytes = 0;
        long activeWifiBucket;
        long activeMobileBucket;
        // This branch runs when the last update fell in the same bucket, so the new bytes are this
        // bucket's total so far minus the stored baseline.
        if ((lastUpdateTime >= currentBucket) && (currentTime <= (currentBucket + bucketDuration))) {
            // still inside the bucket of the last update: count the growth since then
            activeMobileBucket = queryTrafficBytes(currentBucket, currentTime, NetworkCapabilities.TRANSPORT_CELLULAR);
            periodMobileBytes = activeMobileBucket - activeMobileBytes;
            if (ApmConfig.isDebugEnabled()) {
                Log2.d("NewTrafficStatisticsImp", CommonUtils.newBuilderWithText("mActiveMobileBytes:")
                        .append(activeMobileBytes)
                        .append(" mActiveMobileBytes:")
                        .append(activeMobileBytes)
                        .toString());
            }
            activeMobileBytes = activeMobileBucket;

            activeWifiBucket = queryTrafficBytes(currentBucket, currentTime, NetworkCapabilities.TRANSPORT_WIFI);
            periodWifiBytes = activeWifiBucket - activeWifiBytes;
            if (ApmConfig.isDebugEnabled()) {
                Log2.d("NewTrafficStatisticsImp", CommonUtils.buildStringLongString("activeWifiBucket:", activeWifiBucket, " mActiveWifiBytes:").append(activeWifiBytes).toString());
            }
            activeWifiBytes = activeWifiBucket;
        } else if (lastUpdateTime < currentBucket) {
            // a new bucket started since the last update: add the rest of the old bucket
            long lastDiff = lastUpdateTime - lastUpdateTime % bucketDuration;
            // The old bucket is queried up to one ms before the new bucket starts, so that its
            // remaining bytes are not counted twice.
            long lastMobileBytes = queryTrafficBytes(lastDiff, currentBucket - 1, NetworkCapabilities.TRANSPORT_CELLULAR);
            long tmpMobileBytes = lastMobileBytes - activeMobileBytes;
            activeMobileBucket = queryTrafficBytes(currentBucket, currentTime, NetworkCapabilities.TRANSPORT_CELLULAR);
            // A remainder under 1024 bytes, including a negative one, is dropped. For example,
            // with a baseline of 50,000 and an old bucket total of 53,000, the remainder is 3,000
            // and the period is 3,000 plus the new bucket's bytes; an old total of 50,500 gives
            // only the new bucket's bytes.
            if (tmpMobileBytes < 1024) {
                periodMobileBytes = activeMobileBucket;
            } else {
                periodMobileBytes = tmpMobileBytes + activeMobileBucket;
            }
            // The new baseline is the new bucket's count so far, because later updates subtract
            // from that bucket.
            activeMobileBytes = activeMobileBucket;

            long lastWifiBytes = queryTrafficBytes(lastDiff, currentBucket - 1, NetworkCapabilities.TRANSPORT_WIFI);
            long tmpWifiBytes = lastWifiBytes - activeWifiBytes;

            activeWifiBucket = queryTrafficBytes(currentBucket, currentTime, NetworkCapabilities.TRANSPORT_WIFI);
            if (tmpWifiBytes < 1024) {
                periodWifiBytes = activeWifiBucket;
            } else {
                periodWifiBytes = tmpWifiBytes + activeWifiBucket;
            }
            activeWifiBytes = activeWifiBucket;
        }

        // While background is true the period goes to the back fields, otherwise to the front
        // fields.
        if (!background) {
            frontMobileBytes += periodMobileBytes;
            frontWifiBytes += periodWifiBytes;
        } else {
            backMobileBytes += periodMobileBytes;
            backWifiBytes += periodWifiBytes;
        }
        if (ApmConfig.isDebugEnabled()) {
            Log2.d("NewTrafficStatisticsImp", CommonUtils.buildStringLongString("periodWifiBytes", periodWifiBytes, " periodMobileBytes:").append(periodMobileBytes)
                    .append(" mMobileBackBytes:").append(backMobileBytes).append(" mWifiBackBytes:").append(backWifiBytes).toString());
        }
        // Stamped only when an update actually ran, so the throttle measures from the last real
        // update.
        lastUpdateTime = currentTime;
    }

    @Override
    public void init() {
        // Reads the system's per-uid bucket length from global settings. The default is 2 hours on
        // Android R and later and 1 hour before; the default is also used when there is no app
        // context.
        Context context = ApmConfig.appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context != null) {
                bucketDuration = Settings.Global.getLong(context.getContentResolver(), "netstats_uid_bucket_duration", 2 * AlarmManager.INTERVAL_HOUR);
            } else {
                bucketDuration = 2 * AlarmManager.INTERVAL_HOUR;
            }
        } else {
            if (context != null) {
                bucketDuration = Settings.Global.getLong(context.getContentResolver(), "netstats_uid_bucket_duration", AlarmManager.INTERVAL_HOUR);
            } else {
                bucketDuration = AlarmManager.INTERVAL_HOUR;
            }
        }
        AsyncEventManager asyncEventManager = AsyncEventManager.Holder.INSTANCE;
        // Baselines are taken at once on the light-weight thread; otherwise they are posted to it.
        if (asyncEventManager.isOnLightWeightThread()) {
            initTrafficData();
        } else {
            asyncEventManager.post(new Runnable() {
                @Override
                public void run() {
                    initTrafficData();
                }
            });
        }
    }
}

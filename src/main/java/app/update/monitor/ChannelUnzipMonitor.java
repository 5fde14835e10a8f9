/*
 * Records unzip progress per channel. At attempt start it marks the channel successful and stamps
 * unzipStartTime. On an attempt error it clears the flag, restamps the time and keeps the
 * throwable's message. The channel comes from the update package in the full package URL fetcher's
 * output, and the stats come from the registry entry for the interceptor's key.
 */
package app.update.monitor;

import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import app.update.monitor.stats.ChannelStats;
import gecko.debug.task.FullPackageUrlFetcher;

public final class ChannelUnzipMonitor extends RetryListener {

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.unzipSuccess = true;
        final long first = SystemClock.uptimeMillis();
        channelStats.unzipStartTime = first;
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.unzipSuccess = false;
        final long second = SystemClock.uptimeMillis();
        channelStats.unzipStartTime = second;
        // getMessage may return null, which is stored as it is.
        channelStats.unzipError = throwable.getMessage();
    }

}

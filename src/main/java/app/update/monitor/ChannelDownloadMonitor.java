/*
 * Tracks unzip results for each channel across retries of a chain step, using the update package
 * from the full package URL fetcher's output. The retry, attempt-error and attempt-end hooks all
 * write the same unzipSuccess, unzipStartTime and unzipError fields on the channel's stats, so
 * whichever fires last decides the flag and time. ChannelUnzipMonitor writes these same fields.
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

public final class ChannelDownloadMonitor extends RetryListener {


    @Override
    public <T> void onErrorRetry(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.unzipSuccess = false;
        final long second = SystemClock.uptimeMillis();
        channelStats.unzipStartTime = second;
        channelStats.unzipError = throwable.getMessage();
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
        channelStats.unzipError = throwable.getMessage();
    }

    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        // Completion marks the channel successful and stamps unzipStartTime with the end time, for
        // example 5200 for an attempt ending at uptime 5200. It leaves any earlier unzipError in
        // place.
        channelStats.unzipSuccess = true;
        final long first = SystemClock.uptimeMillis();
        channelStats.unzipStartTime = first;
    }

}

/*
 * Times and records prefetch outcomes per channel during a retrying chain step. Both hooks take
 * the update package from the full package URL fetcher's output and find that channel's stats
 * under the interceptor's key. They update prefetchSuccess and prefetchStartTime, and errors also
 * save the message.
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

public final class ChannelPrefetchMonitor extends RetryListener {

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        // The pair's second element must be an UpdatePackage, or the cast throws
        // ClassCastException before any stats are touched.
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.prefetchSuccess = true;
        final long first = SystemClock.uptimeMillis();
        channelStats.prefetchStartTime = first;
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair packagePair =
                chain.getOutputForType(FullPackageUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.prefetchSuccess = false;
        // uptimeMillis counts from boot and leaves out deep sleep, so stored times can be compared
        // only within one boot.
        final long second = SystemClock.uptimeMillis();
        channelStats.prefetchStartTime = second;
        channelStats.prefetchError = throwable.getMessage();
    }


}

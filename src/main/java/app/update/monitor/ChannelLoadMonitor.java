/*
 * Keeps a per-channel success flag and error message for a chain step. The channel is picked by
 * the update package from the patch URL fetcher's output, and the registry entry by the
 * interceptor's key. The attempt-start hook marks the channel successful, and the attempt-error
 * hook clears the flag and stores the throwable's message.
 */
package app.update.monitor;

import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import app.update.monitor.stats.ChannelStats;
import gecko.debug.task.PatchUrlFetcher;

public final class ChannelLoadMonitor extends RetryListener {

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair packagePair =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        // The lookup has two levels: first the registry entry for this interceptor's key, then the
        // stats for the package's channel.
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.success = true;
        final long first = SystemClock.uptimeMillis();
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair packagePair =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.success = false;
        final long second = SystemClock.uptimeMillis();
        channelStats.errorMessage = throwable.getMessage();
    }

}

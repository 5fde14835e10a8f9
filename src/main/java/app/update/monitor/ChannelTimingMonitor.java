/*
 * Writes the generic success flag, start time and error message on a channel's stats around each
 * attempt of a chain step. The update package from the patch URL fetcher's output picks the
 * channel, and the interceptor's key picks the registry entry. ChannelLoadMonitor writes the same
 * success and errorMessage fields.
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

public final class ChannelTimingMonitor extends RetryListener {

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair result =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) result.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        // The flag is set true at start, so it still reads true after an attempt that raises no
        // error.
        channelStats.success = true;
        final long first = SystemClock.uptimeMillis();
        channelStats.startTime = first;
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair result =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) result.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.success = false;
        final long second = SystemClock.uptimeMillis();
        // If an attempt starts at uptime 1000 and fails at 1300, startTime ends as 1300 with
        // success false.
        channelStats.startTime = second;
        channelStats.errorMessage = throwable.getMessage();
    }

}

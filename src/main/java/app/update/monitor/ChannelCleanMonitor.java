/*
 * Records per-channel clean outcomes in a shared stats registry while a retrying chain runs. Each
 * hook reads the update package from the patch URL fetcher step's output and looks up that
 * channel's stats under the interceptor's key. It then writes a success flag and a timestamp, plus
 * the error message on failure.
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

public final class ChannelCleanMonitor extends RetryListener {

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair packagePair =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        // Success is set when the attempt starts and stays true unless onAttemptError later clears
        // it for this channel.
        channelStats.cleanSuccess = true;
        final long first = SystemClock.uptimeMillis();
        channelStats.cleanStartTime = first;
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable throwable) {
        Pair packagePair =
                chain.getOutputForType(PatchUrlFetcher.class);
        UpdatePackage updatePackage = (UpdatePackage) packagePair.second;
        ChannelStats channelStats = StatsRegistry.get(interceptor.key)
                .getChannelStats(updatePackage.getChannel());
        channelStats.cleanSuccess = false;
        channelStats.cleanError = throwable.getMessage();
        final long second = SystemClock.uptimeMillis();
        // cleanStartTime is overwritten with the failure time. An attempt that starts at uptime
        // 1000 and fails at 1250 leaves 1250.
        channelStats.cleanStartTime = second;
    }

}

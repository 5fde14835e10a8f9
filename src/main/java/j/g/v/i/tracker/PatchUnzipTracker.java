/*
 * Records unzip timing and failures for a merged patch directly on the channel's ChannelInfo. Each
 * hook reads PatchUrlFetcher's output from the chain to get the channel, then fetches that
 * ChannelInfo from the store for the interceptor's app id. Attempt errors go to
 * patchMergedUnZipErr, while an error that leads to a retry goes to patchedRenameErr. Every write
 * replaces the previous value, so only the latest attempt of each kind is kept.
 */
package j.g.v.i.tracker;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.model.UpdatePackage;

import app.debuginfo.ChannelInfoStore;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import gecko.debug.task.PatchUrlFetcher;

public class PatchUnzipTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        // pair.second must be non-null, since its channel picks the ChannelInfo every hook here
        // updates.
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Stack trace text of the latest failed attempt; earlier ones are overwritten.
        channelInfo.patchMergedUnZipErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Re-stamped per attempt, so after retries it marks the last attempt's start.
        channelInfo.patchMergedUnZipStart = System.currentTimeMillis();
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        channelInfo.patchMergedUnZipEnd = System.currentTimeMillis();
    }

    @Override
    public <T> void onErrorRetry(Chain<T> chain, Interceptor interceptor, Throwable e) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Written on retry instead of patchMergedUnZipErr, keeping the retry's stack trace apart
        // from the attempt error field.
        channelInfo.patchedRenameErr = Log.getStackTraceString(e);
    }
}

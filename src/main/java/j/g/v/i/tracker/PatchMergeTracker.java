/*
 * Stamps patch merge start and end times and the latest merge error on the channel's ChannelInfo.
 * Each hook reads the UpdatePackage from PatchUrlFetcher's chain output to get the channel, then
 * fetches that ChannelInfo from the store for the interceptor's app id. One value per field is
 * kept per channel, and each call overwrites it.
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

public class PatchMergeTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // The stack trace text of this failure replaces any previous patchMergeErr.
        channelInfo.patchMergeErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Re-stamped on every attempt, so after retries it holds the latest start.
        channelInfo.patchMergeStart = System.currentTimeMillis();
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Only a successful attempt sets this, so it stays unchanged while merges keep failing.
        channelInfo.patchMergeEnd = System.currentTimeMillis();
    }
}

/*
 * Stamps the patch merge check's start and end times and its latest error on the channel's
 * ChannelInfo. Each hook gets the channel from the UpdatePackage in PatchUrlFetcher's chain output
 * and looks the ChannelInfo up in the store for the interceptor's app id. The fields sit on
 * ChannelInfo itself, so one value per channel is kept and each attempt overwrites the last.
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

public class PatchMergeCheckTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Holds the text from Log.getStackTraceString, replacing any earlier check error.
        channelInfo.patchMergedCheckErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Re-stamped on each retry, so it marks the latest attempt's start.
        channelInfo.patchMergedCheckStart = System.currentTimeMillis();
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Set only on success, so a check that never succeeds leaves this at its earlier value.
        channelInfo.patchMergedCheckEnd = System.currentTimeMillis();
    }
}

/*
 * Records check start, end and error for a patch in the DownloadRecord that
 * CommonUtils.getItemOffset returns at offset -1 of the channel's patchDownloadRecord list. The
 * channel comes from the UpdatePackage that PatchUrlFetcher left in the chain, and the ChannelInfo
 * comes from the store for the interceptor's app id. No record is added here; PatchDownloadTracker
 * adds the entries of that list.
 */
package j.g.v.i.tracker;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.debugtool.data.ChannelInfo.DownloadRecord;
import com.bytedance.geckox.model.UpdatePackage;

import app.debuginfo.ChannelInfoStore;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import app.util.CommonUtils;
import gecko.debug.task.PatchUrlFetcher;

public class PatchCheckTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        // Requires PatchUrlFetcher's output in the chain, with a non-null UpdatePackage whose
        // channel selects the ChannelInfo.
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // All three hooks use offset -1 on the same list, so they share one record.
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.patchDownloadRecord, -1);
        // Replaced on each failure, so only the last error's stack trace survives.
        itemOffset.checkErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.patchDownloadRecord, -1);
        // Re-stamped on every attempt, so after retries it holds the latest attempt's start.
        itemOffset.checkStart = System.currentTimeMillis();
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(PatchUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.patchDownloadRecord, -1);
        // Stamped on success; together with checkStart it brackets the check on the shared record.
        itemOffset.checkEnd = System.currentTimeMillis();
    }
}

/*
 * Records check timings and the check error for a full package in one DownloadRecord of its
 * channel's fullDownloadRecord list. Each hook reads the Pair that FullPackageUrlFetcher left in
 * the chain, finds the ChannelInfo for the package's channel in the store for the interceptor's
 * app id, and edits the record that CommonUtils.getItemOffset returns for offset -1. No record is
 * created here; entries in that list are added by FullDownloadTracker.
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
import gecko.debug.task.FullPackageUrlFetcher;

public class FullCheckTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        // The chain must already hold FullPackageUrlFetcher's output; pair.second must be non-null
        // because its channel selects the ChannelInfo to edit.
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // All three hooks pass the same offset, -1, on the same list, so error, start and success
        // stamps land on one shared record.
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.fullDownloadRecord, -1);
        // Stores the full stack trace text of this failure, replacing any earlier checkErr on that
        // record.
        itemOffset.checkErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.fullDownloadRecord, -1);
        itemOffset.checkEnd = System.currentTimeMillis();
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        DownloadRecord itemOffset = CommonUtils.getItemOffset(channelInfo.fullDownloadRecord, -1);
        itemOffset.checkStart = System.currentTimeMillis();
    }
}

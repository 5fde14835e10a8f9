/*
 * Keeps one DownloadRecord per full package URL so each URL's download start, end and last error
 * can be read from its channel's ChannelInfo. Every hook takes the Uri and UpdatePackage that
 * FullPackageUrlFetcher placed in the chain, finds the ChannelInfo for that package's channel in
 * the store for the interceptor's app id, and looks the URL up with findRecord. Start and success
 * create the record when it is missing, while an error for a URL with no record is dropped.
 */
package j.g.v.i.tracker;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.debugtool.data.ChannelInfo.DownloadRecord;
import com.bytedance.geckox.model.UpdatePackage;

import app.debuginfo.ChannelInfoStore;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import gecko.debug.task.FullPackageUrlFetcher;

import java.util.List;

/**
 * Tracks full package downloads in the fullDownloadRecord list of the channel's ChannelInfo, one
 * DownloadRecord per URL, keyed by URL.
 */
public class FullDownloadTracker extends RetryListener {
    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {

    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
        // pair.first is the download Uri whose string form is the lookup key; pair.second supplies
        // the channel name.
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // A failed attempt never adds a record: if no entry exists for this URL, the error text is
        // discarded.
        DownloadRecord recordForUrl = findRecord(channelInfo.fullDownloadRecord, pair.first.toString());
        if (recordForUrl != null)
            recordForUrl.downloadErr = Log.getStackTraceString(e);
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Adds a record for this URL if none exists yet, then stamps its start time.
        DownloadRecord recordForUrl = findRecord(channelInfo.fullDownloadRecord, pair.first.toString());
        if (recordForUrl == null) {
            recordForUrl = new DownloadRecord();
            recordForUrl.url = pair.first.toString();
            // New records are appended, so the list keeps the order in which URLs were first seen.
            channelInfo.fullDownloadRecord.add(recordForUrl);
        }
        // Overwritten on each attempt, so a retried URL keeps only its latest start time.
        recordForUrl.downloadStart = System.currentTimeMillis();
    }

    /**
     * Returns the first record whose url equals the given string, or null when the list is null or
     * nothing matches. Records with a null or empty url are skipped. A null url argument never
     * matches, since equals on a non-empty string returns false for null. If two records share one
     * URL, the earlier one wins: in [a, b, a2] with a2.url equal to a.url, a lookup by that URL
     * returns a.
     */
    public final DownloadRecord findRecord(List<DownloadRecord> records, String url) {
        if (records == null)
            return null;
        for (DownloadRecord record : records) {
            if (!TextUtils.isEmpty(record.url) && record.url.equals(url)) {
                return record;
            }
        }
        return null;
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
        Pair<Uri, UpdatePackage> pair = chain.getOutputForType(FullPackageUrlFetcher.class);
        ChannelInfo channelInfo = ChannelInfoStore.getInstance(interceptor.appId)
                .getChannelInfo(pair.second.getChannel());
        // Reuses the record for this URL, adding one only if none exists yet.
        DownloadRecord record = findRecord(channelInfo.fullDownloadRecord, pair.first.toString());
        if (record == null) {
            record = new DownloadRecord();
            record.url = pair.first.toString();
            // Added here too, so a success reported without a prior start still leaves a record
            // holding its end time.
            channelInfo.fullDownloadRecord.add(record);
        }
        // Like downloadStart, this is overwritten if the same URL succeeds again.
        record.downloadEnd = System.currentTimeMillis();
        // Also copies the package's channel name into the ChannelInfo, which the start and error
        // hooks leave untouched.
        channelInfo.channel = pair.second.getChannel();
    }

}

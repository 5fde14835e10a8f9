/*
 * Writes a snapshot of every ChannelInfo in the store for the interceptor's app id to the
 * GeckoConfig2 given at construction. It writes once when an attempt ends and again on each error
 * retry. It keeps no state of its own beyond that target, so each write reads the store afresh and
 * reflects whatever the other trackers have recorded by then.
 */
package j.g.v.i.tracker;

import com.bytedance.geckox.debugtool.data.ChannelInfo;

import app.debuginfo.ChannelInfoDumper;
import app.debuginfo.ChannelInfoStore;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import j.g.gecko.GeckoConfig2;

import java.util.List;

public class ChannelReportTracker extends RetryListener {
    /**
     * Target passed to ChannelInfoDumper.writeChannelInfos on every write; it is set only by the
     * constructor and is never read here for anything else.
     */
    public GeckoConfig2 listener;

    public ChannelReportTracker(GeckoConfig2 listener) {
        this.listener = listener;
    }

    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {
        // The list is fetched anew on each call, so the written snapshot includes any fields other
        // trackers stamped during this attempt.
        List<ChannelInfo> channelInfos = ChannelInfoStore.getInstance(interceptor.appId)
                .getAllChannelInfos();
        ChannelInfoDumper.writeChannelInfos(listener, channelInfos);
    }

    /**
     * Left empty: a failed attempt writes nothing here, and only onAttemptEnd and onErrorRetry
     * pass the snapshot on.
     */
    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {

    }

    @Override
    public <T> void onErrorRetry(Chain<T> chain, Interceptor interceptor, Throwable e) {
        // Same write as onAttemptEnd, so a retry also leaves an up-to-date dump before the next
        // attempt starts.
        List<ChannelInfo> channelInfos = ChannelInfoStore.getInstance(interceptor.appId)
                .getAllChannelInfos();
        ChannelInfoDumper.writeChannelInfos(listener, channelInfos);
    }
}

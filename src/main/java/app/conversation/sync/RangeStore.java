package app.conversation.sync;

import android.util.Pair;

import java.util.concurrent.Callable;

import im.link.ConfigProvider;
import im.session.base.ImContext;

/**
 * Once the first first sync of the process completes: stores the create-time range of the messages
 * it brought for its inbox and marks the context's init done.
 */
public class RangeStore implements Callable<Boolean> {

    private final InitHandler handler;

    public RangeStore(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public Boolean call() {
        ImContext context = ImContext.getInstance();
        Pair<Long, Long> range = context.convSync.getSyncRange(handler.inboxType);
        if (range != null && range.first <= range.second) {
            ConfigProvider provider = ConfigProvider.getInstance();
            ConfigProvider.store.putLong(provider.buildKey(handler.inboxType, "im_init_range_start"), range.first);
            ConfigProvider.store.putLong(provider.buildKey(handler.inboxType, "im_init_range_end"), range.second);
        }
        context.initDone = true;
        return true;
    }
}

package app.conversation.sync;

import android.os.SystemClock;
import android.util.Pair;

import app.im.proto.request.MessagesPerUserInitV2Body;
import app.im.request.RequestItem;
import app.msg.index.ImDatabaseDao;
import im.link.ConfigProvider;
import im.session.base.ImContext;
import im.task.Callback2;

/**
 * After a page saved by AppInitParams (pages pulled side by side; the next page was already asked
 * for): widens the inbox's range, and on the last page or a failed one completes the first sync as
 * the one-by-one pull does (state 2 done, 1 failed).
 */
public class AppTokenCallback implements Callback2<Pair<Long, Long>> {

    private final InitHandler handler;
    private final long startTime;
    private final boolean success;
    private final MessagesPerUserInitV2Body body;
    private final RequestItem item;

    public AppTokenCallback(InitHandler handler, long startTime, boolean success, MessagesPerUserInitV2Body body, RequestItem item) {
        this.handler = handler;
        this.startTime = startTime;
        this.success = success;
        this.body = body;
        this.item = item;
    }

    @Override
    public void onSuccess(Pair<Long, Long> result) {
        handler.callbackDuration += SystemClock.uptimeMillis() - startTime;
        ImContext context = ImContext.getInstance();
        if (success && result != null) {
            context.convSync.updateSyncRange(handler.inboxType, result.first, result.second);
            if (body.has_more != null && body.has_more && body.next_cursor != null) {
                return;
            }
            ConfigProvider.store.putBoolean(ConfigProvider.getInstance().buildKey(handler.inboxType, "im_init"), true);
            context.convSync.setInitState(handler.inboxType, 2);
        } else {
            context.convSync.setInitState(handler.inboxType, 1);
        }
        handler.onInitComplete(true, true);
        ImDatabaseDao.buildMonitorEvent(item, success).report();
    }
}

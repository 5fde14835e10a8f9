package app.conversation.sync;

import android.util.Pair;

import app.im.proto.request.MessagesPerUserInitV2Body;
import app.im.request.RequestItem;
import im.task.Task;

/**
 * Saves one first sync page off the main thread when pages are pulled side by side
 * (initConvListPullAsyncEnable): the page's message time range, or null for a failed page.
 */
public class AppInitParams implements Task<Pair<Long, Long>> {

    private final InitHandler handler;
    private final boolean success;
    private final RequestItem item;
    private final MessagesPerUserInitV2Body body;

    public AppInitParams(InitHandler handler, boolean success, RequestItem item, MessagesPerUserInitV2Body body) {
        this.handler = handler;
        this.success = success;
        this.item = item;
        this.body = body;
    }

    @Override
    public Pair<Long, Long> call() {
        return success ? handler.doInit(item.response.inbox_type, body, item.seqId) : null;
    }
}

/*
 * Pairs a push callback with a Handler that ChannelCreateTask posts results to. The handler is
 * assigned after construction and must be set before such a post.
 */
package push.notification;

import android.os.Handler;

import app.push.callback.PushCallback;

public class TaskHandlerHolder {
    public Handler handler;
    public final PushCallback dispatcher;

    public TaskHandlerHolder(PushCallback pushCallback) {
        this.dispatcher = pushCallback;
    }
}

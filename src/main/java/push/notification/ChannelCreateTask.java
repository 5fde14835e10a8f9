/*
 * Runs a load-complete check for a package and channel name, then posts the outcome to the
 * holder's handler. A passing check tells the adapter the channel is ready. Otherwise the
 * adapter's prepared NotificationChannel is created on the handler's thread. The holder's
 * dispatcher is cast to LoadCompleteCallback and the callback to FriendListAdapter, so both must
 * be those types. The handler must be set before run whenever a callback is given.
 */
package push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.Objects;

import app.sdk.push.callback.LoadCompleteCallback;
import app.push.callback.PushCallback;

public class ChannelCreateTask implements Runnable {
    public final String channelName;
    public final RostrumAction callback;
    public final String pkgName;
    public final TaskHandlerHolder holder;

    public ChannelCreateTask(TaskHandlerHolder taskHandlerHolder, String pkgName, String channelName, RostrumAction rostrumAction) {
        this.holder = taskHandlerHolder;
        this.pkgName = pkgName;
        this.channelName = channelName;
        this.callback = rostrumAction;
    }

    public void run() {
        PushCallback pushCallback = this.holder.dispatcher;
        String pkg = this.pkgName;
        String channel = this.channelName;
        LoadCompleteCallback loadCompleteCallback = (LoadCompleteCallback) pushCallback;
        Objects.requireNonNull(loadCompleteCallback);
        // A check that throws leaves this false, so the channel-creation branch runs.
        boolean result = false;
        try {
            result = loadCompleteCallback.check(pkg, channel);
        } catch (Throwable ignored) {
        }
        // With no callback nothing is posted and the check result is dropped.
        if (this.callback != null) {
            TaskHandlerHolder taskHandlerHolder = this.holder;
            // Copied into a final local so the posted Runnable can capture it.
            final boolean checked = result;
            taskHandlerHolder.handler.post(new Runnable() {
                public void run() {
                    if (checked) {
                        FriendListAdapter friendListAdapter = (FriendListAdapter) ChannelCreateTask.this.callback;
                        String name = ChannelCreateTask.this.channelName;
                        friendListAdapter.onChannelReady(name);
                        return;
                    }
                    // otherwise create the channel on the handler's thread
                    FriendListAdapter friendListAdapter = (FriendListAdapter) ChannelCreateTask.this.callback;
                    AppContext.ChannelDelegate delegate = friendListAdapter.delegate;
                    NotificationManager notificationManager = friendListAdapter.manager;
                    NotificationChannel notificationChannel = friendListAdapter.channel;
                    Objects.requireNonNull(delegate);
                    try {
                        // A failure here is swallowed, and this branch never calls onChannelReady.
                        notificationManager.createNotificationChannel(notificationChannel);
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }
}

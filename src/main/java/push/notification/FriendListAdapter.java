package push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Channel callback of a {@link ChannelCreateTask}: holds the channel to create and the delegate
 * told when it is ready.
 */
public class FriendListAdapter implements RostrumAction {
    public final AppContext.ChannelDelegate delegate;
    public final NotificationManager manager;
    public final NotificationChannel channel;

    public FriendListAdapter(AppContext.ChannelDelegate delegate, NotificationManager manager, NotificationChannel channel) {
        this.delegate = delegate;
        this.manager = manager;
        this.channel = channel;
    }

    public void onChannelReady(String channelName) {
        if (delegate != null) {
            delegate.onChannelReady(channelName);
        }
    }
}

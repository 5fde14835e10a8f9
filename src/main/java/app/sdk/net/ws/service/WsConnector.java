package app.sdk.net.ws.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bytedance.common.wschannel.model.IntegerParcelable;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.server.WsChannelService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands channel apps (message 0, "ws_app") and outgoing messages (message 5, "payload") to the
 * channel process's WsChannelService through its messenger. They wait, in order, until the
 * service is bound.
 */
public class WsConnector implements ServiceConnection {
    private final List<Message> pending = new ArrayList<>();
    private Messenger messenger;
    private boolean binding;

    public void applyParams(Context context, List<SsWsApp> apps) {
        for (SsWsApp app : apps) {
            Bundle data = new Bundle();
            data.putParcelable("ws_app", app);
            send(context, 0, data);
        }
    }

    /** Drops a channel (message 1, its id under "ws_app"): the channel process closes its connection. */
    public void removeApp(Context context, int channelId) {
        Bundle data = new Bundle();
        data.putParcelable("ws_app", new IntegerParcelable(channelId));
        send(context, 1, data);
    }

    public void sendMessage(Context context, WsChannelMsg msg) {
        Bundle data = new Bundle();
        data.putParcelable("payload", msg);
        send(context, 5, data);
    }

    private synchronized void send(Context context, int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.setData(data);
        pending.add(message);
        if (messenger != null) {
            drain();
        } else if (!binding) {
            binding = context.bindService(new Intent(context, WsChannelService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    private void drain() {
        while (!pending.isEmpty() && messenger != null) {
            try {
                messenger.send(pending.get(0));
                pending.remove(0);
            } catch (RemoteException e) {
                // the service died: the message waits for the next binding
                messenger = null;
            }
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        messenger = service != null ? new Messenger(service) : null;
        binding = false;
        drain();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        messenger = null;
    }
}

/*
 * Base bound service that, on create, initializes the channel registry with the application and a
 * null second argument, then exposes a Messenger whose incoming messages reach handleMsg through a
 * WeakHandler. handleMsg ignores every message here, so a subclass has to override it to act on
 * them.
 */
package com.bytedance.common.wschannel.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.bytedance.common.utility.collection.WeakHandler;

import ws.sdk.core.channel.ChannelRegistry;

public abstract class AbsMessengerService extends Service implements WeakHandler.IHandler {
    public WeakHandler weakHandler;
    public Messenger messenger;

    @Override
    public void handleMsg(Message message) {
    }

    @Override
    public void onCreate() {
        ChannelRegistry.init(getApplication(), null);
        weakHandler = new WeakHandler(this);
        messenger = new Messenger(weakHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Keeps one websocket channel client per channel id for the apps registered with it, and drives
 * those clients from handler messages. App objects live in channelState.apps, keyed by
 * WsChannelService.getAppId and guarded by the WsChannelService.class monitor; after each change
 * the map is handed back to appRegistry. Clients live in channelState.clients and are created,
 * removed and bulk-destroyed under lock. handleMsg copies each message and reposts its work to the
 * same handler, where connect, update, disconnect, state, network and send requests branch by
 * what. Most paths stop while channelSwitch reports disabled.
 */
package app.ws.registry;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.IntegerParcelable;
import com.bytedance.common.wschannel.model.SocketState;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.server.WsChannelService;

import app.common.StringUtils;
import app.download.PrivateApiManager;
import app.network.util.NetworkUtils;
import app.util.CommonUtils;
import app.ws.ChannelSettings;
import app.wschannel.client.ChannelClient;
import app.ws.channel.core.client.ChannelListener;
import app.ws.codec.CodecHolder;
import app.ws.codec.WireFrameCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ChannelManager implements WeakHandler.IHandler, ChannelSwitch.SwitchCallback {

    /**
     * Application context taken from the constructor argument; used for settings, event reporting
     * and client init.
     */
    public final Context         appContext;
    public final WeakHandler     handler;
    public final AppRegistry     appRegistry;
    public final ChannelRegistry channelState;
    public final ChannelListener eventReporter;
    public       ChannelSwitch   channelSwitch;
    /**
     * Guards creation, removal and bulk destruction of entries in channelState.clients; the apps
     * map uses the WsChannelService.class monitor instead.
     */
    public final Object lock = new Object();
    /**
     * Source of sequence ids for outgoing messages whose seqId is zero or negative; the first id
     * handed out is 1.
     */
    public AtomicLong messageIdCounter = new AtomicLong(0);
    /**
     * Set from arg1 of a what-2 message, true when arg1 is 1; read by buildStatePayload and
     * buildConnectParams.
     */
    public boolean background = false;

    /**
     * Requires a non-null context and channelSwitch; the callback is registered before the switch
     * is started.
     */
    public ChannelManager(Context context, Looper looper, AppRegistry registry, ChannelRegistry state, ChannelListener reporter, ChannelSwitch channelSwitch) {
        this.appContext = context.getApplicationContext();
        this.handler = new WeakHandler(looper, this);
        this.appRegistry = registry;
        this.channelState = state;
        this.eventReporter = reporter;
        this.channelSwitch = channelSwitch;
        this.channelSwitch.registerCallback(this);

        // Starting the switch and the first round of connections are posted, so they run on the
        // handler's looper after the constructor returns.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                channelSwitch.start();
                connectApps(appRegistry.getApps());
            }
        });
    }

    /**
     * Builds an encoded frame with an empty body and a single IsBackground header, which is "0"
     * while background is true and "1" otherwise. Shared by the what-2 branch of handleMsg and by
     * StateSyncTask.
     */
    public byte[] buildStatePayload() {
        Map<String, String> headers = new HashMap<>();
        byte[] payload = new byte[0];
        headers.put("IsBackground", background ? "0" : "1");
        ArrayList<WsChannelMsg.MsgHeader> wsHeaders = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            WsChannelMsg.MsgHeader header = new WsChannelMsg.MsgHeader();
            header.key = entry.getKey();
            header.value = entry.getValue();
            wsHeaders.add(header);
        }

        WsChannelMsg msg = new WsChannelMsg(Integer.MAX_VALUE, 0, 1008601, 9000, 4, wsHeaders, "pb", "pb", payload, null);
        // The cast throws ClassCastException if the default codec is not a WireFrameCodec.
        return ((WireFrameCodec) CodecHolder.defaultCodec).encode(msg);
    }

    /**
     * Replaces the stored app and pushes fresh connect parameters to its client, but only when the
     * switch is enabled, a client exists for the app's channel id, and the app differs from the
     * stored one or the client is disconnected. Example: an equal app with a connected client
     * changes nothing. Every Throwable is swallowed.
     */
    public final void updateApp(final IWsApp app) {
        Logger.debug();
        int appId = WsChannelService.getAppId(app);
        if (!isEnabled()) {
            return;
        }
        try {
            // The client is looked up by app.getChannelId(), while apps is keyed by the value from
            // WsChannelService.getAppId(app).
            final IWsChannelClient client = channelState.clients.get(app.getChannelId());
            boolean needUpdate = false;
            synchronized (WsChannelService.class) {
                final IWsApp oldApp = channelState.apps.get(appId);
                if (client != null) {
                    if (!app.equals(oldApp) || !client.isConnected()) {
                        channelState.apps.put(appId, app);
                        appRegistry.setApps(channelState.apps);
                        needUpdate = true;
                    }
                }
            }

            // Called after the monitor is released, so the client's work does not hold
            // WsChannelService.class.
            if (needUpdate) {
                client.onParameterChange(buildConnectParams(app), app.getUrls());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Chooses under the WsChannelService.class monitor among three outcomes: no stored app means
     * store it and connect; an equal stored app with no client under that id means connect; a
     * different stored app goes to updateApp. An equal app that already has a client does nothing.
     * The connect work itself runs after the monitor is released.
     */
    public final void connectApp(IWsApp app) {
        int appId = WsChannelService.getAppId(app);
        if (!isEnabled()) {
            return;
        }

        {
            boolean connectApp = false;
            boolean updateApp = false;
            synchronized (WsChannelService.class) {
                final IWsApp oldApp = channelState.apps.get(appId);
                final IWsChannelClient client = channelState.clients.get(appId);
                if (oldApp != null && app.equals(oldApp)) {
                    if (client == null) {
                        connectApp = true;
                    }
                } else if (oldApp == null) {
                    channelState.apps.put(appId, app);
                    appRegistry.setApps(channelState.apps);
                    connectApp = true;
                } else {
                    updateApp = true;
                }
            }

            if (connectApp) {
                Logger.debug();

                IWsChannelClient client;
                // Checking and inserting under lock keeps a single client per channel id when two
                // callers connect the same channel at once.
                synchronized (lock) {
                    client = channelState.clients.get(app.getChannelId());
                    if (client == null) {
                        ChannelClient newClient = new ChannelClient(app.getChannelId(), eventReporter, handler);
                        newClient.init(appContext, newClient);

                        channelState.clients.put(app.getChannelId(), newClient);
                        client = newClient;
                    }
                }

                // An already-connected client is not reopened; the last recorded socket state, if
                // any, is replayed to the listener instead, and listener failures are swallowed.
                if (client.isConnected()) {
                    SocketState state = channelState.socketStates.get(app.getChannelId());
                    if (state != null) {
                        try {
                            eventReporter.onSocketStateChanged(client, state);
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    try {
                        Logger.debug();
                        // Opening failures are swallowed, leaving the client in the map
                        // unconnected.
                        client.openConnection(buildConnectParams(app), app.getUrls());
                    } catch (Throwable e) {
                    }
                }
            } else if (updateApp)  {
                updateApp(app);
            }
        }
    }

    /**
     * Collects the handshake fields from the app, with sdk_version 2 and platform 0 fixed. Missing
     * device_id, install_id or app_key are reported through reportMissingParam but still put in
     * the map as they are; a null extra is reported and sent as an empty string.
     */
    public final Map<String, Object> buildConnectParams(IWsApp app) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_key", app.getAppKey());
        params.put("fpid", app.getFpid());
        params.put("sdk_version", 2);
        params.put("platform", 0);
        params.put("app_version", app.getAppVersion());
        params.put("aid", app.getAppId());
        params.put("device_id", app.getDeviceId());
        params.put("iid", app.getInstallId());
        params.put("custom_headers", app.getHeaders());
        String extra = app.getExtra();
        if (extra == null) {
            reportMissingParam("extra");
            extra = "";
        }
        // With background sync on, is_background is appended to extra. Example: extra "a=1" with
        // background false gives "a=1&is_background=1"; an empty extra splits to one empty
        // element, so the result is just "is_background=1". The flag text is "0" while background
        // is true.
        if (ChannelSettings.getInstance(appContext).isBackgroundSyncEnabled()) {
            String[] paramList = extra.split("&");
            String newParam = CommonUtils.newBuilderWithText("is_background=").append(background ? "0" : "1").toString();
            if (paramList.length > 0 && !TextUtils.isEmpty(paramList[0])) {
                extra = CommonUtils.concatThree(extra, "&", newParam);
            } else {
                extra = newParam;
            }
        }
        params.put("extra", extra);
        if (app.getDeviceId() == null) {
            reportMissingParam("device_id");
        }

        if (app.getInstallId() == null) {
            reportMissingParam("install_id");
        }

        if (StringUtils.isEmptyString(app.getAppKey())) {
            reportMissingParam("app_key");
        }

        return params;
    }

    /**
     * Sends a wschannel_param_null event whose param_name entry names the missing field.
     */
    public final void reportMissingParam(String param) {
        Bundle params = CommonUtils.createStringBundle("param_name", param);
        NetworkUtils.sendEventV3(appContext, "wschannel_param_null", params);
    }

    public final boolean isEnabled() {
        return channelSwitch.isEnable();
    }

    /**
     * A true argument reconnects every app from appRegistry; false destroys each client, empties
     * the client map under lock, then empties the app map. socketStates is left as is, and
     * appRegistry is not given the cleared map on this path. Any Throwable is swallowed.
     */
    public void onProcessStateChanged(boolean background) {
        if (background) {
            connectApps(appRegistry.getApps());
        } else {
            try {
                synchronized (lock) {
                    for (Map.Entry<Integer, IWsChannelClient> entry : channelState.clients.entrySet()) {
                        IWsChannelClient client = entry.getValue();
                        if (client != null) {
                            client.destroy();
                        }
                    }
                    channelState.clients.clear();
                }
                channelState.apps.clear();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads key_enable_offline_detect from ChannelSettings, defaulting to false when the context
     * or settings are null. A null map or a disabled switch connects nothing and null entries are
     * skipped; each remaining app goes through connectApp.
     */
    public void connectApps(Map<Integer, IWsApp> apps) {
        boolean enable = false;
        if (appContext != null) {
            ChannelSettings settings = ChannelSettings.getInstance(appContext);
            if (settings != null) {
                enable = settings.store.getBoolean("key_enable_offline_detect", false);
            }
        }

        // With offline detection on, connect only when the config allows it and the network is active.
        if (enable) {
            if (PrivateApiManager.config.offlineDetect) {
                if (!NetworkUtils.isNetworkActive(appContext)) {
                    return;
                }
            } else {
                return;
            }
        }
        if (channelSwitch.isEnable() && apps != null) {
            for (IWsApp app : apps.values()) {
                if (app == null) {
                    continue;
                }
                connectApp(app);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // The copy is needed because the Looper recycles msg once handleMsg returns, while the
        // posted Runnable reads it later.
        final Message copy = Message.obtain(msg);
        Runnable realize = new Runnable() {
            @Override
            public void run() {
                // Disconnect requests (what 1) run even with the switch disabled; every other
                // message is dropped while it is off.
                boolean overrideFlag = copy.what == 1 || channelSwitch.isEnable();
                if (!overrideFlag) {
                    return;
                }

                try {
                    switch (copy.what) {
                        // app connect
                        case 0:
                            Bundle bundle = copy.getData();
                            // The class loader is set so the parcelled app can be unmarshalled;
                            // without it getParcelable may fail to find the class.
                            bundle.setClassLoader(SsWsApp.class.getClassLoader());
                            Parcelable connectApp = bundle.getParcelable("ws_app");
                            if (connectApp instanceof IWsApp) {
                                connectApp((IWsApp) connectApp);
                            }
                            break;
                        // app disconnect
                        case 1: {
                            Bundle bundle1 = copy.getData();
                            bundle1.setClassLoader(SsWsApp.class.getClassLoader());
                            Parcelable disApp = bundle1.getParcelable("ws_app");
                            if (disApp instanceof IntegerParcelable) {
                                int appID = ((IntegerParcelable) disApp).value;
                                // Removes the app under the monitor and its client under lock,
                                // destroys the client outside the lock, then drops its recorded
                                // socket state, all by the id carried in the IntegerParcelable.
                                synchronized (WsChannelService.class) {
                                    channelState.apps.remove(appID);
                                    appRegistry.setApps(channelState.apps);
                                }
                                IWsChannelClient client;
                                synchronized (lock) {
                                    client = channelState.clients.remove(appID);
                                }
                                if (client != null) {
                                    Logger.debug();
                                    client.destroy();
                                }
                                channelState.socketStates.remove(appID);

                                Message delay = handler.obtainMessage(8, client);
                                handler.sendMessageDelayed(delay, 1000);
                            }
                            break;
                        }
                        // app state change
                        case 2:
                            int state = copy.arg1;
                            Logger.debug();
                            background = state == 1;
                            eventReporter.onConnecting();
                            // With the switch on, each client first gets the encoded state frame
                            // when background sync is enabled, built once and shared, then
                            // onAppStateChanged with the raw arg1. A failed send is printed and
                            // the loop moves on to the next client.
                            if (isEnabled()) {
                                Collection<IWsChannelClient> setChannelClient = channelState.clients.values();
                                if (ChannelSettings.getInstance(appContext).isBackgroundSyncEnabled()) {
                                    byte[] payload = buildStatePayload();
                                    for (IWsChannelClient client : setChannelClient) {
                                        try {
                                            client.sendMessage(payload);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                for (IWsChannelClient client : channelState.clients.values()) {
                                    if (client != null) {
                                        client.onAppStateChanged(state);
                                    }
                                }
                            }
                            break;
                        // network state change
                        case 3:
                            // Forwards arg1 unchanged to every non-null client.
                            int networkState = copy.arg1;
                            Logger.debug();
                            eventReporter.onConnecting();
                            if (isEnabled()) {
                                for (IWsChannelClient client : channelState.clients.values()) {
                                    if (client != null) {
                                        client.onNetworkStateChanged(networkState);
                                    }
                                }
                            }
                            break;
                        // app update
                        case 4:
                            Bundle bundle3 = copy.getData();
                            bundle3.setClassLoader(SsWsApp.class.getClassLoader());
                            Parcelable updateApp = bundle3.getParcelable("ws_app");
                            if (updateApp instanceof IWsApp) {
                                updateApp((IWsApp) updateApp);
                            }
                            break;
                        // send payload, 10 is the delayed retry
                        case 5:
                        case 10:
                            final boolean resend = copy.what == 10;
                            bundle = copy.getData();
                            bundle.setClassLoader(WsChannelMsg.class.getClassLoader());
                            Parcelable parcelable = bundle.getParcelable("payload");
                            if (!(parcelable instanceof WsChannelMsg)) {
                                return;
                            }
                            WsChannelMsg payload = (WsChannelMsg) parcelable;
                            // A message without a positive seqId gets the next counter value, so
                            // the first such message gets 1.
                            if (payload.seqId <= 0) {
                                payload.seqId = messageIdCounter.incrementAndGet();
                            }

                            int appId = payload.channelId;
                            // The client is looked up by the message's channelId; with no client
                            // the send is reported as failed at once.
                            final IWsChannelClient client = channelState.clients.get(appId);
                            if (client == null) {
                                eventReporter.onMessageSent(payload, false);
                            } else {
                                boolean ret = client.sendMessage(((WireFrameCodec) CodecHolder.defaultCodec).encode(payload));
                                final long resendDelay = ChannelSettings.getInstance(appContext).store.getLong("key_retry_send_msg_delay", 0L);

                                // A first attempt that fails with a positive
                                // key_retry_send_msg_delay is reposted as what 10 after that many
                                // milliseconds and not reported yet. The result is reported on
                                // success, when no retry is configured, or on the retry itself.
                                // Example: delay 500 and two failures give one report of false
                                // about 500 ms after the first try.
                                if (!ret && !resend && resendDelay > 0) {
                                    Message msg = Message.obtain(copy);
                                    msg.what = 10;
                                    handler.sendMessageDelayed(msg, resendDelay);
                                }

                                if (ret || resendDelay <= 0 || resend) {
                                    eventReporter.onMessageSent(payload, ret);
                                }
                            }
                            Logger.debug();
                            break;
                        case 9:
                            eventReporter.onDisconnected();
                            break;
                        case 8:
                            break;
                    }
                } catch (Throwable e) {
                }
            }
        };

        // The work runs later on this handler's looper, in posting order with the other queued
        // tasks.
        handler.post(realize);
    }
}

package j.g.a.g.ws

import android.content.Context
import app.info.AppUtil
import app.wschannel.callback.MessageListener
import app.ws.registry.ChannelRegistry
import app.sdk.net.ws.util.WsUtils
import com.bytedance.common.wschannel.WsConstants
import utils.ChannelConfig
import app.sdk.net.ws.ChannelRegistry as WsRegistry
import app.ws.state.ConnectEvent
import com.bytedance.common.wschannel.model.SsWsApp
import com.bytedance.common.wschannel.model.WsChannelMsg
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's side of the WebSocket channel: keeps the channel config, forwards app state and
 * close requests to the channel clients in [registry], and fans channel messages and connection
 * events out to the registered listeners.
 */
object WsMsgHelper : MessageListener {

    /** Channel app config and the clients that carry it. */
    @JvmField
    val registry = ChannelRegistry()

    private val msgListeners = CopyOnWriteArrayList<WsMsgListener>()

    @JvmField
    val connectListeners = CopyOnWriteArrayList<WsConnectListener>()

    /** The latest connection event; null until the channel reports one. */
    @JvmField
    var currentConnection: ConnectEvent? = null

    /** Collectors of connection events (set by the first collector that needs one). */
    @JvmField
    var connectFlow: MutableSharedFlow<ConnectEvent>? = null

    /**
     * Builds the channel app from the device ids, the login params and the frontier addresses and
     * channel of the package settings, replacing an earlier one, and hands it to the channel
     * process, which opens the long connection; this helper gets the channel's messages.
     */
    fun buildWsConfig(context: Context, loginParams: Map<String, String>?) {
        val app = SsWsApp()
        app.deviceId = AppUtil.getServerDeviceId()
        app.installId = AppUtil.getInstallId()
        if (loginParams != null) {
            app.headers.putAll(loginParams)
        }
        val settings = ChannelConfig.getInstance(context)
        settings.getConfigValue("frontier_urls")?.toString()?.split(",")?.let { app.urls.addAll(it) }
        app.channelId = settings.getConfigValue("frontier_channel_id")?.toString()?.toIntOrNull() ?: 0
        // the IM client sends on the channel it connected (imsync)
        j.g.x.ws.WsChannelClient.Holder.instance.channelId = app.channelId
        registry.apps.clear()
        registry.apps[app.channelId] = app
        // the IM client's wrapper hears the connection first-hand: a connection starts the IM link (imsync)
        WsConstants.setListener(app.channelId, j.g.x.ws.WsListenerWrapper(j.g.x.ws.WsChannelClient.Holder.instance, this))
        WsRegistry.connector.applyParams(context, WsUtils.buildParams(context, registry.apps))
    }

    fun addMsgListener(listener: WsMsgListener) {
        if (!msgListeners.contains(listener)) {
            msgListeners.add(listener)
        }
    }

    fun removeMsgListener(listener: WsMsgListener) {
        msgListeners.remove(listener)
    }

    /** 0 = foreground, 1 = background; passed on to every channel client. */
    fun sendBackgroundState(state: Int) {
        for (client in registry.clients.values) {
            client.onAppStateChanged(state)
        }
    }

    /** Stops every channel client and forgets them and the config. */
    fun closeConnection() {
        for (client in registry.clients.values) {
            client.stopConnection()
        }
        registry.clients.clear()
        for (channelId in registry.apps.keys) {
            WsRegistry.connector.removeApp(AppUtil.getContext(), channelId)
        }
        registry.apps.clear()
    }

    override fun onPayload(connectEvent: ConnectEvent?, payload: JSONObject?) {
        currentConnection = connectEvent
        val flow = connectFlow
        if (connectEvent != null && flow != null) {
            GlobalScope.launch { flow.emit(connectEvent) }
        }
        for (listener in connectListeners) {
            listener.onConnectEvent(connectEvent, payload)
        }
    }

    override fun onChannelMsg(channelMsg: WsChannelMsg?) {
        for (listener in msgListeners) {
            listener.onMessage(channelMsg)
        }
    }
}

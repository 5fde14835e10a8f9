/*
 * Adapts the app's device, login, network and websocket services to the ImConversationBase
 * callbacks that the IM session layer queries. Outgoing traffic takes one of two paths: sendHttp
 * wraps a request into an ApiClient call, and sendWs wraps raw bytes into a Packet on the IM
 * websocket service. Both paths copy the test-environment values from CommonSpStore when its
 * "X-USE-PPE" flag reads "1". Several overrides return fixed values, and the init and paging
 * callbacks only write debug logs.
 */
package app.im

import app.account.login.LoginService
import app.cache.CommonSpStore
import app.download.PrivateApiManager
import app.download.check.ApiClient
import app.party.message.Defaults
import app.im.event.IMLog
import app.im.network.RequestCallback
import app.im.network.SsResponseConverter
import app.info.AppUtil
import app.core.locator.PluginManager
import j.g.a.g.ws.WsServiceType
import com.bytedance.netkit.mime.BytesResponseBody
import app.net.model.Header2
import j.g.x.ws.WsChannelClient
import app.net.model2.Packet
import im.session.base.ImContext
import im.session.base.ImConversationBase
import app.im.request.http.HttpCallback
import app.im.request.http.HttpRequest
import app.im.model.Conversation
import app.im.model.Message2
import net.NetworkStatus

class ImClientBridge : ImConversationBase() {

    /**
     * The !! throws NullPointerException on a null argument. A conversation is valid only when it
     * is not waiting for info, not dissolved, has coreInfo and isMember is true.
     */
    override fun isValidConversation(conversation: Conversation?): Boolean {
        conversation!!
        return !conversation.isWaitingInfo && !conversation.isDissolved && conversation.coreInfo != null && conversation.isMember
    }

    /**
     * Falls back to an empty string when the server device id is null.
     */
    override fun getConversationId(): String = AppUtil.getServerDeviceId() ?: ""

    /**
     * Returns the same fixed value as getUnreadCount.
     */
    override fun getType(): Int = 6858

    /**
     * Writes the login service's sessionTimeout into the shared Defaults.INVALID_ID field before
     * returning it, so each call overwrites that global with the current value.
     */
    override fun getCreatedTime(): Long {
        Defaults.INVALID_ID = PluginManager.getApi(LoginService::class.java).sessionTimeout
        return Defaults.INVALID_ID
    }

    override fun getTitle(): String = ""

    override fun getAvatar(): String = ""

    /**
     * The result is whether the code runs in the main process.
     */
    override fun isDeleted(): Boolean = AppUtil.isInMainProcess()

    override fun isAtMe(): Boolean {

        val context = ImContext.getInstance().context
        // When the PrivateApiManager config is disabled, this reports true without checking the
        // network; otherwise the result is network availability for the IM context.
        return if (!PrivateApiManager.config.enabled) {
            true
        } else {
            NetworkStatus.isNetworkAvailable(context)
        }
    }

    /**
     * Reads the live connection state of the shared websocket client on each call.
     */
    override fun isWsAvailable(): Boolean = WsChannelClient.Holder.instance.isChannelConnected()

    override fun getUnreadCount(): Int = 6858

    override fun sendHttp(request: HttpRequest?, callback: HttpCallback?) {
        val spCache = CommonSpStore.instance
        // A null request is reported to the callback with code -1000 and empty strings, and no
        // network call is made; if the callback is also null, nothing happens.
        if (request == null) {
            callback?.onFailure(
                IllegalArgumentException("request cannot be null"),
                "",
                "",
                -1000
            )
            return
        }
        val body = BytesResponseBody(request.contentType, request.body)

        // The list stays empty unless the PPE flag is set.
        val headers = mutableListOf<Header2>()
        // Forward the test-environment headers while PPE is switched on
        if (spCache.getString("X-USE-PPE", "0").equals("1")) {
            // LinkedHashMap keeps X-TT-ENV ahead of X-USE-PPE in header order; an unset X-TT-ENV
            // is sent as an empty string.
            val ppeHeaders = LinkedHashMap<String, String>()
            ppeHeaders["X-TT-ENV"] = spCache.getString("X-TT-ENV", "")
            ppeHeaders["X-USE-PPE"] = spCache.getString("X-USE-PPE", "0")
            for (entry in ppeHeaders.entries) {
                headers.add(Header2(entry.key, entry.value))
            }
        }

        // URL, headers and converter are all set before execute; RequestCallback passes the
        // outcome on to the caller's HttpCallback.
        val call = ApiClient.wrapBody(body)
        call.setUrl(request.url)
        call.setHeaders(headers)
        call.setConverter(SsResponseConverter())
        call.execute(RequestCallback(callback))
    }

    /**
     * Unread counts from the session layer are dropped.
     */
    override fun setUnread(inbox: Int, unread: Int) {
    }

    /**
     * Only logs the init result; no state changes.
     */
    override fun updateStatus(inbox: Int, result: Int) {
        IMLog.logDebug("ClientBridge", "onIMInitResult inbox: $inbox, result: $result")
    }

    override fun updateTimeRange(inbox: Int, fromTimeInMills: Long, toTimeInMills: Long) {
        IMLog.logDebug(
            "ClientBridge",
            "onIMInitPageResult inbox: $inbox, fromTimeInMills: $fromTimeInMills"
        )
    }

    override fun addMessages(messages: MutableList<Message2>?) {

    }

    override fun removeMessage(delCount: Int) {
    }

    /**
     * The IM service id routes the packet to the IM channel, and method fills two Packet fields.
     */
    override fun sendWs(contentLength: Int, logId: Long, method: String?, body: ByteArray?) {
        val spCache = CommonSpStore.instance
        val packet = Packet(logId, 0, WsServiceType.IM.serviceId(), 1, method, method, body, contentLength)

        // Forward the test-environment headers while PPE is switched on
        if (spCache.getString("X-USE-PPE", "0").equals("1")) {
            // Here the PPE values go into packet.extras rather than HTTP headers, and they are
            // added before sendMessage.
            val ppeHeaders = LinkedHashMap<String, String>()
            ppeHeaders["X-TT-ENV"] = spCache.getString("X-TT-ENV", "")
            ppeHeaders["X-USE-PPE"] = spCache.getString("X-USE-PPE", "0")
            for (entry in ppeHeaders.entries) {
                val key = entry.key
                val value = entry.value
                packet.extras.put(key, value)
            }
        }

        // Sends without checking isWsAvailable first.
        WsChannelClient.Holder.instance.sendMessage(packet)
    }

}

/*
 * Holds the IM login flag and the websocket listener that turns IM-channel frames into decoded
 * responses. login builds the ws config, registers the listener, starts ImContext, attaches
 * conversation and cache listeners, installs the search text provider and submits MetaSyncTask;
 * ImLogoutHandler undoes this under the same lock. Each incoming frame is filtered by service id,
 * decoded, acknowledged to the server when it carries a start timestamp, and handed to the first
 * request manager entry that matches.
 */
package app.im

import android.os.SystemClock
import app.account.login.LoginService
import app.im.event.IMLog
import app.im.service.ConversationServiceImpl
import app.info.AppUtil
import app.core.locator.PluginManager
import j.g.a.g.ws.WsMsgHelper
import j.g.a.g.ws.WsMsgListener
import j.g.a.g.ws.WsServiceType
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.MsgReportType
import com.bytedance.im.core.proto.NetworkType
import app.hybrid.monitor.util.CommonUtils
import im.search.provider.ExecutorHolder
import im.search.provider.ProviderHolder
import app.im.service.MessageTextProvider
import conversation.cleanup.ConversationCacheListener
import conversation.cleanup.MessageCacheListener
import conversation.cleanup.MetaSyncTask
import im.session.base.ImContext
import app.im.core.sdk.event.NetworkEvent
import im.link.EventReporter
import im.session.internal.link.LinkCacheHolder
import im.link.LinkLog
import app.conversation.sync.MessageReporter
import im.session.internal.monitor.report.ReportRequest
import app.conversation.sync.RequestBase
import app.im.request.ErrorCodeException
import app.im.request.RequestManagerFactory
import app.im.request.manager.RequestManagerEntry
import app.msg.index.ImDatabaseDao
import app.im.model.ConversationManager
import app.im.model.MsgTraceStages
import app.im.model.TraceStruct
import app.im.proto.request.ImRequestBody
import app.im.proto.request.ImResponse
import app.im.proto.request.ClientACKRequestBody
import java.util.concurrent.Executors

object ImSessionManager {
    /**
     * Read and written only inside login and the logout branch, both of which lock on this object;
     * it blocks a second login.
     */
    @JvmField
    var loggedIn = false

    @JvmField
    val messageListener = object : WsMsgListener {

        override fun onMessage(channelMsg: WsChannelMsg?) {
            // Drops null frames and frames that belong to other websocket services.
            if (channelMsg == null || channelMsg.service != WsServiceType.IM.serviceId()) {
                return
            }

            val im = ImContext.getInstance()
            val encoding = channelMsg.payloadEncoding
            val body = channelMsg.getPayload()

            // Frames that arrive before ImContext is initialized are discarded without being
            // decoded.
            if (!im.isInitialized) {
                return
            }

            val manager = RequestManagerFactory.getInstance()
            val trace = TraceStruct(20)
            // Stage times use elapsedRealtimeNanos, which is monotonic; the second stage is
            // recorded only when decoding succeeds.
            trace.record(MsgTraceStages.gatewayStage, SystemClock.elapsedRealtimeNanos())
            var response: ImResponse? = null
            try {

                response = ImDatabaseDao.decodeResponse(encoding, body)
                trace.record(MsgTraceStages.beforeCallbackStage, SystemClock.elapsedRealtimeNanos())
            }
            catch (e: ErrorCodeException) {

                // Only ErrorCodeException is caught here: the failure is logged, a decode-error
                // counter is incremented, and a ws network event with success 0 is reported.
                // response then stays null, so the check below returns.
                e.printStackTrace()
                LinkLog.logWithThrowable("imsdk", "IMRequestQueueManager receive", e)
                ImDatabaseDao.logMonitorValue("im_pbdecode_error", "decode", 1f)

                val metric = HashMap<String, Any>()
                metric["error"] = e
                metric["error_stack"] = ImDatabaseDao.stackTraceToString(e)
                metric["success"] = 0
                EventReporter.report(NetworkEvent("network", "ws", metric, HashMap()))
            }

            if (response == null) {
                LinkLog.logWarn("receive response is null!")
                return
            }

            // A start timestamp means the server wants a client ACK, which echoes cmd, log_id and
            // the timestamp and adds the network type and the current wall-clock time.
            if (response.start_time_stamp != null) {

                MessageReporter.getInstance()
                val reporter: RequestBase<*> = ReportRequest()

                val networkType = NetworkType.fromValue(ImDatabaseDao.getNetworkType(ImContext.getInstance().context))
                val rostrumAction = ClientACKRequestBody.Builder()
                rostrumAction.cmd = response.cmd
                rostrumAction.network_type = networkType
                rostrumAction.start_time_stamp = response.start_time_stamp
                rostrumAction.log_id = response.log_id
                rostrumAction.report_time = System.currentTimeMillis()
                rostrumAction.report_type = MsgReportType.NOT_USE

                // For new-message notifications, the ACK also carries the server message id, but
                // only when both the notify body and its message are present.
                if (response.cmd.toInt() == IMCMD.NEW_MSG_NOTIFY.value) {

                    val notifyBody = response.body.has_new_message_notify
                    if (notifyBody != null) {
                        val notifyMsg = notifyBody.message

                        if (notifyMsg != null) {
                            rostrumAction.server_message_id = notifyMsg.server_message_id.toLong()
                        }

                    }

                }

                val builder = ImRequestBody.ImRequestBodyBuilder()
                builder.clientAckBody = rostrumAction.build()

                // The ACK goes to the response's inbox_type.
                reporter.send(response.inbox_type, builder.build(), null)
            }

            // Scans the entries in order and gives the response and trace to the first one whose
            // matches returns true, then returns; if none matches, the response is dropped.
            val iterator = manager.requestManagers.iterator()

            while (true) {
                var entry: RequestManagerEntry
                do {
                    if (!iterator.hasNext()) {
                        return
                    }

                    entry = iterator.next()
                } while (!entry.matches(response))

                entry.handler.sendRequest(response, trace)
                return
            }
        }
    }

    @Synchronized
    fun login() {
        IMLog.logDebug("IMInit", "loginIM")

        // Login needs both a non-empty device id and a non-empty install id and must not already
        // be logged in; otherwise it logs and returns without changing anything.
        if (AppUtil.getServerDeviceId().isNullOrEmpty() || AppUtil.getInstallId().isNullOrEmpty()) {
            IMLog.logError("IMInit", "loginIM error ")
            return
        } else if (loggedIn) {
            IMLog.logError("IMInit", "is loginIM")
            return
        }
        WsMsgHelper.buildWsConfig(
            CommonUtils.getAppContext(),
            PluginManager.getApi(LoginService::class.java).loginParams
        )
        WsMsgHelper.addMsgListener(messageListener)

        ImContext.getInstance().start()

        ConversationManager.getInstance().addListener(ConversationServiceImpl.conversationObserver)

        IMLog.logDebug("PiSearchService", "login")
        // the search database opens only while its text formatter is set
        ProviderHolder.provider = MessageTextProvider()
        ConversationManager.getInstance().addListener(ConversationCacheListener)

        LinkCacheHolder.listener = MessageCacheListener

        // Reuses the executor unless it is null or shut down, as it is after logout; MetaSyncTask
        // is submitted on every successful login.
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(MetaSyncTask)

        // Set only after every step has run; if a step throws, the flag stays false and the next
        // call repeats the registrations.
        loggedIn = true
    }
}

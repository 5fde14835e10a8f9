/*
 * Sends IM requests over a WebSocket or over HTTP, matches each reply to its waiting request by
 * sequence id, and passes results and server notifies to a callback handler. One HandlerThread
 * backs both sendHandler and receiveHandler, so every message handleMsg sees runs in order on that
 * one thread. The flow is enqueue (message 101), then the subclass doSend, then dispatchSend,
 * which picks WebSocket or HTTP. WebSocket replies come in through sendRequest and HTTP replies
 * through onHttpReceive; both post message 102. Matched requests leave pendingRequests and go to
 * postResult. The ws failure counters are shared state: enough exhausted WebSocket retries stop
 * WebSocket use for a while, and any WebSocket reply resets them.
 */
package app.im.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;

import im.session.base.ImErrorCodes;
import im.session.base.ImContext;
import im.session.base.RequestConfig;
import app.im.core.sdk.event.NetworkEvent;
import app.msg.index.ImDatabaseDao;
import app.conversation.sync.NewMsgNotifyHandler2;
import app.conversation.sync.NewP2PMsgNotifyBody;
import app.conversation.sync.NotifyBodyFactory;
import app.conversation.sync.RequestBase;
import app.conversation.sync.RequestCallback;
import app.conversation.sync.StrangerMsgNotifyBody;
import app.im.message.intercept.SendMsgInterceptor;
import app.im.request.http.HttpCallback;
import app.im.request.http.HttpRequest;
import app.im.request.http.HttpResponseBuilder;
import app.im.request.manager.NetworkStatusListener;
import im.link.EventReporter;
import im.link.JsonMapCodec;
import im.link.ImUtils;
import im.link.LinkLog;
import im.link.WeakMessageHandler;
import im.metrics.ReportManager;
import app.im.proto.request.ImRequest;
import app.im.proto.request.ImResponse;
import app.im.model.MsgTraceStages;
import app.im.model.ResponseEvent;
import app.im.model.TraceStruct;
import app.im.model.trace.TraceStep;
import app.im.model.trace.TraceTiming;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getName, doSend and retry; everything else here runs on the handler thread,
 * apart from enqueue, sendRequest and the HTTP callbacks.
 */
public abstract class BaseRequestManager implements RequestManager, WeakMessageHandler.MessageCallback {
    /**
     * Receives every result through postResult, with the message's what set to the item's cmd;
     * while it is null, results are dropped.
     */
    public WeakMessageHandler config;
    /**
     * Requests that are waiting for a reply. An item leaves this queue once, through cancelItem,
     * cancelAndNotify or handleTimeout, so each pending stay yields at most one posted result.
     */
    public final ConcurrentLinkedQueue<RequestItem> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Wall-clock start of the current ws failure counting window; zero when no failure has been
     * counted.
     */
    public long wsFailTime = 0L;
    /**
     * Number of ws sends whose retries ran out inside the current window; once it reaches
     * wsFailThreshold, dispatchSend routes sends to http.
     */
    public int wsFailCount = 0;
    /**
     * Wall-clock time at which wsFailCount reached the threshold; dispatchSend measures the
     * discard interval from it.
     */
    public long wsDiscardStartTime = 0L;
    /**
     * Carries send (101), retry (103) and timeout (105) messages; removeMessage and postDelayed
     * act only on this handler.
     */
    public WeakMessageHandler sendHandler;
    /**
     * Carries response messages (102); it shares the send handler's looper, so receiving never
     * runs at the same time as sending.
     */
    public WeakMessageHandler receiveHandler;
    /**
     * Read once in the constructor; when true, dispatchSend logs the cmd of each first attempt
     * through wsClient.
     */
    public final boolean logCmdEnabled;

    public BaseRequestManager() {
        // getName is called from this constructor, before any subclass field initializers run, so
        // it must not rely on subclass instance fields.
        final HandlerThread thread = new HandlerThread(this.getName());
        thread.start();
        this.sendHandler = new WeakMessageHandler(thread.getLooper(), this);
        this.receiveHandler = new WeakMessageHandler(thread.getLooper(), this);
        this.logCmdEnabled = ImContext.getInstance().getImConfig().debugConfig.logCmdUsage;
        LinkLog.logMessage(this.getTagPrefix(), "BaseRequestManager logCmd:" + this.logCmdEnabled);
    }

    public abstract String getName();

    /**
     * Read from ImContext on each call; dispatchSend checks it for null before reading thresholds.
     */
    public final RequestConfig getConfig() {
        return ImContext.getInstance().getImConfig().requestConfig;
    }

    /**
     * Empties only the queue; queued retry and timeout messages stay, though a timeout for an item
     * no longer pending does nothing.
     */
    public void clearPending() {
        this.pendingRequests.clear();
    }

    @Override
    public void setCallback(final WeakMessageHandler config) {
        this.config = config;
    }

    @Override
    public void enqueue(final RequestItem cmdinfo) {
        // The item is dropped with a log and no result posted if it or its request is missing, or
        // if its cmd is not above IMCMD_NOT_USED.
        boolean valid = cmdinfo != null && cmdinfo.request != null && cmdinfo.request.cmd.intValue() > IMCMD.IMCMD_NOT_USED.getValue();
        if (!valid) {
            LinkLog.logDebug(this.getClass().getSimpleName() + " send abort, item invalid:" + cmdinfo);
            return;
        }
        final RequestCallback callback = cmdinfo.callback;
        if (callback != null) {
            // Every non-null callback is assumed to be a SendMsgInterceptor. Any other type throws
            // ClassCastException here and in the other tracing blocks.
            final SendMsgInterceptor tracer = (SendMsgInterceptor) callback;
            // handlerSendTime is stamped only when isZeroSeq accepts the stored value; a value
            // already set is reported through throwOrLogError with the stage label.
            if (tracer.isZeroSeq(tracer.sendStore.handlerSendTime)) {
                tracer.sendStore.handlerSendTime = SystemClock.uptimeMillis();
                final long handlerSendTime = tracer.sendStore.handlerSendTime;
                final long createTime = tracer.imContext.createTime;
            } else {
                tracer.throwOrLogError("logHandlerSendTime");
            }
        }
        // The item goes to the handler thread as message 101, where handleMsg stamps
        // handleSendTime and calls doSend.
        final Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = cmdinfo;
        this.sendHandler.sendMessage(msg);
    }

    @Override
    public void handleMsg(final Message msg) {
        final Object obj = msg.obj;
        switch (msg.what) {
            case 101: {
                if (obj instanceof RequestItem) {
                    final RequestItem item = (RequestItem) obj;
                    final RequestCallback cb = item.callback;
                    if (cb != null) {
                        final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
                        if (tracer.isZeroSeq(tracer.sendStore.handleSendTime)) {
                            tracer.sendStore.handleSendTime = SystemClock.uptimeMillis();
                            final long handleSendTime = tracer.sendStore.handleSendTime;
                            final long handlerSendTime = tracer.sendStore.handlerSendTime;
                        } else {
                            tracer.throwOrLogError("logHandleWhatSendTime");
                        }
                    }
                    this.doSend(item);
                } else {
                    LinkLog.logInfo("BaseRequestManager receive what send:" + obj);
                }
                break;
            }
            // Scheduled by postDelayed after each ws send; the subclass retry decides whether to
            // send again.
            case 103: {
                if (obj instanceof RequestItem) {
                    final RequestItem item = (RequestItem) obj;
                    final RequestCallback cb = item.callback;
                    this.retry(item);
                } else {
                    LinkLog.logInfo("BaseRequestManager receive what retry:" + obj);
                }
                break;
            }
            case 105: {
                if (obj instanceof RequestItem) {
                    final RequestItem item = (RequestItem) obj;
                    // A timeout that arrives after the item has already been answered or cancelled
                    // finds nothing in the queue and is ignored.
                    if (this.pendingRequests.contains(item)) {
                        this.handleTimeout(item);
                    }
                }
                break;
            }
            case 102: {
                // arg1 is 1 for a response received over ws, 2 for one received over http
                boolean fromWs = msg.arg1 == 1;
                // Any ws reply proves the socket works, so all failure counters are cleared, which
                // also ends a running discard period.
                if (fromWs) {
                    this.wsFailCount = 0;
                    this.wsFailTime = 0L;
                    this.wsDiscardStartTime = 0L;
                }
                ImResponse resp = null;
                TraceStruct trace = null;
                long timeMills = 0L;
                RequestItem inboxItem = null;
                // There are three payload shapes: a ResponseEvent from sendRequest with its trace
                // and receive time, a bare ImResponse, or a RequestItem from onHttpReceive that
                // already carries its response.
                if (obj instanceof ResponseEvent) {
                    final ResponseEvent event = (ResponseEvent) obj;
                    resp = event.response;
                    trace = event.trace;
                    timeMills = event.uptimeMillis;
                } else if (obj instanceof ImResponse) {
                    resp = (ImResponse) obj;
                } else if (obj instanceof RequestItem) {
                    inboxItem = (RequestItem) obj;
                    resp = inboxItem.response;
                }
                // A response whose inbox_type appears in the configured inboxTypes is a sync
                // message and skips the pending lookup; for example, inboxTypes {0, 1} with
                // inbox_type 1 sets tempSyncMsg.
                boolean tempSyncMsg = false;
                if (resp != null && resp.inbox_type != null) {
                    if (ImContext.getInstance().getImConfig().inboxTypes != null) {
                        for (final int type : ImContext.getInstance().getImConfig().inboxTypes) {
                            if (type == resp.inbox_type) {
                                tempSyncMsg = true;
                                break;
                            }
                        }
                    }
                    if (!tempSyncMsg) {
                        Objects.requireNonNull(ImContext.getInstance().getImConfig());
                    }
                }
                if (!tempSyncMsg) {
                    // Every other response, including one arriving as a RequestItem, must match a
                    // pending item by sequence id. With no match it is logged and dropped here,
                    // before the notify check, and a null resp always ends up here.
                    inboxItem = this.findPendingItem(resp);
                    if (inboxItem == null) {
                        final StringBuilder builder = new StringBuilder("find response invalid:");
                        final String tag = ImUtils.TAG;
                        String json;
                        // A response that Gson cannot serialize is logged as an empty string, so
                        // the drop itself still proceeds.
                        try {
                            json = JsonMapCodec.gson.toJson(resp);
                        } catch (final Throwable e) {
                            LinkLog.logWithThrowable("imsdk", "toJson", e);
                            json = "";
                        }
                        LinkLog.logInfo(builder.append(json).toString());
                        break;
                    }
                }
                // Builds a stand-alone result item with seqId -1 for server notifies. A null resp,
                // a null cmd, an unknown cmd or a non-notify cmd leaves it null.
                RequestItem sysNotifyItem;
                if (resp != null) {
                    final Integer cmd = resp.cmd;
                    if (cmd != null) {
                        final IMCMD imcmd = IMCMD.fromValue(cmd);
                        if (imcmd != null) {
                            final int initialCode = ImErrorCodes.SUCCESS;
                            sysNotifyItem = new RequestItem(-1L, null);
                            sysNotifyItem.errorCode = initialCode;
                            sysNotifyItem.queue = null;
                            sysNotifyItem.response = resp;
                            final Integer statusCode = resp.status_code;
                            // A missing status_code becomes ImErrorCodes.SUCCESS (the protobuf
                            // default of an unset status). This overwrites initialCode.
                            sysNotifyItem.errorCode = statusCode != null ? statusCode.intValue() : ImErrorCodes.SUCCESS;
                            final Integer statusCode2 = resp.status_code;
                            sysNotifyItem.errorCode = statusCode2 != null ? statusCode2.intValue() : ImErrorCodes.SUCCESS;
                            final NotifyBodyFactory factory = NotifyBodyFactory.INSTANCE;
                            boolean isNotify;
                            // The three built-in notify cmds get their own session body; any other
                            // cmd is a notify only if a provider below creates a body.
                            if (imcmd == IMCMD.NEW_MSG_NOTIFY) {
                                sysNotifyItem.session = new NewMsgNotifyHandler2();
                                isNotify = true;
                            } else if (imcmd == IMCMD.STRANGER_NEW_MSG_NOTIFY) {
                                sysNotifyItem.session = new StrangerMsgNotifyBody();
                                isNotify = true;
                            } else if (imcmd != IMCMD.NEW_P2P_MSG_NOTIFY) {
                                isNotify = false;
                            } else {
                                sysNotifyItem.session = new NewP2PMsgNotifyBody();
                                isNotify = true;
                            }
                            // Providers are asked in order and the first non-null body wins. It
                            // replaces any built-in body and marks the item a notify even for cmds
                            // not listed above.
                            final List<NotifyBodyFactory.Provider> providers = NotifyBodyFactory.providers;
                            if (providers != null && !providers.isEmpty()) {
                                final Iterator<NotifyBodyFactory.Provider> iterator = NotifyBodyFactory.providers.iterator();
                                while (iterator.hasNext()) {
                                    final RequestBase body = iterator.next().create(imcmd, sysNotifyItem);
                                    if (body != null) {
                                        sysNotifyItem.session = body;
                                        isNotify = true;
                                        break;
                                    }
                                }
                            }
                            if (!isNotify) {
                                sysNotifyItem = null;
                            }
                        } else {
                            sysNotifyItem = null;
                        }
                    } else {
                        sysNotifyItem = null;
                    }
                } else {
                    sysNotifyItem = null;
                }
                // A notify is posted with the trace in requestError and handling stops here, so a
                // pending item matched above stays in pendingRequests.
                if (sysNotifyItem != null) {
                    ImDatabaseDao.logPb(resp.cmd, new StringBuilder("On Get Notify By WS: ").append(resp.cmd).toString(), resp);
                    sysNotifyItem.requestError = trace;
                    this.postResult(sysNotifyItem);
                    break;
                }
                // resp is non-null from here on, because a null resp never matches a pending item
                // and so breaks earlier.
                ImDatabaseDao.logPb(resp.cmd, new StringBuilder("On Get Response By NetType (").append(fromWs ? "WS" : "HTTP").append("): cmd:").append(resp.cmd).append(", sequence_id=").append(resp.sequence_id).toString(), resp);
                // inboxItem can still be null only for an inbox-typed response that did not arrive
                // as a RequestItem, so the lookup and duration metrics below run only on that
                // path.
                if (inboxItem == null) {
                    inboxItem = this.findPendingItem(resp);
                    if (inboxItem != null) {
                        if (!ImUtils.isReportOrBroadcast(resp.cmd)) {
                            LinkLog.logDebug("find local waiting request item : " + inboxItem);
                        }
                        // timeoutMillis holds the uptime of the first attempt, set in
                        // dispatchSend. A first send at 10000 answered at 10350 gives a duration
                        // of 350, and one ws send (retryCount 1) gives retry 0.
                        final long cost = SystemClock.uptimeMillis() - inboxItem.timeoutMillis;
                        final int retry = inboxItem.retryCount - 1;
                        final JSONObject alogExtra = new JSONObject();
                        try {
                            alogExtra.put("duration", cost);
                            alogExtra.put("retry", retry);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        if (!ImUtils.isReportOrBroadcast(resp.cmd)) {
                            ImDatabaseDao.logMonitor("im_ws_duration", alogExtra, null);
                        }
                        final HashMap categoryMap = new HashMap<>();
                        final HashMap metricsMap = new HashMap<>();
                        categoryMap.put("message_uuid", inboxItem.getClientMessageId());
                        categoryMap.put("duration", cost);
                        categoryMap.put("cmd", inboxItem.getCmd());
                        categoryMap.put("retry", retry);
                        categoryMap.put("success", 1);
                        categoryMap.put("logid", resp.log_id);
                        EventReporter.report(new NetworkEvent("network", "ws", categoryMap, metricsMap));
                        EventReporter.report(new RequestSuccessEvent(inboxItem, cost, true));
                        final RequestCallback callback = inboxItem.callback;
                        // Only a ResponseEvent carries a nonzero receive time, so this stamps the
                        // ws receive and handle times just for ws replies of traced requests.
                        if (fromWs && callback != null && timeMills != 0L) {
                            final SendMsgInterceptor tracer = (SendMsgInterceptor) callback;
                            if (tracer.isZeroSeq(tracer.sendStore.wsHandleTime)) {
                                final long handleSendTime = tracer.sendStore.handleSendTime;
                                tracer.sendStore.wsReceiveTime = timeMills;
                                tracer.sendStore.wsHandleTime = SystemClock.uptimeMillis();
                                final long wsHandleTime = tracer.sendStore.wsHandleTime;
                                final long wsReceiveTime = tracer.sendStore.wsReceiveTime;
                                final TraceTiming timing = tracer.sendStore;
                                // Server time is the beforeCallback stage minus the gateway stage
                                // from the trace, divided by 1000000; both stages must be present
                                // in innerStorage.
                                final long serverCost = (trace.innerStorage.get(MsgTraceStages.beforeCallbackStage).longValue()
                                        - trace.innerStorage.get(MsgTraceStages.gatewayStage).longValue()) / 1000000L;
                                Objects.requireNonNull(timing);
                                Objects.requireNonNull(tracer.sendStore);
                            } else {
                                tracer.throwOrLogError("logReceiveWs");
                            }
                        }
                    }
                }
                // Without a matching request there is nothing to complete.
                if (inboxItem == null) {
                    break;
                }
                final RequestCallback receiveCallback = inboxItem.callback;
                // For HTTP replies, the end of receive handling is stamped; its start was stamped
                // in onHttpReceive before the hop to this thread.
                if (!fromWs && receiveCallback != null) {
                    final SendMsgInterceptor tracer = (SendMsgInterceptor) receiveCallback;
                    if (tracer.isZeroSeq(tracer.sendStore.httpReceiveEndTime)) {
                        tracer.sendStore.httpReceiveEndTime = SystemClock.uptimeMillis();
                        final long httpReceiveEndTime = tracer.sendStore.httpReceiveEndTime;
                        final long httpReceiveStartTime = tracer.sendStore.httpReceiveStartTime;
                        Objects.requireNonNull(tracer.sendStore);
                    } else {
                        tracer.throwOrLogError("logReceiveHttpEnd");
                    }
                }
                // A missing status_code becomes ImErrorCodes.SUCCESS, as for notifies.
                inboxItem.response = resp;
                final Integer statusCode = resp.status_code;
                inboxItem.errorCode = statusCode != null ? statusCode.intValue() : ImErrorCodes.SUCCESS;
                // cancelled records the transport: true for a ws reply, false for an HTTP reply.
                inboxItem.cancelled = fromWs;
                // The result is posted only if the item is still pending, and its queued retry and
                // timeout are removed, so a late duplicate reply does nothing.
                this.cancelAndNotify(inboxItem);
                if (inboxItem.response != null && inboxItem.lastSendTime != 0L) {
                    // A reply to a request sent once over ws (retryCount 1, retryTimes 0) takes
                    // the register branch; a reply after any retry is only logged as discarded.
                    if (inboxItem.retryTimes <= 0 && inboxItem.retryCount <= 1) {
                        Objects.requireNonNull(ImContext.getInstance());
                        LinkLog.logDebug(this.getTagPrefix() + "postRequestTimestamp, should register timestamp listener");
                        break;
                    }
                    LinkLog.logDebug(this.getTagPrefix() + "postRequestTimestamp, discard result when retry");
                    break;
                }
                LinkLog.logDebug(this.getTagPrefix() + "postRequestTimestamp, client start timestamp is illegal");
                break;
            }
        }
    }

    /**
     * Reports error -1002 through postResult, after the item has left pendingRequests together
     * with its queued retry and timeout.
     */
    public void handleTimeout(final RequestItem item) {
        LinkLog.logDebug(this.getClass().getSimpleName() + " handleTimeOut" + item);
        this.removeMessage(103, item);
        this.removeMessage(105, item);
        // The item is removed before its error is posted, so a reply arriving later finds no
        // pending item and is dropped.
        this.pendingRequests.remove(item);
        this.failItem(item, -1002, "request time out");
    }

    /**
     * Removes a pending item together with its retry and timeout without posting any result; it
     * does nothing for an item that is not pending.
     */
    public void cancelItem(final RequestItem item) {
        if (this.pendingRequests.contains(item)) {
            this.removeMessage(103, item);
            this.removeMessage(105, item);
            this.pendingRequests.remove(item);
        }
    }

    /**
     * The contains check makes this idempotent: a second call for the same item, or a call after a
     * timeout, posts nothing.
     */
    public void cancelAndNotify(final RequestItem item) {
        if (this.pendingRequests.contains(item)) {
            this.removeMessage(103, item);
            this.removeMessage(105, item);
            this.pendingRequests.remove(item);
            this.postResult(item);
        }
    }

    /**
     * Builds an error response and posts it, but leaves pendingRequests untouched; callers that
     * need the item removed, like handleTimeout, remove it first.
     */
    public final void failItem(final RequestItem item, final int errorCode, final String msg) {
        if (item != null) {
            item.buildResponse(errorCode, msg);
            this.postResult(item);
        }
    }

    /**
     * The what field of the message is the item's cmd, so the callback handler can dispatch on the
     * command.
     */
    public final void postResult(final RequestItem item) {
        if (this.config != null) {
            final Message m = Message.obtain(this.config, item.getCmd());
            m.obj = item;
            this.config.sendMessage(m);
        }
    }

    public abstract void doSend(final RequestItem item);

    public abstract void retry(final RequestItem item);

    /**
     * Linear scan in queue order. The first item whose seqId equals the response's sequence_id
     * wins, and a response without a sequence_id matches nothing.
     */
    public final RequestItem findPendingItem(final ImResponse response) {
        if (response == null) {
            return null;
        }
        for (final RequestItem item : this.pendingRequests) {
            if (item.request != null && response.sequence_id != null && item.seqId == response.sequence_id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void sendRequest(final ImResponse response, final TraceStruct traceStruct) {
        if (response == null) {
            return;
        }
        final Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = new ResponseEvent(response, traceStruct, SystemClock.uptimeMillis());
        msg.arg1 = 1;
        this.receiveHandler.sendMessage(msg);
    }

    public String getTagPrefix() {
        return this.getClass().getSimpleName() + " ";
    }

    @Override
    public NetworkStatusListener getState() {
        return null;
    }

    /**
     * Decides the transport for one attempt: ws while it is usable and retries remain, otherwise
     * http. A ws send schedules its own retry.
     */
    public void dispatchSend(final RequestItem item) {
        if (item == null) {
            return;
        }
        // Only the first attempt has both counters at zero; it fixes timeoutMillis, so durations
        // in later metrics measure from the first send, not from the latest retry.
        if (item.retryCount <= 0 && item.retryTimes <= 0) {
            item.timeoutMillis = SystemClock.uptimeMillis();
            if (this.logCmdEnabled) {
                ImContext.getInstance().wsClient.logRegisterCmd(item);
            }
        }
        if (!ImUtils.isReportOrBroadcast(item.getCmd())) {
            LinkLog.logDebug(this.getTagPrefix() + "realSend " + item);
        }
        Objects.requireNonNull(ImContext.getInstance().getImConfig());
        final boolean wsAvailable = ImContext.getInstance().wsClient.isWsAvailable();
        boolean sendByHttp;
        // An item marked sent (after an encode result of -2004) never returns to ws, and neither
        // does any item while wsClient reports ws unavailable.
        if (!item.sent && wsAvailable) {
            boolean shouldDiscardWs = false;
            // Discard check. With threshold 3 and wsDiscardSeconds 60, once three failures are
            // counted every send goes by http for 60000 ms after wsDiscardStartTime, after which
            // the counters reset and ws is tried again. With wsDiscardSeconds 0, http is used
            // until a ws reply resets the counters.
            if (this.getConfig() != null && this.getConfig().wsFailThreshold > 0) {
                final RequestConfig config = this.getConfig();
                if (this.wsFailCount >= config.wsFailThreshold) {
                    final long wsDiscardInterval = config.wsDiscardSeconds * 1000;
                    if (wsDiscardInterval <= 0L || System.currentTimeMillis() - this.wsDiscardStartTime <= wsDiscardInterval) {
                        LinkLog.logDebug(this.getTagPrefix() + "shouldDiscardWs");
                        shouldDiscardWs = true;
                    } else {
                        LinkLog.logDebug(this.getTagPrefix() + "beyond wsDiscardInterval, resetWsFailStatus");
                        this.wsFailCount = 0;
                        this.wsFailTime = 0L;
                        this.wsDiscardStartTime = 0L;
                        shouldDiscardWs = false;
                    }
                }
            }
            if (!shouldDiscardWs) {
                final int realRetry = item.retryCount;
                // The ws attempt limit comes from item.priority and defaults to 3. With priority
                // 0, ws is used at retryCount 0, 1 and 2, and the dispatch at retryCount 3 goes by
                // http.
                int maxRealRetry = item.priority;
                if (maxRealRetry <= 0) {
                    Objects.requireNonNull(ImContext.getInstance().getImConfig());
                    maxRealRetry = 3;
                }
                if (realRetry < maxRealRetry) {
                    sendByHttp = false;
                } else {
                    // ws retries are used up: count a ws failure, then fall back to http
                    boolean shouldSendWsFail = false;
                    if (this.getConfig() != null && this.getConfig().wsFailThreshold > 0) {
                        shouldSendWsFail = true;
                    }
                    if (shouldSendWsFail) {
                        final RequestConfig config2 = this.getConfig();
                        if (config2 != null) {
                            final int wsFailThreshold2 = config2.wsFailThreshold;
                            final long wsFailCheckInterval = config2.wsFailCheckSeconds * 1000;
                            // Counting only happens below the threshold. With threshold 3 and a
                            // 30-second check interval, failures at 0 s, 10 s and 50 s give counts
                            // 1 and 2, then the third restarts the window at 50 s with count 1,
                            // because it came more than 30 s after wsFailTime.
                            if (this.wsFailCount < wsFailThreshold2) {
                                final long curTime = System.currentTimeMillis();
                                if (this.wsFailCount == 0) {
                                    this.wsFailTime = curTime;
                                } else if (wsFailCheckInterval > 0L && curTime - this.wsFailTime > wsFailCheckInterval) {
                                    this.wsFailCount = 0;
                                    this.wsFailTime = curTime;
                                    LinkLog.logDebug(this.getTagPrefix() + "checkWsFail, beyond wsFailCheckSeconds, recount mWsFailTime");
                                }
                                ++this.wsFailCount;
                                // Reaching the threshold starts the discard period and notifies
                                // ImContext once; later failures are not counted until the
                                // counters reset.
                                if (this.wsFailCount >= wsFailThreshold2) {
                                    LinkLog.logDebug(this.getTagPrefix() + "checkWsFail, detected ws fail");
                                    this.wsDiscardStartTime = curTime;
                                    Objects.requireNonNull(ImContext.getInstance());
                                    ImContext.getInstance().onWsFailDetected();
                                }
                            }
                        }
                    }
                    sendByHttp = true;
                }
            } else {
                sendByHttp = true;
            }
        } else {
            sendByHttp = true;
        }
        // Each attempt is recorded in pendingSends under a key: retryCount + 1 for ws and
        // (retryTimes + 1) * 10 for http. For example, the third ws attempt uses key 3 and the
        // first http attempt uses key 10, and putIfAbsent keeps the first record per key. A ws
        // retryCount above 10 is reported instead.
        if (item.callback != null) {
            final int retryCount = item.retryCount;
            final int retryTimes = item.retryTimes;
            final SendMsgInterceptor tracer = (SendMsgInterceptor) item.callback;
            if (!sendByHttp && retryCount > 10) {
                tracer.throwOrLogError("logBeforeRealSend,wsRetry is broken:" + retryCount);
            } else {
                final int handleWhat = sendByHttp ? ((retryTimes + 1) * 10) : (retryCount + 1);
                tracer.pendingSends.putIfAbsent(handleWhat, new TraceStep(retryCount, retryTimes, sendByHttp, wsAvailable, SystemClock.uptimeMillis()));
            }
        }
        if (sendByHttp) {
            this.sendByHttp(item);
        } else {
            try {
                // The request is rebuilt so that it carries the current ws retry count, and
                // item.request is replaced, so later sends start from this copy.
                final ImRequest.ImRequestBuilder builder = item.request.newBuilder();
                builder.retryCount = item.retryCount;
                final ImRequest cmd = builder.build();
                item.request = cmd;
                ImDatabaseDao.logPb(cmd.cmd, "Start Send Request By WS: cmd:" + cmd.cmd + ", sequenceId=" + item.seqId, cmd);
                this.reportSendByWs(item);
                final RequestCallback cb = item.callback;
                final int sentRetryCount = item.retryCount;
                if (cb != null) {
                    final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
                    // The trace checks look up the key recorded above (retryCount + 1) before and
                    // after encoding and after scheduling the retry.
                    if (tracer.pendingSends.get(sentRetryCount + 1) == null) {
                        tracer.throwOrLogError("logSendByWsBeforeEncode is null");
                    } else {
                        SystemClock.uptimeMillis();
                    }
                }
                // Encoding yields the String and byte array passed to sendWs; an
                // ErrorCodeException from encoding or sending skips the retry scheduling and is
                // handled in the catch block.
                final Pair result = ImDatabaseDao.encodeRequest(cmd);
                if (cb != null) {
                    final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
                    if (tracer.pendingSends.get(sentRetryCount + 1) == null) {
                        tracer.throwOrLogError("logSendByWsAfterEncode is null");
                    } else {
                        SystemClock.uptimeMillis();
                    }
                }
                // lastSendTime is wall-clock time; a reply later checks that it is nonzero before
                // logging the timestamp branch.
                item.lastSendTime = System.currentTimeMillis();
                ImContext.getInstance().wsClient.sendWs(cmd.cmd, cmd.sequence_id, (String) result.first, (byte[]) result.second);
                // Incremented after the send, so retryCount counts ws sends made; the limit check
                // above compares against this count on the next dispatch.
                ++item.retryCount;
                int maxRealRetry = item.priority;
                if (maxRealRetry <= 0) {
                    Objects.requireNonNull(ImContext.getInstance().getImConfig());
                    maxRealRetry = 3;
                }
                // maxRealRetry is at least 3 after the defaulting, so every ws send schedules a
                // retry message.
                if (maxRealRetry > 0) {
                    if (cb != null) {
                        final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
                        if (tracer.pendingSends.get(sentRetryCount + 1) == null) {
                            tracer.throwOrLogError("logSendByWsPostRetry is null");
                        } else {
                            SystemClock.uptimeMillis();
                        }
                    }
                    // The retry delay comes from item.flags and defaults to 1000 ms; when it
                    // fires, message 103 calls retry unless a reply or timeout has removed it
                    // first.
                    int waitTime = item.flags;
                    if (waitTime <= 0) {
                        Objects.requireNonNull(ImContext.getInstance().getImConfig());
                        waitTime = 1000;
                    }
                    this.postDelayed(103, item, waitTime);
                }
                Objects.requireNonNull(ImContext.getInstance().getImConfig());
            }
            catch (final ErrorCodeException exception) {
                // For -2004 the item switches permanently to http: sent blocks ws, retryCount
                // restarts at 0, and the queued ws retry is removed before sendByHttp runs.
                if (exception.getErrorCode() == -2004) {
                    item.sent = true;
                    item.retryCount = 0;
                    this.removeMessage(103, item);
                    this.sendByHttp(item);
                } else {
                    // Any other code completes the item with that error through cancelAndNotify,
                    // which posts only if the item is still pending.
                    item.errorCode = exception.getErrorCode();
                    this.cancelAndNotify(item);
                    if (!ImUtils.isReportOrBroadcast(item.getCmd())) {
                        LinkLog.logWithThrowable("imsdk", new StringBuilder("sendByWs cmd:").append(item.getCmd()).toString(), exception);
                    }
                    ImDatabaseDao.logMonitorValue("im_pb_encode_error", "" + item.getCmd(), 1.0f);
                }
                // A ws failure event is reported in both branches, with the duration measured from
                // the first attempt.
                final HashMap categoryMap = new HashMap<>();
                final HashMap metricsMap = new HashMap<>();
                categoryMap.put("message_uuid", item.getClientMessageId());
                categoryMap.put("duration", SystemClock.uptimeMillis() - item.timeoutMillis);
                categoryMap.put("error", exception);
                categoryMap.put("error_stack", ImDatabaseDao.stackTraceToString(exception));
                categoryMap.put("cmd", item.getCmd());
                categoryMap.put("success", 0);
                EventReporter.report(new NetworkEvent("network", "ws", categoryMap, metricsMap));
            }
        }
    }

    /**
     * A negative delay is treated as zero; nothing is scheduled without a send handler.
     */
    public void postDelayed(final int what, final RequestItem item, final long delay) {
        if (this.sendHandler != null) {
            final Handler sendH = this.sendHandler;
            final int n = what;
            long delayMillis = delay;
            if (delay < 0) {
                delayMillis = 0L;
            }
            final Message obtainMessage = sendH.obtainMessage(n);
            obtainMessage.obj = item;
            this.sendHandler.sendMessageDelayed(obtainMessage, delayMillis);
        }
    }

    public final void reportSendByWs(final RequestItem item) {
        // Counted only on the first attempt of a SEND_MESSAGE whose second argument is Boolean
        // true; a missing or shorter args array counts nothing.
        if (item.request != null && item.getCmd() == IMCMD.SEND_MESSAGE.getValue() && item.retryCount <= 0 && item.retryTimes <= 0) {
            final Object[] args = item.args;
            if (args == null || args.length <= 1) {
                return;
            }
            final Object param2 = args[1];
            if (param2 instanceof Boolean && (Boolean) param2) {
                ReportManager.getInstance().report(ClientMetricType.COUNTER, "send_msg_by_ws", 1L, null);
            }
        }
    }

    /**
     * Android removes only messages with this what whose obj is this same item, so other items'
     * retries and timeouts stay queued.
     */
    public void removeMessage(final int what, final RequestItem request) {
        if (this.sendHandler != null && request != null) {
            this.sendHandler.removeMessages(what, request);
        }
    }

    /**
     * Returns false after failing the item with -1019 when no host is set or the cmd has no path;
     * these failures leave the item in pendingRequests.
     */
    public boolean sendByHttp(final RequestItem item) {
        if (TextUtils.isEmpty(ImContext.getInstance().getImConfig().httpHost)) {
            LinkLog.logInfo("sendByHttp abort, httpHost invalid");
            this.failItem(item, -1019, "httpHost invalid");
            return false;
        }
        final ImRequest.ImRequestBuilder builder = item.request.newBuilder();
        // The HTTP request reports the total attempts: for example, three ws sends and no http
        // retry gives retryCount 3 + 0 = 3.
        builder.retryCount = item.retryCount + item.retryTimes;
        final ImRequest cmd = builder.build();
        item.request = cmd;
        final Integer cmdValue = cmd.cmd;
        HttpRequest.Builder wrapper = null;
        if (cmdValue != null) {
            try {
                final String path = ImDatabaseDao.getCmdPath(cmdValue);
                // The URL is the configured host followed by the per-command path from getCmdPath.
                final String url = ImContext.getInstance().getImConfig().httpHost + path;
                final HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
                requestBuilder.request.url = url;
                wrapper = requestBuilder;
            }
            catch (final Exception e) {
                // an unknown cmd leaves the request unset and is rejected below
            }
        }
        if (wrapper == null) {
            LinkLog.logInfo("sendByHttp abort, cmd invalid:" + cmdValue);
            this.failItem(item, -1019, "cmd invalid");
            return false;
        }
        final RequestCallback cb = item.callback;
        ImDatabaseDao.logPb(cmdValue, "Start Send Request By HTTP: cmd:" + cmdValue + ", sequenceId=" + item.seqId + ", path=" + wrapper.request.url, cmd);
        Objects.requireNonNull(ImContext.getInstance().getImConfig());
        wrapper.request.contentType = "application/x-protobuf";
        Objects.requireNonNull(ImContext.getInstance().getImConfig());
        // The protobuf-encoded request becomes the POST body, matching the application/x-protobuf
        // content type.
        final byte[] reqData = cmd.encode();
        final HttpRequest req = wrapper.request;
        req.body = reqData;
        item.lastSendTime = System.currentTimeMillis();
        if (cb != null) {
            final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
            // HTTP trace checks use the key (retryTimes + 1) * 10 that dispatchSend recorded for
            // this attempt.
            if (tracer.pendingSends.get((item.retryTimes + 1) * 10) == null) {
                tracer.throwOrLogError("logSendByHttpBeforeSend is null");
            } else {
                SystemClock.uptimeMillis();
            }
        }
        ImContext.getInstance().wsClient.sendHttp(req, new HttpCallback() {
            public void onFailure(final Exception e, final String method, final String url, final int retryCount) {
                // A transport failure still goes through the normal receive path: the built -1000
                // response reaches message 102, where the pending item is completed with that
                // code.
                item.buildResponse(-1000, e.getMessage());
                if (cb != null) {
                    final SendMsgInterceptor tracer = (SendMsgInterceptor) cb;
                    if (tracer.pendingSends.get((item.retryTimes + 1) * 10) == null) {
                        tracer.throwOrLogError("logSendByHttpFailure is null");
                    } else {
                        SystemClock.uptimeMillis();
                    }
                }
                Objects.requireNonNull(ImContext.getInstance().getImConfig());
                BaseRequestManager.this.onHttpReceive(item);
                if (!ImUtils.isReportOrBroadcast(item.getCmd())) {
                    LinkLog.logWithThrowable("imsdk", new StringBuilder("sendByHttp cmd:").append(item.getCmd()).append(" url:").append(req.url).toString(), e);
                }
                final long now = SystemClock.uptimeMillis();
                final HashMap categoryMap = new HashMap<>();
                final HashMap metricsMap = new HashMap<>();
                categoryMap.put("message_uuid", item.getClientMessageId());
                categoryMap.put("duration", now - item.timeoutMillis);
                categoryMap.put("error", e);
                categoryMap.put("error_stack", ImDatabaseDao.stackTraceToString(e));
                categoryMap.put("cmd", item.getCmd());
                categoryMap.put("url", req.url);
                categoryMap.put("success", 0);
                EventReporter.report(new NetworkEvent("network", "http", categoryMap, metricsMap));
                final long cost = now - item.timeoutMillis;
                // cost is measured from the first attempt (timeoutMillis), and retryCount is the
                // value the HTTP client passes to this callback.
                EventReporter.report(new RequestFailureEvent(item, cost, retryCount, e, false));
            }

            /**
             * The http body is the ImResponse protobuf; it goes through the same receive path as a
             * ws reply. A body that does not decode fails the item with -1000, like a transport
             * failure.
             */
            public void onSuccess(final HttpResponseBuilder response) {
                ImResponse decoded = null;
                try {
                    decoded = ImDatabaseDao.decodeResponse(null, response.body);
                } catch (final ErrorCodeException e) {
                    LinkLog.logWithThrowable("imsdk", "sendByHttp decode cmd:" + item.getCmd(), e);
                }
                // Whatever happens, the item reaches onHttpReceive, so the waiting request is
                // completed with either the decoded reply or a -1000 error.
                if (decoded != null) {
                    item.response = decoded;
                } else {
                    item.buildResponse(-1000, "http " + response.code + " " + response.message);
                }
                BaseRequestManager.this.onHttpReceive(item);
            }
        });
        Objects.requireNonNull(ImContext.getInstance().getImConfig());
        return true;
    }

    /**
     * Moves an HTTP result from the client's callback onto the handler thread as message 102 with
     * arg1 2.
     */
    public void onHttpReceive(final RequestItem item) {
        if (item == null) {
            return;
        }
        final RequestCallback callback = item.callback;
        if (callback != null) {
            final SendMsgInterceptor tracer = (SendMsgInterceptor) callback;
            // pendingSends must be non-empty here, since Collections.max throws on an empty key
            // set; its largest key is the latest attempt.
            if (tracer.isZeroSeq(tracer.sendStore.httpReceiveStartTime)) {
                tracer.sendStore.httpReceiveStartTime = SystemClock.uptimeMillis();
                final long httpReceiveStartTime = tracer.sendStore.httpReceiveStartTime;
                final long handleSendTime = tracer.sendStore.handleSendTime;
                final ConcurrentHashMap<Integer, TraceStep> steps = tracer.pendingSends;
                Objects.requireNonNull(steps.get(Collections.max(steps.keySet())));
            } else {
                tracer.throwOrLogError("logReceiveHttpStart");
            }
        }
        final Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = item;
        msg.arg1 = 2;
        this.receiveHandler.sendMessage(msg);
    }

    @Override
    public void clear() {
        // Drops every pending item and all queued send, response, retry and timeout messages, with
        // no result posted for any of them.
        this.clearPending();
        this.sendHandler.removeMessages(101);
        this.receiveHandler.removeMessages(102);
        this.sendHandler.removeMessages(103);
        this.sendHandler.removeMessages(105);
    }
}

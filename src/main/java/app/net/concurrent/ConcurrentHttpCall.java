/*
 * Runs one HTTP request as a hedged race across several hosts. The constructor rewrites the
 * request URL once per host. execute starts the first attempt and then blocks on winnerLatch,
 * while a handler on a shared background thread starts a further attempt after each hedge delay.
 * Once the latch opens or the wait runs out, execute keeps winner, disconnects every other
 * connection through cancelOtherAttempts, and builds a Response2 from the winner as either fully
 * read bytes or a streaming body. lock guards connections and winner, and cancel may run from
 * another thread at any time.
 */
package app.net.concurrent;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.retrofit2.client.Request;

import app.cookie.error.CookieSpecException;
import app.cookie.error.HttpStatusException;
import app.net.intercept.NetInterceptor;
import app.net.intercept.RequestBase;
import app.net.intercept.RequestInfo;
import app.net.model.Call;
import app.net.model.Response2;
import app.task.ExecutorTask;
import app.task.TaskExecutorHolder;
import app.task.TaskManager;
import app.task.priority.TaskPriority;

import net.jalvovia.client.CollectorRegistry;
import net.jalvovia.client.ConnectionHelper;
import net.jalvovia.client.RequestTrace;
import net.jalvovia.client.body.BytesResponseBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the request to several hosts, starting a new attempt after each hedge delay,
 * and uses the connection that wins.
 */
public class ConcurrentHttpCall implements Call, ConnectionHelper, CollectorRegistry, WeakHandler.IHandler {
    /**
     * Stays null if the class lookup in the static block fails.
     */
    public static Class networkExceptionClass;
    /**
     * Shared by all instances and only ever set to true here, so once one call sees a reportable
     * response, every later call passes true to getResponseHeaders.
     */
    public static boolean sawStreamResponse = false;
    /**
     * One thread started at class load; every instance's handler posts its hedge messages to this
     * looper.
     */
    public static HandlerThread handlerThread = new HandlerThread("Concurrent-Handler");

    public Request request;
    public RequestTrace metrics;
    public String requestUrl;
    public List<String> urls;
    public String requestId;
    public String traceCode;
    public long hedgeDelaySeconds;
    public String responseText;
    public String contentType;
    /**
     * Holds the last value given to awaitTimeout, even when no winner exists yet to apply it to.
     */
    public volatile long throttleSpeed;
    public RequestInfo requestInfo;

    /**
     * Checked by execute before it schedules anything, and used after the wait to tell a
     * cancellation from a plain failure.
     */
    public volatile boolean canceled;
    public volatile AtomicInteger attemptCount;
    /**
     * CopyOnWriteArrayList lets cancelOtherAttempts remove entries while iterating; set to null
     * once attempts are cancelled, so later code must null-check it.
     */
    public List<HttpURLConnection> connections;
    public volatile HttpURLConnection winner;
    /**
     * Guards connections, winner and the reading of failures between attempt threads, cancel and
     * execute.
     */
    public final Object lock;
    /**
     * Collects one entry per failed or disconnected attempt; execute throws the first entry's
     * error when there is no winner and copies all entries into metrics.
     */
    public List<FailedUrl> failures;

    /**
     * Count of one: a single countDown releases execute, and extra countDown calls do nothing.
     */
    public CountDownLatch winnerLatch;
    /**
     * Upper bound in milliseconds for execute's wait on winnerLatch.
     */
    public long maxWaitMillis;
    public long startTimeMillis;

    public WeakHandler handler;

    static {
        try {
            // Loaded by name so the class still works when that network library is absent; the
            // exception is only printed.
            networkExceptionClass = Class.forName("com.melveren.org.chromium.net.impl.NetworkExceptionImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        handlerThread.start();
    }

    public ConcurrentHttpCall(final Request request, List<String> hosts, String traceCode) {
        this.requestInfo = RequestInfo.newInstance();
        this.urls = new ArrayList<>();
        this.lock = new Object();
        this.attemptCount = new AtomicInteger(0);
        this.connections = new CopyOnWriteArrayList<>();
        this.winner = null;
        this.failures = new CopyOnWriteArrayList<>();
        this.winnerLatch = new CountDownLatch(1);

        // The handler runs on the shared thread, so scheduleNextAttempt for hedges runs there
        // rather than on the caller's thread.
        this.handler = new WeakHandler(handlerThread.getLooper(), this);

        this.request = request;

        this.metrics = request.getMetrics();

        this.requestUrl = request.getUrl();
        Uri u = Uri.parse(requestUrl);
        final String protocol = u.getScheme();

        // The scheme plus host is the text swapped out for each alternate host below.
        String host = protocol + "://" + u.getHost();
        String query = u.getQuery();
        int i = 0;
        for (String url : hosts) {
            String other = protocol + "://" + url;

            String newUrl = requestUrl.replaceFirst(host, other);

            // The markers are appended with "&" only, so a URL without a query gets no concurrent
            // or is_retry parameter.
            if (!TextUtils.isEmpty(query)) {
                if (!query.contains("concurrent="))
                    newUrl = newUrl + "&concurrent=" + i;
                if (i > 0 && !query.contains("is_retry=")) {
                    newUrl = newUrl + "&is_retry=1";
                }
            }
            i++;
            urls.add(newUrl);
        }
        this.requestId = UUID.randomUUID().toString();
        this.traceCode = traceCode;
        this.hedgeDelaySeconds = FriendListAdapter.getInstance().hedgeDelay;

        NetInterceptor.Listener listener = NetInterceptor.listener;
        // Default wait is 30000 ms. A positive bodyLength replaces it; otherwise beginTime plus
        // finishTime is used when both are positive. For example, 10000 and 5000 give 15000, and
        // the line below adds 1000 to make 16000.
        maxWaitMillis = 30000;

        if (request.getExtraInfo() instanceof RequestBase) {
            RequestBase r = (RequestBase) request.getExtraInfo();
            long length = r.bodyLength;
            if (length > 0) {
                maxWaitMillis = length;
            } else {
                long beginTime = r.beginTime;
                if (beginTime > 0L && r.finishTime > 0L) {
                    maxWaitMillis = beginTime + r.finishTime;
                }
            }
        }

        maxWaitMillis += 1000L;

        if (metrics != null) {
            metrics.transactionId = requestId;
            metrics.concurrent = true;
            requestInfo.startTime = metrics.appRequestStartTime;
            requestInfo.endTime = metrics.beforeAllInterceptTime;
        }
        startTimeMillis = System.currentTimeMillis();
        requestInfo.sendTime = startTimeMillis;
        requestInfo.errorType = 0;

        // singleUse is handed to every ExecutorTask this call submits.
        if (request.isResponseStreaming()) {
            requestInfo.singleUse = true;
        } else {
            requestInfo.singleUse = false;
        }

        if (request.getExtraInfo() instanceof RequestBase) {
            requestInfo.extraInfo = (RequestBase) request.getExtraInfo();
        }
    }

    @Override
    public boolean awaitTimeout(long timeoutMillis) {
        // Returns false only when the reflective call on an existing winner throws; with no winner
        // it just stores the value and returns true.
        this.throttleSpeed = timeoutMillis;
        if (winner != null) {
            try {
                Reflect.on(winner).call("setThrottleNetSpeed", new Class[]{long.class}, timeoutMillis);
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    public final void cancelOtherAttempts() {
        // Clears the pending hedge message first, so no new attempt starts while the open ones are
        // being torn down.
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            if (connections == null)
                return;
            // Every connection still in the list gets a FailedUrl entry before it is disconnected.
            // execute removes the winner from the list beforehand so it survives this loop.
            for (HttpURLConnection connection : connections) {
                if (null == connection)
                    continue;
                failures.add(
                        new FailedUrl(
                                connection.getURL().getHost(),
                                new IOException("Connection disconnected because of winner connection has decided.")
                        )
                );
                connection.disconnect();
                connections.remove(connection);
            }
            // Nulling the list makes later calls return at once and tells callers that attempts
            // are closed.
            connections = null;
        }
    }

    /**
     * Each call submits one attempt to the thread pool and posts a what=0 message, which calls
     * this method again after the hedge delay. With hedgeDelaySeconds 2, attempts start at 0, 2
     * and 4 seconds until cancelOtherAttempts removes the pending message.
     */
    public final void scheduleNextAttempt() {
        //enqueue next attempt to thread pool
        ExecutorTask task = new ExecutorTask("Concurrent-Call", TaskPriority.IMMEDIATE, 0,
                new AttemptRunnable(this), requestInfo.singleUse);

        synchronized (TaskExecutorHolder.getInstance()) {
            TaskManager.executor.submit(task);
        }

        //schedule next hedge request attempt
        long delay = hedgeDelaySeconds * 1000L;
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = this;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Exceptions whose message starts with "request canceled" are returned as they are, with no
     * failure report. Otherwise the failure is reported and the cookie check runs; if it throws,
     * its exception is returned. Any other case becomes a RequestIOException with responseText as
     * its third argument.
     */
    public final IOException wrapException(Exception e, String url, HttpURLConnection connection) {
        if (e instanceof IOException) {
            String msg = e.getMessage();
            if (msg != null && msg.startsWith("request canceled")) {
                return (IOException) e;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = requestUrl;
        }

        ConnectionUtils.reportFailure(url, startTimeMillis, requestInfo, responseText, e, connection, metrics);

        String message = e.getMessage();

        try {
            ConnectionUtils.checkCookieSpec(false, message);
        } catch (CookieSpecException ex) {
            return ex;
        }

        return new RequestIOException(e, requestInfo, responseText);
    }

    @Override
    public void cancel() {
        boolean wasCanceled = canceled;
        canceled = true;
        // Releases execute from its wait at once, so a cancelled call does not sit out
        // maxWaitMillis.
        winnerLatch.countDown();
        cancelOtherAttempts();

        synchronized (lock) {
            if (winner != null) {
                winner.disconnect();
                // The streaming success report runs only on the first cancel, judged by the value
                // canceled had before this call set it.
                if (request.isResponseStreaming() && !wasCanceled) {
                    doCollect();

                    requestInfo.tag = ConnectionUtils.parseCharset(contentType);
                    requestInfo.totalTime = System.currentTimeMillis();

                    NetInterceptor.reportSuccess(requestInfo.totalTime - startTimeMillis, startTimeMillis,
                            request.getUrl(), responseText, requestInfo);

                    MetricsRecorder.getInstance().record(request.getUrl(), requestInfo.expireTime, requestInfo.offset, requestInfo.tag, requestInfo.method);
                }
            }
        }
        canceled = true;
    }

    @Override
    public void doCollect() {
        ConnectionUtils.collectMetrics(winner, requestInfo, metrics);
    }

    @Override
    public Response2 execute() throws IOException {
        // A check of canceled before scheduling means a call cancelled beforehand never starts an
        // attempt.
        if (null != metrics) {
            metrics.callExecuteStartTime = System.currentTimeMillis();
        }

        if (canceled)
            throw new IOException("request canceled");

        ConnectionUtils.checkCookieSpec(false, null);

        scheduleNextAttempt();

        try {
            // The timeout result is ignored; the winner field under lock decides success.
            winnerLatch.await(maxWaitMillis, TimeUnit.MILLISECONDS);
            // Opens the latch after a timeout too, so no other waiter blocks on it.
            winnerLatch.countDown();

            synchronized (lock) {
                if (winner == null) {
                    if (!canceled) {
                        // A plain failure is recorded as false for traceCode, but a cancellation
                        // is not recorded at all.
                        FriendListAdapter.getInstance().recordResult(traceCode, false);
                    }
                    if (failures != null && failures.size() > 0)
                        //throw the first exception
                        throw failures.get(0).error;
                    else
                        throw wrapException(new IOException("All urls have been tried and timed out by max wait time."), requestUrl, winner);
                }

                // Removing the winner here keeps the cancelOtherAttempts call in finally from
                // disconnecting it.
                if (connections != null)
                    connections.remove(winner);
            }
        } catch (InterruptedException e) {
            throw wrapException(e, requestUrl, winner);
        } finally {
            cancelOtherAttempts();
        }

        synchronized (lock) {
            // Each failed attempt becomes {"domain": host, "exception": message} in
            // metrics.connectionAttempts. A put that fails leaves that object partly filled.
            List<JSONObject> list = new ArrayList<>();
            FailedUrl furl = null;
            for (Iterator<FailedUrl> it = failures.iterator(); it.hasNext(); ) {
                furl = it.next();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("domain", furl.host);
                    obj.put("exception", furl.error.getMessage());
                } catch (JSONException e) {
                }
                list.add(obj);
            }

            if (metrics != null)
                metrics.connectionAttempts = list;
        }

        boolean callInnerClose = false;
        try {
            FriendListAdapter.getInstance().recordResult(traceCode, true);

            int code = winner.getResponseCode();
            ConnectionUtils.recordResponseCode(winner, requestInfo, code);
            if (requestInfo.reportable) {
                sawStreamResponse = true;
            }

            requestInfo.connectTime = System.currentTimeMillis();
            requestInfo.statusCode = -1;

            responseText = ConnectionUtils.readResponseText(winner, requestInfo, code);
            contentType = ConnectionUtils.getHeader(winner, "Content-Type");

            ResponseBody body = null;
            if (request.isResponseStreaming()) {
                // A streaming response outside 200..299 fails unless the request info says errors
                // are ignored. The body is recorded from the input stream, or from the error
                // stream when that fails, before HttpStatusException is thrown.
                if ((code < 200 || code >= 300) && !ConnectionUtils.isErrorIgnored(requestInfo)) {
                    String reason = winner.getResponseMessage();
                    try {
                        int maxLength = request.getMaxLength();
                        InputStream stream;
                        try {
                            stream = winner.getInputStream();
                        } catch (Exception e) {
                            stream = winner.getErrorStream();
                        }
                        ConnectionUtils.recordErrorBody(false, winner.getHeaderFields(), maxLength,
                                stream, contentType, requestUrl, metrics);
                    } catch (Throwable t) {
                        reason = "reason = " + (null == reason ? "" : reason) + "  exception = " + t.getMessage();
                    }
                    winner.disconnect();
                    throw new HttpStatusException(code, reason);
                }

                if (null != winner) {
                    // A streaming reply with zero content length cancels the call and leaves body
                    // null instead of opening a stream.
                    if (winner.getContentLength() == 0) {
                        cancel();
                    } else {
                        body = new StreamResponseBody(this, winner);
                    }
                }
            } else {
                // A non-streaming response is read whole into memory, bounded by maxLength, so the
                // connection can be closed in finally.
                int maxLength = request.getMaxLength();

                requestInfo.tag = ConnectionUtils.parseCharset(contentType);
                byte[] responseBytes = ConnectionUtils.readBody(requestUrl, maxLength, winner,
                        startTimeMillis, requestInfo, responseText, code, metrics);
                body = new BytesResponseBody(contentType, responseBytes);
            }

            Response2 response = new Response2(requestUrl, code, winner.getResponseMessage(),
                    ConnectionUtils.getResponseHeaders(winner, sawStreamResponse), body);
            response.tag = requestInfo;
            return response;
        } catch (Exception e) {
            callInnerClose = true;
            throw wrapException(e, requestUrl, winner);
        } finally {
            // A successful streaming response keeps the connection open for the stream body; every
            // other path closes it here.
            if (!request.isResponseStreaming() || callInnerClose) {
                ConnectionUtils.closeConnection(winner);
            }
        }
    }

    @Override
    public Object getRequestInfo() {
        return this.requestInfo;
    }

    @Override
    public void handleMsg(Message msg) {
        // Errors while handling a message are swallowed, so a failed hedge does not stop the
        // handler thread.
        if (null != msg && msg.obj instanceof ConcurrentHttpCall) {
            try {
                ConcurrentHttpCall call;
                switch (msg.what) {
                    case 0: //send next hedge request
                        call = (ConcurrentHttpCall) msg.obj;
                        call.scheduleNextAttempt();
                        break;
                    case 1: //skip the pending delay and send next hedge request now
                        call = (ConcurrentHttpCall) msg.obj;
                        // Drops the pending delayed hedge and starts the next attempt now, so the
                        // delay is skipped rather than doubled.
                        if (call.handler.obtainMessage(0) != null) {
                            call.handler.removeMessages(0);
                            call.scheduleNextAttempt();
                        }
                        break;
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Pairs an attempt's host with the IOException that ended it.
     */
    public static class FailedUrl {
        public String host;
        public IOException error;

        public FailedUrl(String host, IOException error) {
            this.host = host;
            this.error = error;
        }
    }
}

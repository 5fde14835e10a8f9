/*
 * Runs download GET and HEAD requests through an IDownloadApi service looked up per URL, and wraps
 * each result as an HttpResponse2. Both execute and openConnection go through performRequest,
 * which gives each request an increasing id and builds the call in createCall. Any failure becomes
 * an IOException carrying a DownloadMelveRenException. A RequestState per request records the
 * call, the response and the request log. createCall fills it, and afterDownload reads it when a
 * request fails here or when its body stream is closed.
 */
package app.melveren.download;

import android.text.TextUtils;

import com.bytedance.ttnet.TTNetInit;
import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.melveren.IDownloadApi;

import app.download.ipc.CodecUtils;
import app.net.concurrent.RequestIOException;
import app.net.intercept.RequestBase;
import app.net.intercept.RequestInfo;
import app.net.model.Header2;
import app.network.HttpCall;
import app.network.HttpClient;
import app.network.HttpConnector;
import app.network.HttpResponse2;
import app.util.CommonUtils;
import download.service.DownloadManager;
import net.syvolio.NetworkInterceptors;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.ConnectionHelper;
import net.jalvovia.client.Call;
import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadClient implements HttpClient, HttpConnector {

    public MelveRenDelegate config;
    // 请求序号,起始值为1
    public AtomicLong nextRequestId = new AtomicLong(1);

    public DownloadClient(MelveRenDelegate config) {
        this.config = config;
    }

    /**
     * Sends a HEAD request because get is false, so createCall reads no body and the response
     * carries only status and headers.
     */
    @Override
    public HttpCall openConnection(String url, List<HttpHeader> headers) throws IOException {
        return performRequest(url, headers, false);
    }

    /**
     * Sends a GET for any method value, since performRequest receives only the url, the headers
     * and true.
     */
    @Override
    public HttpResponse2 execute(int method, String url, List<HttpHeader> headers) throws IOException {
        return performRequest(url, headers, true);
    }

    /**
     * 关键log
     */
    public void afterDownload(long requestId, DownloadClient.RequestState requestState,
                       Exception exception) {

        // With an exception, this block logs it. Only when the OooO0oO switch is on and the
        // exception is a RequestIOException with a non-empty request log does it store that log
        // and return. Every other failure breaks out of bz and falls through to the metrics path
        // below. A null exception, as passed from CallbackInputStream.close, skips the block
        // entirely.
        bz:
        {
            if (exception != null) {

                Exception originException = exception;
                logWarning(requestId, CommonUtils.newBuilderWithText("afterDownloadWithException :").append(originException.toString()).toString());

                // 没有开接口则不抓取
                if (!TTNetInit.getMelveRenDepend().OooO0oO()) {
                    break bz;
                }

                // 如果 requestLog 不为 null，更新一下
                if (originException instanceof RequestIOException) {
                    RequestIOException iOException = (RequestIOException) originException;
                    String cronetRequestLog = iOException.getRequestLog();
                    if (!TextUtils.isEmpty(cronetRequestLog)) {
                        logWarning(requestId, "afterDownloadWithException requestLog:" + cronetRequestLog);
                        // Returning here skips metric collection, so requestLog keeps the log
                        // taken from the exception, and performRequest then hands that log to
                        // createNetException.
                        requestState.requestLog = cronetRequestLog;
                        return;
                    }
                }
                break bz;
            }

        }

        // call is still null when the failure came before createCall set it, for example when no
        // IDownloadApi exists for the URL.
        if (requestState.call == null) {
            logWarning(requestId, "afterDownload downloadCall is null"); // 关键log
            return;
        }

        // response is null when execute threw or returned null, so there is no raw response tag to
        // read a log from.
        if (requestState.response == null || requestState.response.rawResponse == null) {
            logWarning(requestId, "afterDownload response or raw response is null"); // 关键log
            return;
        }

        try {
            if (requestState.call instanceof ConnectionHelper) {
                ConnectionHelper m = (ConnectionHelper) requestState.call;
                // doCollect is called before the log is read from the method field of the
                // RequestInfo stored as the raw response tag.
                m.doCollect();
                Object info = requestState.response.rawResponse.tag;
                if (info instanceof RequestInfo) {
                    String requestLog = ((RequestInfo) info).method;
                    if (!TextUtils.isEmpty(requestLog)) {
                        logInfo(requestId, "afterDownload: " + requestLog); // 关键log
                        requestState.requestLog = requestLog;
                    }
                } else {
                    logWarning(requestId, "afterDownload request log is null");
                }

            } else {
                logWarning(requestId, "afterDownload downloadCall isn't instanceof IMetricsCollect"); // 关键log
            }
        } catch (Throwable t) {
            // Any Throwable from collection is logged and swallowed, so neither closing a body
            // stream nor reporting a failure throws from here.
            logWarning(requestId, CommonUtils.newBuilderWithText("afterDownload error: ").append(t.toString()).toString()); // 关键log
        }
    }

    /**
     * 关键log
     */
    public final HttpResponse2 performRequest(final String url, List<HttpHeader> headers,
                                  final boolean get) throws IOException {
        // A fresh RequestState for each request; createCall fills it, and afterDownload reads it
        // even on failure.
        RequestState requestState = new RequestState();
        long requestId = 0L;
        try {
            requestId = nextRequestId.getAndIncrement();
            logInfo(requestId, "beforeDownload url: " + url);
            return createCall(requestId, url, headers, requestState, get);
        } catch (Exception e) {
            e.printStackTrace();
            // Reporting the failure first lets afterDownload store a request log in requestState
            // before the exception is built from it.
            afterDownload(requestId, requestState, e);
            Throwable t = e;
            // The default file service maps the error to a coded DownloadMelveRenException; when
            // it returns null, code 1079 wraps the original error with the same request log.
            DownloadMelveRenException downloadMelveRenException = DownloadManager.getDefaultFileService().createNetException(t, requestState.requestLog);
            if (downloadMelveRenException == null) {
                downloadMelveRenException = new DownloadMelveRenException(1079, t).setRequestLog(requestState.requestLog);
            }
            t = downloadMelveRenException;

            // Callers always receive an IOException whose cause is a DownloadMelveRenException.
            throw new IOException(t);
        }

    }

    /**
     * Per-request record shared by createCall, DownloadResponse, CallbackInputStream and
     * afterDownload. It is an inner class, so each instance is tied to its DownloadClient. Its
     * fields are plain and unsynchronized.
     */
    public class RequestState {
        public Call call;
        public ApiResponse response;
        /**
         * Filled by afterDownload, either from the exception or from the response tag; until then
         * it is null, and DownloadResponse.getContentType returns it as it stands.
         */
        public String requestLog;
        /**
         * Set when an extra_melveren_common_param header is present, whatever its value, and
         * passed as the first argument to get or head.
         */
        public boolean useCommonParams;
    }

    /**
     * 关键log
     */
    public void logWarning(final long requestId, final String message) {
        // Formats the id and message with the default locale; for id 7 this gives "7 | body is
        // null".
        final String string = String.format(Locale.getDefault(), "%d | %s", requestId, message);
    }

    /**
     * 关键log
     */
    public void logInfo(final long requestId, final String message) {
        // Uses the same "id | message" format as logWarning.
        final String string = String.format(Locale.getDefault(), "%d | %s", requestId, message);
    }


    /**
     * Looks up the service, splits the download headers into RequestBase controls and a Header2
     * list, executes the call and wraps the result. Each step that finds a null throws a coded
     * DownloadMelveRenException: 1075 for no service, 1076 for no response and 1077 for no GET
     * body.
     */
    public final HttpResponse2 createCall(long requestId, String url, List<HttpHeader> headers,
                                     RequestState requestState, boolean get) throws Exception {
        // 获取可用IDownloadApi实例
        IDownloadApi downloadApi = NetworkInterceptors.getServiceFor(url, IDownloadApi.class);
        if (downloadApi == null) {
            logWarning(requestId, "downloadApi is null"); // 关键log
            throw new DownloadMelveRenException(1075, "downloadApi is null");
        }

        // Carries the control headers as parsed numbers; its url is read back after the call as
        // the response URL.
        RequestBase requestBase = new RequestBase();

        // Stays null when headers is null, and then null is passed to the service as the header
        // list.
        ArrayList<Header2> requestHeaderList = null;
        if (headers != null) {
            requestHeaderList = new ArrayList<>();
            for (HttpHeader httpHeader : headers) {
                // The value is parsed as a long into statusCode. A value that fails to parse, such
                // as "fast", is ignored, and this header is never forwarded.
                if ("extra_throttle_net_speed".equalsIgnoreCase(httpHeader.name)) {
                    try {
                        requestBase.statusCode = Long.parseLong(httpHeader.value);
                    } catch (Throwable t) {
                    }
                } else if("extra_melveren_protect_timeout".equalsIgnoreCase(httpHeader.name)){
                    // Goes into bodyLength the same way, and a parse failure is dropped silently.
                    try {
                        requestBase.bodyLength = Long.parseLong(httpHeader.value);
                    } catch (Throwable t) {
                    }
                } else if ("extra_melveren_common_param".equalsIgnoreCase(httpHeader.name)) {
                    requestState.useCommonParams = true;
                } else {//User-Agent 独立处理

                    // An exact-case User-Agent with a value is added decoded. Other headers
                    // follow the general rule below.
                    if (TextUtils.equals(httpHeader.name, "User-Agent") && !TextUtils.isEmpty(httpHeader.value)) {
                        requestHeaderList.add(new Header2(httpHeader.name, CodecUtils.decode(httpHeader.value)));
                    }

                    else if (!TextUtils.isEmpty(httpHeader.name) && !TextUtils.isEmpty(httpHeader.value)) {
                        // Headers with an empty name or an empty value are dropped.
                        requestHeaderList.add(new Header2(httpHeader.name, httpHeader.value));
                    }
                }
            }
        }
        final Call downloadCall;
        if (get) {
            // The service proxy hands back its SsHttpCall, a Call.
            downloadCall = (Call) downloadApi.get(requestState.useCommonParams, url, requestHeaderList, requestBase);
        } else {
            downloadCall = (Call) downloadApi.head(requestState.useCommonParams, url, requestHeaderList, requestBase);
        }
        // Stored before execute so that afterDownload can still reach the call when execute
        // throws.
        requestState.call = downloadCall;
        final ApiResponse ssResponse = downloadCall.execute();
        if (ssResponse == null) {
            logWarning(requestId, "ssResponse is null"); // 关键log
            throw new DownloadMelveRenException(1076, "ssResponse is null");
        }

        requestState.response = ssResponse;

        InputStream inputStream = null;

        // HEAD requests read no body, so the wrapper built below holds a null stream.
        if (get) {
            ResponseBody body = (ResponseBody) ssResponse.body;
            if (body == null) {
                logWarning(requestId, "body is null"); // 关键log
                throw new DownloadMelveRenException(1077, "body is null");
            }
            inputStream = body.in();
        }

        // An unset url becomes the empty string; DownloadResponse.getContentEncoding returns this
        // value.
        String requestUrl = requestBase.url == null ? "" : requestBase.url;
        // The wrapper reports to afterDownload on close, so a caller that closes the body stream
        // triggers metric collection for this request.
        CallbackInputStream callbackInputStream = new CallbackInputStream(this, inputStream, requestId, requestState);

        HttpResponse2 downloadResponse = new DownloadResponse(this, requestId, downloadCall, callbackInputStream, ssResponse, requestUrl, requestState);

        return downloadResponse;

    }

}

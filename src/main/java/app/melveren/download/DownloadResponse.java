/*
 * Exposes one completed download call as a BaseResponse. The status code and headers come from the
 * raw response, and the body comes from the CallbackInputStream built by DownloadClient. close and
 * cancel both cancel the underlying call when it is not already cancelled. setContentLength passes
 * its value to the call by reflection as a throttle speed. getContentType returns the request log
 * from the shared RequestState, and getContentEncoding returns the resolved URL.
 */
package app.melveren.download;

import com.bytedance.common.utility.reflect.Reflect;

import app.common.StringUtils;
import app.network.BaseResponse;
import app.net.model.Header2;
import app.util.CommonUtils;
import net.syvolio.NetworkInterceptors;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.Call;
import net.jalvovia.client.intercept.Interceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadResponse extends BaseResponse {

    public final DownloadClient client;
    public final long requestId;
    public final Call call;
    public final InputStream stream;
    public final ApiResponse response;
    public final String url;
    public final DownloadClient.RequestState requestState;

    public DownloadResponse(DownloadClient client, long requestId,
                     Call call, InputStream stream,
                     ApiResponse response, String url,
                     DownloadClient.RequestState requestState) {
        this.client = client;
        this.requestId = requestId;
        this.call = call;
        this.stream = stream;
        this.response = response;
        this.url = url;
        this.requestState = requestState;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return stream;
    }

    @Override
    public int getResponseCode() throws IOException {
        return response.rawResponse.code;
    }

    @Override
    public String getHeader(String key) {
        List<Header2> headers = response.rawResponse.headers;
        CopyOnWriteArrayList<Interceptor> interceptors = NetworkInterceptors.interceptors;
        Header2 findHeader = null;
        if (headers != null && !StringUtils.isEmpty(key)) {
            for (Header2 header : headers) {
                // The match ignores case and the first header in list order wins, so the key
                // "content-length" finds "Content-Length"; a null list or an empty key gives null.
                if (key.equalsIgnoreCase(header.name)) {
                    findHeader = header;
                    break;
                }
            }
        }
        return findHeader != null ? findHeader.value : null; // 没有找到返回null
    }

    @Override
    public void close() {
        // Does not close the body stream, so afterDownload runs only when the CallbackInputStream
        // itself is closed.
        client.logInfo(requestId, "end"); // 关键log
        try {
            // Cancelling is skipped when the call is already cancelled, and any Throwable,
            // including one from isCanceled, is logged rather than thrown.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Throwable e) {
            client.logWarning(requestId, CommonUtils.newBuilderWithText("end:").append(e.toString()).toString()); // 关键log

        }
    }

    /**
     * return requestLog,可能为null
     */
    @Override
    public String getContentType() {
        // Holds a value only after afterDownload has stored one.
        return requestState.requestLog;
    }

    @Override
    public String getContentEncoding() {
        // Returns the RequestBase url captured in createCall, or the empty string when it was
        // unset.
        return url;
    }

    /**
     * 关键log
     */
    @Override
    public void setContentLength(long speed) {
        try {
            client.logInfo(requestId, "setThrottleNetSpeed: " + speed); // 关键log
            // If the call's class has no setThrottleNetSpeed(long) method, the error is logged and
            // the speed is dropped.
            Reflect.on(call).call("setThrottleNetSpeed", new Class[]{long.class}, speed);
        } catch (Throwable e) {
            client.logWarning(requestId, CommonUtils.newBuilderWithText("setThrottleNetSpeed error: ").append(e.toString()).toString());
        }
    }

    /**
     * 关键log
     */
    @Override
    public void cancel() {
        try {
            client.logInfo(requestId, "cancel"); // 关键log
            // Uses the same guard as close, but logs "cancel" instead of "end"; it does not close
            // the stream either.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Throwable e) {
            client.logWarning(requestId, CommonUtils.newBuilderWithText("cancel:").append(e.toString()).toString());
        }
    }


}

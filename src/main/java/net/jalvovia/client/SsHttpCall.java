package net.jalvovia.client;

import android.os.SystemClock;

import com.bytedance.retrofit2.client.Request;

import app.net.model.Call;
import app.net.model.Response2;
import net.jalvovia.client.body.ResponseBody;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One call of a service method. execute() builds the request, runs it through the Retrofit's
 * interceptors (the last one sends it, see TerminalInterceptor) and returns the response with its
 * body converted to T. A call runs once.
 */
public final class SsHttpCall<T> implements LoadCompleteCallback<T> {
    public final ServiceMethod serviceMethod;
    public final Object[] args;
    public final RequestTrace requestTrace;
    public volatile boolean canceled;
    /** The transport call in flight, so cancel() can stop it. */
    public volatile Call rawCall;
    private boolean executed;

    public SsHttpCall(ServiceMethod serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
        RequestTrace trace = serviceMethod.requestTrace;
        this.requestTrace = trace != null ? trace : new RequestTrace();
    }

    @Override
    public ApiResponse<T> execute() throws Exception {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        requestTrace.callExecuteStartTime = SystemClock.uptimeMillis();
        requestTrace.requestParseStartTime = SystemClock.uptimeMillis();
        Request request = serviceMethod.toRequest(args);
        requestTrace.requestParseEndTime = SystemClock.uptimeMillis();

        List<Interceptor> interceptors = new ArrayList<>(serviceMethod.retrofit.interceptors);
        if (interceptors.isEmpty() || !(interceptors.get(interceptors.size() - 1) instanceof TerminalInterceptor)) {
            interceptors.add(new TerminalInterceptor());
        }
        requestTrace.beforeAllInterceptTime = SystemClock.uptimeMillis();
        @SuppressWarnings("unchecked")
        ApiResponse<T> response = (ApiResponse<T>) new RealChain(interceptors, 0, request, this,
                requestTrace).proceed(request);
        return response;
    }

    /**
     * Sends request on the client of the Retrofit; called by TerminalInterceptor.
     */
    public ApiResponse<T> callServer(Request request) throws Exception {
        if (canceled) {
            throw new IOException("Canceled");
        }
        requestTrace.callServerInterceptTime = SystemClock.uptimeMillis();
        Call call = serviceMethod.retrofit.clientProvider.get().newCall(request);
        if (call == null) {
            throw new IOException("no client for " + request.getUrl());
        }
        rawCall = call;
        if (canceled) {
            call.cancel();
            throw new IOException("Canceled");
        }
        requestTrace.executeCallStartTime = SystemClock.uptimeMillis();
        Response2 raw = call.execute();
        requestTrace.executeCallEndTime = SystemClock.uptimeMillis();
        return parseResponse(raw);
    }

    /**
     * 2xx bodies go through the method's converter; other codes keep the body, buffered, as the
     * error body.
     */
    @SuppressWarnings("unchecked")
    public ApiResponse<T> parseResponse(Response2 raw) throws IOException {
        ResponseBody body = raw.body;
        if (!raw.isSuccessful()) {
            ResponseBody errorBody = body == null ? null
                    : new BuiltInConverters.BufferedBody(body.mimeType(), BuiltInConverters.readBytes(body));
            return ApiResponse.error(errorBody, raw);
        }
        if (raw.code == 204 || raw.code == 205 || body == null) {
            return ApiResponse.success(null, raw);
        }
        requestTrace.responseParseStartTime = SystemClock.uptimeMillis();
        T converted = (T) serviceMethod.toResponse(body);
        requestTrace.responseParseEndTime = SystemClock.uptimeMillis();
        return ApiResponse.success(converted, raw);
    }

    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}

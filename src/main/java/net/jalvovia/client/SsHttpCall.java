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
import java.util.concurrent.Executor;

/**
 * One call of a service method. execute() builds the request, runs it through the Retrofit's
 * interceptors (the last one sends it, see TerminalInterceptor) and returns the response with its
 * body converted to T. A call runs once.
 */
public final class SsHttpCall<T> implements net.jalvovia.client.Call<T> {
    public final ServiceMethod serviceMethod;
    public final Object[] args;
    public final RequestTrace requestTrace;
    public volatile boolean canceled;
    /** The transport call in flight, so cancel() can stop it. */
    public volatile Call rawCall;
    private boolean executed;

    /**
     * The request throttle: whether it is enabled, the dispatch config's delay for a url and its
     * tags, whether that config has delay rules, and the delay for a path.
     */
    public interface RequestThrottle {
        boolean isEnabled();

        int getDelayForUrl(String url, String tagKey);

        boolean hasDelayRules();

        int getDelayForPath(String path);
    }

    private static volatile RequestThrottle throttleControl;

    public static void setThrottleControl(RequestThrottle control) {
        throttleControl = control;
    }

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
        RequestThrottle throttle = throttleControl;
        if (throttle != null) {
            // the longer of the path's delay and the dispatch config's delay rule holds the call back
            String path = android.net.Uri.parse(request.getUrl()).getPath();
            int delayMs = throttle.isEnabled() && path != null ? throttle.getDelayForPath(path) : 0;
            if (throttle.hasDelayRules()) {
                delayMs = Math.max(delayMs, throttle.getDelayForUrl(request.getUrl(), ""));
            }
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
        }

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
     * Runs execute() on the Retrofit's HTTP executor; the response, or whatever stopped the call,
     * goes to callback on the callback executor (the main thread).
     */
    @Override
    public void enqueue(final Callback<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        requestTrace.enqueueTime = SystemClock.uptimeMillis();
        serviceMethod.retrofit.httpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse<T> response;
                try {
                    response = execute();
                } catch (final Throwable t) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(SsHttpCall.this, t);
                        }
                    });
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(SsHttpCall.this, response);
                    }
                });
            }
        });
    }

    private void deliver(Runnable runnable) {
        Executor executor = serviceMethod.retrofit.callbackExecutor;
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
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

    @Override
    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}

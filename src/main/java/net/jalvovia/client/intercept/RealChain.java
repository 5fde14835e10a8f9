package net.jalvovia.client.intercept;

import com.bytedance.retrofit2.client.Request;

import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.RequestTrace;
import net.jalvovia.client.SsHttpCall;

import java.util.List;

/**
 * The chain as one interceptor sees it: the request so far and the interceptors after it. proceed
 * hands the request to the next one; the last one (TerminalInterceptor) talks to the server.
 */
public final class RealChain implements Interceptor.Chain {
    public final List<Interceptor> interceptors;
    public final int index;
    public final Request request;
    public final SsHttpCall<?> call;
    public final RequestTrace requestTrace;

    public RealChain(List<Interceptor> interceptors, int index, Request request, SsHttpCall<?> call,
                     RequestTrace requestTrace) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
        this.requestTrace = requestTrace;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public ApiResponse proceed(Request request) throws Exception {
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptor answered the request");
        }
        RealChain next = new RealChain(interceptors, index + 1, request, call, requestTrace);
        Interceptor interceptor = interceptors.get(index);
        ApiResponse response = interceptor.intercept(next);
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }
        return response;
    }
}

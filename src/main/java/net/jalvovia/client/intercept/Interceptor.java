package net.jalvovia.client.intercept;

import com.bytedance.retrofit2.client.Request;

import net.jalvovia.client.ApiResponse;

/**
 * One link of a call's chain: it may change the request, hand it on with chain.proceed, and look at
 * or replace the response that comes back.
 */
public interface Interceptor {

    ApiResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        ApiResponse proceed(Request request) throws Exception;
    }
}

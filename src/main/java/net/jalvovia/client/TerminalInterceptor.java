package net.jalvovia.client;

import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

/**
 * The last link of every chain: sends the request as the interceptors left it to the server.
 */
public final class TerminalInterceptor implements Interceptor {

    @Override
    public ApiResponse intercept(Chain chain) throws Exception {
        RealChain realChain = (RealChain) chain;
        return realChain.call.callServer(realChain.request);
    }
}

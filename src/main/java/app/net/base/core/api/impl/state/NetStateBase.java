package app.net.base.core.api.impl.state;

import android.os.SystemClock;

import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

/**
 * The first link of a call's chain: it marks in the call's trace when the app handed the request
 * to the network layer, then passes the request on unchanged.
 */
public abstract class NetStateBase implements Interceptor {

    @Override
    public ApiResponse intercept(Chain chain) throws Exception {
        if (chain instanceof RealChain) {
            ((RealChain) chain).requestTrace.appRequestStartTime = SystemClock.uptimeMillis();
        }
        return chain.proceed(chain.request());
    }
}

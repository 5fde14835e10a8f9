/*
 * Adds a fixed map of headers to each request it intercepts: it copies the request's headers,
 * appends one per map entry, rebuilds the request with the merged list and passes it down the
 * chain.
 */
package app.net.http;

import com.bytedance.retrofit2.client.Request;

import net.jalvovia.client.ApiResponse;
import app.net.model.Header2;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class HeaderInjector implements Interceptor {
    public final Map extraHeaders;

    public HeaderInjector(Map headers) {
        this.extraHeaders = headers;
    }

    @Override
    public ApiResponse intercept(Interceptor.Chain chain) throws Exception {
        RealChain realChain = (RealChain) chain;
        Request request = realChain.request;
        LinkedList<Header2> headers = new LinkedList<>();
        headers.addAll(request.getHeaders());
        // Entries go after the originals, so a name already present ends up twice rather than
        // being replaced.
        for (String str : (Set<String>) this.extraHeaders.keySet()) {
            headers.add(new Header2(str, (String) this.extraHeaders.get(str)));
        }
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.headers = headers;
        return realChain.proceed(newBuilder.build());
    }
}

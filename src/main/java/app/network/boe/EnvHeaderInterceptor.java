/*
 * Adds an X-TT-ENV header carrying the configured env to each request passing through the
 * interceptor chain, then continues the chain.
 */
package app.network.boe;

import com.bytedance.retrofit2.client.Request;

import app.net.model.Header2;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

import java.util.ArrayList;

public class EnvHeaderInterceptor implements Interceptor {

  public final String env;

  public EnvHeaderInterceptor(BoeConfigManager configManager, String envUrl) {
    this.env = envUrl;
  }

  @Override
  public ApiResponse intercept(Chain chain) throws Exception {
    RealChain interceptorChain = (RealChain) chain;
    Request request = interceptorChain.request;
    // The env header is placed ahead of the request's own headers; the chain must be a RealChain
    // or the cast throws.
    ArrayList<Header2> headers = new ArrayList<>();
    headers.add(new Header2("X-TT-ENV", env));
    headers.addAll(request.getHeaders());

    Request.Builder builder = request.newBuilder();
    builder.headers = headers;

    return interceptorChain.proceed(builder.build());

  }
}

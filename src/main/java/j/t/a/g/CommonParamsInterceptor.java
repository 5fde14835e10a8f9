package j.t.a.g;

import com.bytedance.retrofit2.client.Request;

import app.net.intercept.NetInterceptor;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.intercept.Interceptor;

/**
 * The app API client's common-parameter link: each request URL goes through
 * NetInterceptor.rewriteUrl, where the installed hook adds the app's common query parameters. With
 * no hook the request passes unchanged.
 */
public final class CommonParamsInterceptor implements Interceptor {
    private static final CommonParamsInterceptor INSTANCE = new CommonParamsInterceptor();

    public static CommonParamsInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public ApiResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        String url = request.getUrl();
        String decorated = NetInterceptor.rewriteUrl(url, url != null && url.startsWith("https"));
        if (decorated == null || decorated.equals(url)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        builder.url = decorated;
        return chain.proceed(builder.build());
    }
}

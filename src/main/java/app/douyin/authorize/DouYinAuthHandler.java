/*
 * Provides login through the Douyin open SDK as an AuthProvider. The constructor initialises the
 * SDK factory with the client key. Each call creates an API object from the given Activity and
 * stores the callback as a SoftReference in ShareUtilsKt.authCallbackRef, a slot shared by both
 * authorize paths. It then starts the app or web authorization and returns whether the request was
 * sent. A null Activity gives false. A request that throws clears the stored callback and also
 * gives false.
 */
package app.douyin.authorize;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import account.api.job.ShareUtilsKt;
import login.core.AuthCallback;
import login.registry.AuthorizeParams;
import login.service.AuthProvider;

import java.lang.ref.SoftReference;

/**
 * 抖音登录实现
 * 
 * 基于抖音开放平台SDK
 */
public class DouYinAuthHandler implements AuthProvider {
    public final DouYinOpenApi createApi(Activity activity) {
        // A null Activity yields null, which every caller turns into false.
        return activity == null ? null : DouYinOpenApiFactory.create(activity);
    }

    @Override
    public boolean authorize(Activity activity, AuthorizeParams params, AuthCallback callback) {
        try {
            DouYinOpenApi api = createApi(activity);
            if (api == null) {
                return false;
            }
            boolean result = false;
            try {
                // The callback must be stored before the request starts. A soft reference may be
                // cleared by the garbage collector under memory pressure.
                ShareUtilsKt.authCallbackRef = new SoftReference<>(callback);
                final Authorization.Request req = ShareUtilsKt.buildAuthRequest(params);
                // Uses in-app authorization when the installed app supports it, and otherwise
                // falls back to the web flow with the same request.
                if (api.isAppSupportAuthorization()) {
                    result = api.authorize(req);
                } else {
                    result = api.authorizeWeb(req);
                }
            } catch (Exception e) {
                // Drops the callback, since a request that failed to start will not report back.
                ShareUtilsKt.authCallbackRef = null;
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断设备是否安装了抖音
     */
    @Override
    public boolean isInstalled(Activity activity) {
        DouYinOpenApi api = createApi(activity);
        return api != null ? api.isAppInstalled() : false;
    }

    /**
     * 使用WEB授权
     */
    @Override
    public boolean authorizeWeb(Activity activity, AuthorizeParams req, AuthCallback callback) {
        try {
            DouYinOpenApi api = createApi(activity);
            if (api == null) {
                return false;
            }
            boolean result = false;
            try {
                ShareUtilsKt.authCallbackRef = new SoftReference<>(callback);
                result = api.authorizeWeb(ShareUtilsKt.buildAuthRequest(req));
            } catch (Exception e) {
                ShareUtilsKt.authCallbackRef = null;
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public DouYinAuthHandler(String clientKey) {
        // An empty key skips SDK initialisation entirely.
        if (!TextUtils.isEmpty(clientKey)) {
            DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        }
    }
}

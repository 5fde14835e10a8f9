/*
 * Opens an ad-related schema string by reading log_extra and ad_id from the URI and filling a
 * Bundle of launch parameters. It then runs the URI through the router's interceptor chain and, if
 * no link takes it, hands it to the IAdsDetailService found through ServiceLocator. openSchema and
 * openSchemaForPackage are thin entry points into handleSchema, which calls putSchemaParams to
 * copy URI query values into a Bundle. The router's interceptor list is built once from the
 * registered providers under a lock on UriRouter.class and is shared by later calls.
 * startActivityIntercepted reports an activity launch and starts it unless a market jump is
 * intercepted.
 */
package ads.schema.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.router2.RouteInterceptor;
import app.router2.RouteRequest;
import app.router2.UriRouter;
import app.router2.InterceptorProvider;
import app.service.locator.ServiceLocator;
import app.util.CommonUtils;

import com.bytedance.android.pi.schema.api.IAdsDetailService;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdsSchemaHandler {
    /**
     * Optional values (token, log_extra, ad_id, intercept flag) are written only when present or
     * positive, while log_pb, enter_from, category and list_entrance are written even when the
     * query lacks them, which stores null strings.
     */
    public static void putSchemaParams(Bundle bundle, String logExtra, long adId, int interceptFlag, Uri uri) {
        try {
            // Uri.getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs
            // such as mailto:x; the catch below then leaves bundle holding only the keys written
            // so far.
            String token = uri.getQueryParameter("token");
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("token", token);
            }
            bundle.putBoolean("is_from_self", true);
            if (!TextUtils.isEmpty(logExtra)) {
                bundle.putString("bundle_download_app_log_extra", logExtra);
            }
            if (adId > 0L) {
                bundle.putLong("ad_id", adId);
            }
            if (interceptFlag > 0) {
                // The int flag is stored with putLong, so readers must fetch it as a long.
                bundle.putLong("bundle_ad_intercept_flag", interceptFlag);
            }
            bundle.putString("log_pb", uri.getQueryParameter("log_pb"));
            bundle.putString("enter_from", uri.getQueryParameter("enter_from"));
            bundle.putString("category", uri.getQueryParameter("category"));
            bundle.putString("list_entrance", uri.getQueryParameter("list_entrance"));
            String fromSearch = uri.getQueryParameter("from_search_notification");
            // Only the exact value "1" sets the flag; "true", "01" or a missing parameter give
            // false.
            bundle.putBoolean("from_search_notification",
                    !TextUtils.isEmpty(fromSearch) && "1".equals(fromSearch));
        } catch (UnsupportedOperationException e) {
        }
    }

    /**
     * Returns true for the literal "onDestroy", when an interceptor consumes the request, or when
     * the service starts the ad activity or startActionView succeeds; otherwise it ends with
     * startFromPkgName and returns false. token is stored as the app package name.
     */
    public static boolean handleSchema(Context context, String schema, String token, Bundle intent, boolean isAddNewTask) {
        String logExtra = null;
        long adId = 0;
        if (!TextUtils.isEmpty(schema)) {
            // The literal "onDestroy" returns true before the context check, so it succeeds even
            // with a null context.
            if (!TextUtils.equals(schema, "onDestroy")) {
                try {
                    Uri uri = Uri.parse(schema);
                    logExtra = uri.getQueryParameter("log_extra");
                    String adIdStr = uri.getQueryParameter("ad_id");
                    if (!TextUtils.isEmpty(adIdStr)) {
                        // A non-numeric ad_id throws NumberFormatException, caught below, leaving
                        // adId at 0 while the log_extra already read is kept.
                        adId = Long.parseLong(adIdStr);
                    }
                } catch (Exception e) {
                    Logger.debug();
                }
            } else {
                return true;
            }
        }
        if (context == null) {
            return false;
        }
        Bundle bundle = null;
        if (!TextUtils.isEmpty(schema)) {
            Uri uri = Uri.parse(schema);
            String scheme = uri.getScheme();
            boolean isSelfSchema = TextUtils.equals("pilocal", scheme) || TextUtils.equals("snssdk", scheme);
            bundle = new Bundle();
            bundle.putBoolean("is_self_schema", isSelfSchema);
            // Launch parameters are added only for self schemas, http(s) links and the gsdk114
            // scheme; any other scheme gets a bundle holding just is_self_schema.
            if (isSelfSchema
                    || (!TextUtils.isEmpty(schema) && (schema.startsWith("http://") || schema.startsWith("https://")))
                    || TextUtils.equals("gsdk114", scheme)) {
                bundle.putString("bundle_app_package_name", token);
                bundle.putString("open_schema_uri", schema);
                bundle.putBoolean("is_add_new_task", isAddNewTask);
                putSchemaParams(bundle, logExtra, adId, 0, uri);
            }
            // collect the interceptors of all providers once
            if (!UriRouter.initialized) {
                synchronized (UriRouter.class) {
                    // The second check inside the lock stops a thread that waited on it from
                    // appending the provider interceptors again, which would duplicate entries in
                    // the shared list.
                    if (!UriRouter.initialized) {
                        UriRouter.registerBuiltins();
                        for (InterceptorProvider provider : UriRouter.interceptorProviders) {
                            List<RouteInterceptor> interceptors = provider.getInterceptors();
                            if (interceptors != null && interceptors.size() > 0) {
                                UriRouter.routeInterceptors.addAll(interceptors);
                            }
                        }
                        UriRouter.initialized = true;
                    }
                }
            }
            // Each call works on its own copy with the Dispatcher appended as the last link, so
            // the shared list keeps only provider interceptors and the copy is never empty.
            List<RouteInterceptor> router = new ArrayList<>(UriRouter.routeInterceptors);
            router.add(new UriRouter.Dispatcher());
            RouteInterceptor first = router.size() > 0 ? router.get(0) : null;
            // If the chain reports the request handled, no service launch happens.
            if (first != null && first.intercept(new RouteRequest(context, uri, router, bundle, 1))) {
                return true;
            }
            // Self schemas go only to startAdsActivity with the bundle built above and never reach
            // startFromPkgName; a missing service yields false.
            if (isSelfSchema) {
                IAdsDetailService service = ServiceLocator.getService(IAdsDetailService.class);
                if (service != null) {
                    return service.startAdsActivity(context, uri, bundle);
                }
                return false;
            }
            // Other schemes get a fresh extras bundle marked as not from a landing page; when
            // startActionView fails, startSnsSdkSchema is tried and its result ignored, so control
            // falls through to startFromPkgName.
            IAdsDetailService service = ServiceLocator.getService(IAdsDetailService.class);
            if (service != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("is_add_new_task", isAddNewTask);
                extras.putBoolean("is_from_landing_page", false);
                putSchemaParams(extras, logExtra, adId, 0, uri);
                if (service.startActionView(context, uri, extras)) {
                    return true;
                }
                service.startSnsSdkSchema(context, uri, extras);
            }
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // For a non-empty schema not handled above, the service is asked to start by package name
        // with the token and adId, which is 0 when ad_id was absent or unparsable.
        IAdsDetailService service = ServiceLocator.getService(IAdsDetailService.class);
        if (service != null && !TextUtils.isEmpty(schema)) {
            Uri uri = Uri.parse(schema);
            Bundle packageExtras = CommonUtils.createStringBundle("bundle_app_package_name", token);
            packageExtras.putLong("ad_id", adId);
            service.startFromPkgName(context, uri, packageExtras);
        }
        return false;
    }

    /**
     * Opens schema with no package token and with is_add_new_task set to true.
     */
    public static boolean openSchema(Context context, String schema) {
        return handleSchema(context, schema, null, null, true);
    }

    /**
     * Like openSchema, but token ends up as bundle_app_package_name in the launch bundle.
     */
    public static boolean openSchemaForPackage(Context context, String schema, String token) {
        return handleSchema(context, schema, token, null, true);
    }

    /**
     * Every launch request is reported to InstallApkEventMonitor first; the activity is started on
     * the wrapped Context only when interceptMarketJump returns false, otherwise just a toast is
     * shown.
     */
    public static void startActivityIntercepted(com.bytedance.knot.base.Context context, Intent i) {
        InstallApkEventMonitor.report("request_startActivity_knot", i);
        if (!InstallApkEventMonitor.interceptMarketJump(i)) {
            ((Context) context.targetObject).startActivity(i);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
    }
}

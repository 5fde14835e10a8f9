/*
 * Declares the page-level bridge methods a page can call, such as closing pages, preloading web
 * views, loading indicators, page ids, touch interception, history and impression data, and leaves
 * every implementation to subclasses. The annotations map each JS method name to a Java method,
 * with BridgeParam marking the host container and BridgeArg naming each argument read from the
 * call's parameters. Subclasses reach the page and loading controllers through weak references set
 * by the two setters, so a controller may be collected and a subclass must check for null before
 * use.
 */
package com.ss.android.bridge.api.module.apppage;

import app.bridge.LifecycleCallbacks;
import bridge.annotation.BridgeArg;
import bridge.annotation.BridgeMethod;
import bridge.annotation.BridgeParam;
import app.bridge.config.BridgeHost;
import app.bridge.config.BridgeResult;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AbsAppPageBridgeModule extends LifecycleCallbacks {

    /**
     * Stays null until setPageController is called, and get() may return null once the controller
     * is collected.
     */
    public WeakReference<IPageController> mPageControllerRef;
    public WeakReference<IPageLoadingController> mPageLoadingControllerRef;

    public void setPageController(IPageController controller) {
        // Each call replaces the previous reference; passing null leaves a reference whose get()
        // yields null.
        mPageControllerRef = new WeakReference<>(controller);
    }

    public void setPageLoadingController(IPageLoadingController controller) {
        mPageLoadingControllerRef = new WeakReference<>(controller);
    }

    /**
     * The timeout arrives as a string and the two flag arguments as ints, so any conversion is
     * left to the implementation.
     */
    @BridgeMethod(value = "app.preloadWebView")
    public abstract void preloadWebView(@BridgeParam BridgeHost bridgeContext,
                                        @BridgeArg(value = "url") String url, @BridgeArg(value = "timeout") String timeoutStr,
                                        @BridgeArg(value = "reuse") boolean reuseWebView,
                                        @BridgeArg(value = "should_append_common_param") int appendCommonParam,
                                        @BridgeArg(value = "disable_hash") int disableHash);


    @BridgeMethod(value = "app.getSchemaParams")
    public abstract void getSchemaParams(@BridgeParam BridgeHost bridgeContext);


    @BridgeMethod(value = "app.syncAweme")
    public abstract void syncAwemeBridge(@BridgeParam BridgeHost bridgeContext,
                                         @BridgeArg("gid") String gid);


    @BridgeMethod(value = "app.showSurveyPanelOnExit")
    public abstract void setExitSurveyPanelAction(@BridgeParam BridgeHost bridgeContext,
                                                  @BridgeArg("action") String action);

    /**
     * Runs synchronously and is marked public; the __all_params__ argument passes the whole
     * parameter object rather than a single field.
     */
    @BridgeMethod(value = "close", sync = "SYNC", privilege = "public")
    public abstract BridgeResult close(@BridgeParam BridgeHost bridgeContext,
                                       @BridgeArg(value = "page_id") int pageId,
                                       @BridgeArg(value = "__all_params__") JSONObject params);

    @BridgeMethod(value = "view.closeAndOpen", sync = "SYNC", privilege = "public")
    public abstract BridgeResult closeAndOpen(@BridgeParam BridgeHost bridgeContext,
                                              @BridgeArg(value = "schema") String schema);

    /**
     * 发送日志，在当前页面关闭的时候
     */
    @BridgeMethod(value = "sendLogWhenPageClosed")
    public abstract void sendLogWhenPageClose(@BridgeParam BridgeHost bridgeContext,
                                              @BridgeArg("event") String event,
                                              @BridgeArg("params") JSONObject params);


    @BridgeMethod(value = "view.getPageId", sync = "SYNC", privilege = "public")
    public abstract BridgeResult getPageId(@BridgeParam BridgeHost bridgeContext);

    /**
     * 使web页面是否有权限拦截Touch事件的向上层传递
     */
    @BridgeMethod(value = "view.requestParentInterceptorTouchEvent")
    public abstract void requestParentDisableAllowInterceptorTouchEvent(@BridgeParam BridgeHost bridgeContext,
                                                                        @BridgeArg("enable") boolean isIntercept);


    /**
     * When the caller omits disableHistory the value defaults to 1.
     */
    @BridgeMethod(value = "disableHistory", sync = "SYNC")
    public abstract BridgeResult disableHistory(@BridgeParam BridgeHost bridgeContext,
                                                @BridgeArg(defaultInt = 1, value = "disableHistory") int disableHistory);

    @BridgeMethod(value = "showLoading")
    public abstract void showLoading(@BridgeParam BridgeHost bridgeContext);

    /**
     * ignore_page_start defaults to true when absent.
     */
    @BridgeMethod(value = "hideLoading")
    public abstract void hideLoading(@BridgeParam BridgeHost bridgeContext,
                                     @BridgeArg(defaultBoolean = true, value = "ignore_page_start") boolean ignorePageStart);

    /**
     * Receives the entire call parameter object as the impression info.
     */
    @BridgeMethod(value = "setImpressionInfo")
    public abstract void  setImpressionInfo(@BridgeParam BridgeHost bridgeContext,
    @BridgeArg(value = "__all_params__")JSONObject info);
}

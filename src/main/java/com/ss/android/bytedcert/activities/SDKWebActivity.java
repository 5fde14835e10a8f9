/*
 * Hosts the web page of the certification flow in a WebView, loading the URL passed in the
 * "web_url" intent extra. onCreate sets skipState on the shared BytedCertManager and builds the
 * layout. initWebView then configures the WebView, wraps it in a VerifyPresenter and loads the
 * URL. Activity and permission results go to the presenter, and back presses become a
 * "bytedcert.onBackPressed" page event when bridgeEnabled is set. onDestroy reports an empty
 * result if the presenter never finished, removes the presenter's bridge methods and the
 * subscribers tied to its WebView, then detaches and destroys the WebView; finish resets the
 * manager's flags.
 */
package com.ss.android.bytedcert.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import sdk.bridge.js.core.BridgeLogger;
import sdk.bridge.js.core.BridgeModule;
import sdk.bridge.js.core.SubscriberInfo;
import app.bridge.SubscriberMethod;
import sdk.bridge.js.core.annotation.AnnotationRegistry;
import sdk.bridge.js.core.model.BridgeMethod;
import app.bridge.config.SubscriberHolder;
import app.bridge.handler.BridgeResultCode;
import sdk.bridge.js.core.monitor.BridgeErrorReporter;
import app.bridge.webview.BridgeRouter;
import sdk.bridge.js.core.registry.JsBridgeRegistry;
import sdk.bridge.js.core.registry.event.JsCallDispatcher;
import app.auth.upload.BytedCertManager;
import sdk.cert.core.impl.ui.SdkWebViewClient;
import app.verify.ui.VerifyPresenter;
import app.util.device.AppUtils;
import app.hybrid.monitor.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SDKWebActivity extends AppCompatActivity {

    /**
     * The process-wide BytedCertManager singleton, assigned in onCreate before anything else uses
     * it.
     */
    public BytedCertManager sdkManager;

    /**
     * Created lazily in initWebView and set to null in onDestroy, so every callback checks it for
     * null before forwarding.
     */
    public VerifyPresenter webModule;

    /**
     * Taken from the layout in initWebView and released in onDestroy; a non-null value is reused
     * rather than looked up again.
     */
    public WebView webView;

    /**
     * May be null when the intent has no "web_url" extra; it is passed to loadUrl unchanged unless
     * the scheduling config rewrites it.
     */
    public String webUrl;

    /**
     * While false, the default for a boolean field, back presses get the normal activity handling;
     * while true, they are sent to the page instead.
     */
    public boolean bridgeEnabled;

    @Override
    public void finish() {
        // Resets the shared manager's flags on every finish, including finishes started by the
        // page or the presenter, before the superclass call.
        BytedCertManager.Holder.INSTANCE.resetFlags();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webModule != null) {
            // Only requestCode and data reach the presenter; resultCode is dropped here.
            webModule.handleActivityResult(requestCode, data);
        }
    }

    /**
     * With the bridge enabled, super.onBackPressed is not called, so the activity stays open and
     * the page decides what to do. If the presenter or its WebView is null, the press is silently
     * consumed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (bridgeEnabled) {
                VerifyPresenter module = webModule;
                if (module != null) {
                    WebView moduleWebView = module.webView;
                    if (moduleWebView != null) {
                        BridgeLogger logger = BridgeLogger.INSTANCE;
                        logger.log("JsbridgeEventHelper", "sendEvent bytedcert.onBackPressed null");
                        JsCallDispatcher dispatcher = JsCallDispatcher.INSTANCE;
                        logger.log("BridgeResult", "createSuccessResult null null");
                        int successCode = BridgeResultCode.SUCCESS.getValue();
                        TextUtils.isEmpty(null);
                        // The event payload is {"code": <value of BridgeResultCode.SUCCESS>};
                        // JSONObject.put can throw the checked JSONException, which is rethrown
                        // below.
                        JSONObject result = new JSONObject();
                        result.put("code", successCode);
                        dispatcher.sendJsEvent("bytedcert.onBackPressed", result,
                                dispatcher.wrapWebView(moduleWebView), true, null);
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, without wrapping it, through the
            // unchecked helper at the end of the class.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkManager = BytedCertManager.Holder.INSTANCE;
        // skipState is set on the singleton before the layout or the WebView exist.
        sdkManager.skipState = true;
        setContentView(R.layout.byted_activity_web);

        // The container is painted white together with the status and navigation bars, and it
        // shows through the transparent WebView set up in initWebView.
        LinearLayout webContainer = findViewById(R.id.web_activity_web_container);

        //设置状态栏颜色和导航栏颜色
        AppUtils.setStatusBarColor(this, Color.WHITE);
        AppUtils.setNavigationBarColor(this, Color.WHITE);
        webContainer.setBackgroundColor(Color.WHITE);

        webUrl = getIntent().getStringExtra("web_url");

        initWebView();
    }

    /**
     * Order matters: the WebView must exist before the presenter is built around it, and the
     * presenter shows loading before the URL starts loading.
     */
    private void initWebView() {
        if (webView == null) {
            webView = findViewById(R.id.webview);
            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are enabled for the page, while local file access stays
            // off.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // 禁用文件访问
            settings.setAllowFileAccess(false);
            // Appends " AppTheme/light" to the default user agent, so the page can read the theme
            // from its request headers.
            settings.setUserAgentString(settings.getUserAgentString() + " AppTheme/light");
        }

        if (webModule == null) {
            webModule = new VerifyPresenter(webView, this);
        }

        // Loading is shown before the page load begins; both arguments are passed as null.
        webModule.showLoading(null, null);

        String url = webUrl;
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Zero alpha on the background drawable together with a transparent color lets the white
        // container show through until the page paints.
        webView.getBackground().setAlpha(0);
        webView.setWebViewClient(new SdkWebViewClient(this));
        // The URL load goes through this Context's targetObject, cast back to WebView, rather than
        // through the field directly.
        Context context = Context.createInstance(webView, this, "com/ss/android/bytedcert/activities/SDKWebActivity",
                "initWebView", "");
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        // The URL is rewritten only when a scheduling config exists and its checkL0Params equals
        // 1. If the rewrite throws, the exception is printed and the original URL is loaded.
        if (schedulingConfig != null && schedulingConfig.checkL0Params == 1) {
            try {
                url = OkHttpAndWebViewLancet.handleWebViewUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((WebView) context.targetObject).loadUrl(url);
    }

    /**
     * Teardown order: report the result, clear the callback, remove the bridge registrations for
     * the presenter's WebView, drop the references, then destroy the WebView. Checked exceptions
     * are rethrown unchecked.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            if (webModule != null) {
                // A presenter that never finished still produces a result, an empty JSONObject, so
                // the manager's caller always hears back.
                if (!webModule.finished) {
                    BytedCertManager.Holder.INSTANCE.onVerifyResult(new JSONObject());
                }

                VerifyPresenter module = webModule;
                // The callback is cleared after the result above is reported, so no later
                // presenter event reaches it.
                module.callback = null;
                WebView moduleWebView = module.webView;
                if (moduleWebView != null) {
                    BridgeRouter router = BridgeRouter.INSTANCE;
                    JsBridgeRegistry registry = JsBridgeRegistry.INSTANCE;
                    BridgeLogger.INSTANCE.log("JsBridgeRegistry",
                            CommonUtils.newBuilderWithText(" unregister ").append(module.getClass().getSimpleName()).toString());
                    // A null map means nothing is registered for this WebView, and the whole
                    // subscriber cleanup below is then skipped.
                    ConcurrentHashMap<String, BridgeMethod> methodMap = registry.getMethodMap(moduleWebView, false);
                    if (methodMap != null) {
                        // Each method name declared on the presenter's class is removed from this
                        // WebView's method map; other entries in the map stay.
                        SubscriberInfo subscriberInfo = AnnotationRegistry.getSubscriberInfo(module.getClass());
                        if (subscriberInfo != null) {
                            try {
                                for (SubscriberMethod method : subscriberInfo.getMethods()) {
                                    String methodName = method.methodName;
                                    methodMap.remove(methodName);
                                    BridgeLogger.INSTANCE.log("JsBridgeRegistry",
                                            "unregister  " + moduleWebView + " -- " + methodName);
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                                JSONObject errorInfo = new JSONObject();
                                errorInfo.put("error_msg", Log.getStackTraceString(e));
                                // A cast failure is reported with error code 2 and event type
                                // "exception", and the full stack trace is stored as error_msg.
                                errorInfo.put("error_code", 2);
                                errorInfo.put("event_type", "exception");
                                JSONObject extra = new JSONObject();
                                BridgeErrorReporter.INSTANCE.report(2, "exception", extra, errorInfo, null);
                            }
                        }
                        // Notify and drop subscribers bound to this WebView or whose target was collected
                        Iterator<Map.Entry<WeakReference<Object>, CopyOnWriteArrayList<SubscriberHolder>>> iterator =
                                JsBridgeRegistry.subscriberMap.entrySet().iterator();
                        // An entry survives only when its key still refers to a live object other
                        // than this WebView. For example, a key whose referent was
                        // garbage-collected gives null, so that entry is cleaned up just like one
                        // keyed by this WebView.
                        while (iterator.hasNext()) {
                            Map.Entry<WeakReference<Object>, CopyOnWriteArrayList<SubscriberHolder>> entry = iterator.next();
                            Object target = entry.getKey().get();
                            if (target != null && !Objects.equals(target, moduleWebView)) {
                                continue;
                            }
                            for (SubscriberHolder holder : entry.getValue()) {
                                Object subscriber = holder.getSubscriber();
                                // Subscribers that are not BridgeModule instances are skipped;
                                // only bridge modules receive onUnRegistered.
                                if (!(subscriber instanceof BridgeModule)) {
                                    subscriber = null;
                                }
                                BridgeModule bridgeModule = (BridgeModule) subscriber;
                                if (bridgeModule != null) {
                                    bridgeModule.onUnRegistered();
                                }
                            }
                            // Removing through the iterator is the only way an entry leaves the
                            // map here, and compact runs once after the whole pass.
                            iterator.remove();
                        }
                        registry.compact();
                    }
                }
                // Both references are cleared so the presenter and the activity no longer hold the
                // WebView.
                module.webView = null;
                webModule = null;
            }

            if (webView != null) {
                // Both clients are cleared first, so a page still loading cannot call back into
                // the closing activity.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                    // destroy is only attempted after the view has been removed from a ViewGroup
                    // parent, and any error it throws is swallowed.
                    try{
                        webView.destroy();
                    }catch (Throwable throwable){
                        //ignore
                    }
                }
                webView = null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webModule != null) {
            // Permission results are handled against the presenter's activity, and only while a
            // presenter exists.
            AppUtils.onPermissionResult(webModule.getActivity(), requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes are reported to TTClipboardManager.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/SDKWebActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because generics are erased, this cast is unchecked and the original throwable
        // propagates as is; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}

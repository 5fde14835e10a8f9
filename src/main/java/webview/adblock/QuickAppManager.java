/*
 * Makes WebView requests to open a quick app wait for one shared confirmation dialog. A caller of
 * QuickAppRequest.awaitConfirmation queues its callback; the first caller while no dialog is
 * running posts QuickAppDialogTask to WebViewLoadContext.mainHandler, and every caller then blocks
 * on the request's ConditionVariable. The dialog's listeners get a DialogResultCallback, which
 * passes the chosen action to notifyCallbacks; that hands it to each queued callback, resets the
 * request and releases the waiters. When no handler is set, posting fails or the dialog cannot be
 * shown, the action is QUICK_APP_ACTION_PROCEED; QUICK_APP_ACTION_COMPLAIN also loads a complaint
 * page in the WebView.
 */
package webview.adblock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.lynx.webview.TTWebSdk;

import app.util.CommonUtils;
import app.net.probe.WebViewLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class QuickAppManager {
    public final Object lock = new Object();
    public final HashMap<Integer, QuickAppRequest> requests = new HashMap<>();

    private QuickAppManager() {
    }

    /**
     * Holder class: the instance is created on first access to InstanceHolder.instance, and JVM
     * class initialization makes that thread-safe.
     */
    public static class InstanceHolder {
        public static final QuickAppManager instance = new QuickAppManager();
    }

    public static class QuickAppRequest {
        /**
         * Closed when a dialog starts and opened when its result is delivered; waiting callers
         * block on it.
         */
        public final ConditionVariable done;
        /**
         * Guards callbacks and running together.
         */
        public final Object lock;
        /**
         * True from the moment a caller posts a dialog until notifyCallbacks delivers its result.
         */
        public final AtomicBoolean running;
        public final LinkedList<ValueCallback<TTWebSdk.i_2.a>> callbacks;
        /**
         * Runs on the main handler and shows the dialog for the request's WebView, falling back to
         * proceeding if that fails.
         */
        public static class QuickAppDialogTask implements Runnable {
            public final QuickAppRequest request;
            public final TTWebSdk.i_2 handlerImpl;
            public final WebView webView;
            
            public QuickAppDialogTask(QuickAppRequest quickAppRequest, TTWebSdk.i_2 quickAppHandler, WebView webView) {
                this.request = quickAppRequest;
                this.handlerImpl = quickAppHandler;
                this.webView = webView;
            }
                @Override
                public void run() {
                    TTWebSdk.i_2 quickAppHandler = this.handlerImpl;
                    WebView webView = this.webView;
                    ValueCallback<TTWebSdk.i_2.a> valueCallback = new DialogResultCallback(this);
                    WebViewLoadContext.QuickAppHandlerImpl handlerImpl = (WebViewLoadContext.QuickAppHandlerImpl) quickAppHandler;
                    try {
                        Context context = webView.getContext();
                        AlertDialog dialog = new AlertDialog.Builder(context).create();
                        dialog.setMessage("即将离开APP，打开“快应用”");
                        // Each button reports its result through valueCallback.
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "允许", new AllowClickListener(handlerImpl, valueCallback));
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new CancelClickListener(handlerImpl, valueCallback));
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "站长申诉", new ComplainClickListener(handlerImpl, valueCallback));
                        dialog.setOnCancelListener(new DialogCancelListener(handlerImpl, valueCallback));
                        // Touching outside does not close the dialog; only a button or a cancel,
                        // such as the back key, ends it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        WebViewLogger.logDebug("quick app alert dialog");
                    } catch (Exception e) {
                        // If the dialog cannot be built or shown, proceeding is reported so
                        // blocked callers are released.
                        valueCallback.onReceiveValue(TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED);
                        WebViewLogger.logInfo(CommonUtils.appendExceptionString(e, CommonUtils.newBuilderWithText("quick app dialog exception: ")));
                    }
                }
            }
            
            /**
             * Bridges the dialog's result to the owning request; each action received releases
             * every waiting caller.
             */
            public static class DialogResultCallback implements ValueCallback<TTWebSdk.i_2.a> {
                public final QuickAppDialogTask dialogTask;
                public DialogResultCallback(QuickAppDialogTask task) {
                    this.dialogTask = task;
                }

                @Override
                public void onReceiveValue(TTWebSdk.i_2.a action) {
                    this.dialogTask.request.notifyCallbacks(this.dialogTask.webView, action);
                }
            }

            public QuickAppRequest() {
                // A new ConditionVariable starts closed.
                this.done = new ConditionVariable();
                this.lock = new Object();
                this.running = new AtomicBoolean(false);
                this.callbacks = new LinkedList<>();
            }

            // 只有第一个请求会弹窗，其余请求排队，一起阻塞等待弹窗结果
            public void awaitConfirmation(WebView webView, ValueCallback<TTWebSdk.i_2.a> valueCallback) {
                synchronized (this.lock) {
                    this.callbacks.add(valueCallback);
                    // getAndSet picks the first caller since the last result; later callers only
                    // queue their callback.
                    if (!this.running.getAndSet(true)) {
                        // Closed before posting, so the block() below waits for this dialog's
                        // result rather than passing on an earlier open.
                        this.done.close();
                        boolean posted = false;
                        try {
                            TTWebSdk.i_2 quickAppHandler;
                            // The handler is read under WebViewLoadContext's class lock, the same
                            // lock notifyCallbacks uses.
                            synchronized (WebViewLoadContext.class) {
                                quickAppHandler = WebViewLoadContext.quickAppHandler;
                            }
                            if (quickAppHandler != null) {
                                Handler handler = WebViewLoadContext.mainHandler;
                                if (handler != null) {
                                    posted = handler.post(new QuickAppDialogTask(this, quickAppHandler, webView));
                                }
                            }
                        } catch (Exception e) {
                            WebViewLogger.logDebug("ttweb_quickapp", "调用QickAppHandler弹窗异常：" + e.toString());
                        }
                        // With no dialog, nothing else would open done, so callers get PROCEED at
                        // once; this runs inside the lock, which the same thread can take again.
                        if (!posted) {
                            notifyCallbacks(webView, TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED);
                            WebViewLogger.logDebug("ttweb_quickapp", "QickAppHandler post 弹窗失败，同步执行回调");
                        }
                    }
                }
                // Waits outside the lock so notifyCallbacks, run from the main thread, can take
                // it.
                this.done.block();
            }

            /**
             * Callbacks are called in queue order while the lock is held; then the list is emptied
             * and running reset, so the next request shows a new dialog.
             */
            public void notifyCallbacks(WebView webView, TTWebSdk.i_2.a action) {
                try {
                    synchronized (this.lock) {
                        for (ValueCallback<TTWebSdk.i_2.a> valueCallback : this.callbacks) {
                            valueCallback.onReceiveValue(action);
                        }
                        this.callbacks.clear();
                        this.running.set(false);
                    }
                    // Complain also opens the complaint page, posted to the main thread because
                    // WebView.loadUrl must run there.
                    if (action == TTWebSdk.i_2.a.QUICK_APP_ACTION_COMPLAIN) {
                        TTWebSdk.i_2 quickAppHandler;
                        synchronized (WebViewLoadContext.class) {
                            quickAppHandler = WebViewLoadContext.quickAppHandler;
                        }
                        if (quickAppHandler != null) {
                            Handler mainHandler = WebViewLoadContext.mainHandler;
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.bytedance.knot.base.Context context = com.bytedance.knot.base.Context.createInstance(webView, quickAppHandler,
                                                "com/bytedance/lynx/webview/internal/TTWebContext$QuickAppHandlerImpl",
                                                "handleComplain", "");
                                        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
                                        String url = "https://complain.example/page/outer/contact";
                                        // When the scheduling config has checkL0Params equal to 1,
                                        // the URL goes through handleWebViewUrl; if that throws,
                                        // the plain URL is loaded.
                                        if (schedulingConfig != null && schedulingConfig.checkL0Params == 1) {
                                            try {
                                                url = OkHttpAndWebViewLancet.handleWebViewUrl("https://complain.example/page/outer/contact");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        ((WebView) context.targetObject).loadUrl(url);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    WebViewLogger.logInfo("ttweb_quickapp", "notifyAllCustomers exception: " + e.toString());
                } finally {
                    // In finally, so waiters are released even if a callback throws.
                    this.done.open();
                }
            }
        }

}

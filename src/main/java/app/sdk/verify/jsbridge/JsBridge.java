package app.sdk.verify.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.ui.host.Hub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the verification page hand its result to the app: the page calls
 * window.verifyBridge.onResult(code, json). The result goes to the Hub's hook, and the page's
 * screen is closed.
 */
public class JsBridge {

    public static final String NAME = "verifyBridge";

    public final AppContext appContext;
    public final WebView webView;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridge(AppContext appContext, WebView webView) {
        this.appContext = appContext;
        this.webView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(this, NAME);
        }
    }

    @JavascriptInterface
    public void onResult(final int code, final String data) {
        final Activity activity = appContext.getActivity();
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                if (data != null && !data.isEmpty()) {
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Hub.StateHook hook = Hub.getInstance().hook;
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                if (hook != null) {
                    hook.onResult(code, json);
                }
            }
        };
        // JavaScript calls arrive on a binder thread; the screen is closed on the main thread.
        if (activity != null) {
            activity.runOnUiThread(finish);
        } else {
            finish.run();
        }
    }
}

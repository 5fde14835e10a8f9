package sdk.bridge.js.core.registry.event;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import sdk.bridge.js.core.BridgeLogger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Sends native events to a web page through its JS bridge: the page's JSBridge (or
 * Native2JSBridge) receives {"__msg_type":"event","__event_id":name,"__params":data}.
 */
public final class JsCallDispatcher {
    public static final JsCallDispatcher INSTANCE = new JsCallDispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JsCallDispatcher() {
    }

    /** The page target of an event: held weakly, so a pending event does not keep the page alive. */
    public WeakReference<WebView> wrapWebView(WebView webView) {
        return new WeakReference<>(webView);
    }

    /**
     * Sends event with data to the page. onMainThread posts the script to the main thread when
     * called elsewhere; extra goes along as __extra_info (empty when null).
     */
    public void sendJsEvent(String event, JSONObject data, WeakReference<WebView> target, boolean onMainThread, JSONObject extra) {
        final WebView webView = target != null ? target.get() : null;
        if (webView == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("__msg_type", "event");
            message.put("__event_id", event);
            message.put("__callback_id", event);
            message.put("__params", data != null ? data : new JSONObject());
            message.put("__extra_info", extra != null ? extra : new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final String script = "javascript:"
                + "if(window.JSBridge && window.JSBridge._handleMessageFromApp){ "
                + "window.JSBridge._handleMessageFromApp(" + message + ")} "
                + "else if(window.Native2JSBridge && window.Native2JSBridge._handleMessageFromApp){ "
                + "window.Native2JSBridge._handleMessageFromApp(" + message + ")}";
        BridgeLogger.INSTANCE.log("JsCallDispatcher", "sendJsEvent " + event + " " + data);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Throwable t) {
                    webView.loadUrl(script);
                }
            }
        };
        if (!onMainThread || Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            mainHandler.post(send);
        }
    }
}

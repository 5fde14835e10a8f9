package app.webview.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import app.bridge.webview.WebJsBridge;
import app.idle.BaseBrowserFragment;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;
import ext.core.Extension;
import ext.core.ExtensionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The in-app browser's WebView hands its calls to the extensions of the context it registers with. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    static final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /** Sees every script the page is sent, then lets the WebView run it. */
    public static class ScriptTap extends Extension<HookedWebView> {
        @Override
        public void onInstall(Installer installer) {
            addEntry("evaluateJavascript", new HookedWebView.WebViewExtension() {
                @Override
                public Extension createOwner() {
                    return ScriptTap.this;
                }

                @Override
                public void routeEvaluateJavascript(String script, ValueCallback<String> resultCallback) {
                    seen.add(script);
                    super.routeEvaluateJavascript(script, resultCallback);
                }
            }, 0);
        }
    }

    @Test
    public void bridgeAnswerPassesThroughTheWebViewExtension() throws Exception {
        seen.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        HookedWebView page = (HookedWebView) ((BaseBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
        page.register(new ExtensionManager("browser", null,
                new LinkedHashSet<>(Collections.singletonList(ScriptTap.class)), new LinkedHashSet<>(), null));

        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", "toast").put("params", new JSONObject().put("text", "Hi"))
                .put("__callback_id", "cb_1").put("__msg_type", "call").toString());
        for (int i = 0; i < 50 && seen.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).contains("\"__callback_id\":\"cb_1\""));
        // the extension handed the call on, so the WebView itself ran the script
        assertEquals(seen.get(0), Shadows.shadowOf(page).getLastEvaluatedJavascript());
    }
}

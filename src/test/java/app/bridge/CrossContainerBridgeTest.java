package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import app.idle.BaseBrowserFragment;
import app.bridge.webview.WebJsBridge;
import backend.BackendStandIn;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** An H5 page calls the cross-container (x.*) methods that its browser gives it. */
@RunWith(RobolectricTestRunner.class)
public class CrossContainerBridgeTest {

    private static WebView openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return ((BaseBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    private static int calls;

    /** window.nativeapp.call(message) as the page's JS sends it; returns the page's answer. */
    private static JSONObject call(WebView page, String func, JSONObject params) throws Exception {
        String id = "cb_" + (++calls);
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", func).put("params", params)
                .put("__callback_id", id).put("__msg_type", "call").toString());
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript())
                .contains("\"__callback_id\":\"" + id + "\""));
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        String message = script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"));
        return new JSONObject(message).getJSONObject("__params");
    }

    @Test
    public void checkPermissionAnswersTheGrantedStatus() throws Exception {
        WebView page = openPage();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject answer = call(page, "x.checkPermission", new JSONObject().put("permission", "camera"));
        assertEquals("permitted", answer.getJSONObject("data").getString("status"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        answer = call(page, "x.checkPermission", new JSONObject().put("permission", "camera"));
        assertEquals("denied", answer.getJSONObject("data").getString("status"));
    }

    @Test
    public void storedValueIsReadBackAndAMissingKeyFails() throws Exception {
        WebView page = openPage();
        JSONObject set = call(page, "x.setStorage", new JSONObject().put("key", "draft").put("data", "hello"));
        assertEquals(1, set.getInt("code"));
        JSONObject got = call(page, "x.getStorage", new JSONObject().put("key", "draft"));
        assertEquals("hello", got.getJSONObject("data").getString("data"));
        assertTrue(call(page, "x.getStorage", new JSONObject().put("key", "none")).getInt("code") != 1);
    }

    @Test
    public void openHandsTheSchemaToTheHostRouter() throws Exception {
        WebView page = openPage();
        JSONObject answer = call(page, "x.open",
                new JSONObject().put("schema", "pilocal://webview?url=https%3A%2F%2Fother.example%2Fnext"));
        assertEquals(1, answer.getInt("code"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
    }
}

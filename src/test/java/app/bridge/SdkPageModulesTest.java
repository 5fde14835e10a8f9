package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.bridge.webview.WebJsBridge;
import app.idle.BaseBrowserFragment;
import app.share.panel2.SharePanelDialog;
import account.api.job.AccountSdkProvider;
import backend.BackendStandIn;
import backend.Store;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A web page calls the bridge SDK's generic modules, which the app's BridgeDepend creates: the
 * page module, the top bar, media, share and the platform module each answer on the browser page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPageModulesTest {
    private ActivityController<BrowserActivity> browser;
    private static int calls;

    @After
    public void closePage() {
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        browser.pause().stop().destroy();
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** window.nativeapp.call(message) as the page's JS sends it; returns the page's answer. */
    private static JSONObject call(WebView page, String func, JSONObject params) throws Exception {
        String id = "sdk_" + (++calls);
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
    public void eachSdkModuleAnswersOnTheBrowserPage() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendStandIn.waitForBridgeRules();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/party?id=7").putExtra("title", "Party");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity activity = browser.get();
        WebView page = ((BaseBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();

        // page module: the schema's parameters that opened the page
        JSONObject schema = call(page, "app.getSchemaParams", new JSONObject()).getJSONObject("data");
        assertEquals("https://other.example/party?id=7", schema.getString("url"));
        assertEquals("Party", schema.getString("title"));

        // top bar: the page's title replaces the toolbar's
        assertEquals(1, call(page, "setTitle", new JSONObject().put("title", "Tickets")).getInt("code"));
        assertEquals("Tickets", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // platform module: the dialler opens with the number; an empty number is refused
        assertEquals(1, call(page, "callNativePhone", new JSONObject().put("tel_num", "10086")).getInt("code"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(-3, call(page, "callNativePhone", new JSONObject().put("tel_num", "")).getInt("code"));
        JSONObject app = call(page, "appInfo", new JSONObject()).getJSONObject("data");
        assertEquals(1, app.getInt("is_login"));
        assertEquals(String.valueOf(ann.id), app.getString("user_id"));

        // media: the video url plays in the device's player
        call(page, "playVideo", new JSONObject().put("url", "https://cdn.example/a.mp4"));
        Intent video = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://cdn.example/a.mp4", video.getDataString());
        assertEquals("video/*", video.getType());

        // share: without share info there is nothing to share; the info the page set is shown in the panel
        assertEquals(-3, call(page, "showSharePanel", new JSONObject()).getInt("code"));
        call(page, "setShareInfo", new JSONObject().put("title", "Join us").put("desc", "Saturday")
                .put("url", "https://other.example/party?id=7"));
        assertEquals(1, call(page, "showSharePanel", new JSONObject()).getInt("code"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePanelDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

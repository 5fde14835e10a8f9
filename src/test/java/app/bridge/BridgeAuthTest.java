package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.bridge.auth.AuthState;
import app.bridge.privilege.AuthManager;
import app.bridge.webview.WebJsBridge;
import app.idle.BaseBrowserFragment;
import backend.BackendStandIn;
import backend.Store;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A page's bridge call is checked against the access rules the app fetches from the JSB auth
 * server: a page on a host with rules gets the protected methods they grant, a page on a host
 * without rules only the public ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeAuthTest {
    private final List<ActivityController<BrowserActivity>> pages = new ArrayList<>();
    private static int calls;

    @After
    public void closePages() {
        for (ActivityController<BrowserActivity> page : pages) page.pause().stop().destroy();
    }

    private WebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", url);
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        pages.add(browser);
        return ((BaseBrowserFragment) browser.get().getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    /** window.nativeapp.call(message) as the page's JS sends it; returns the page's answer. */
    private static JSONObject call(WebView page, String func, JSONObject params) throws Exception {
        String id = "auth_" + (++calls);
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", func).put("params", params)
                .put("__callback_id", id).put("__msg_type", "call").toString());
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript())
                .contains("\"__callback_id\":\"" + id + "\""));
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        String message = script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"));
        return new JSONObject(message).getJSONObject("__params");
    }

    private String title(int page) {
        return ((TextView) pages.get(page).get().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagesGetTheProtectedMethodsTheirHostsRulesGrant() throws Exception {
        Store store = BackendStandIn.fresh().store;
        // shop.example: the public group, with setTitle added and checkLoginSatus listed but taken away again
        Store.JsbRule shop = store.addJsbRule(RuntimeEnvironment.getApplication().getPackageName(),
                "shop.example", "https://shop\\.example/", "public");
        shop.included.add("setTitle");
        shop.included.add("checkLoginSatus");
        shop.excluded.add("checkLoginSatus");
        // the app fetches the rules once; this test's are asked for again
        AuthState.Holder.instance.success = false;

        WebView stranger = open("https://stranger.example/h5");
        assertEquals(-1, call(stranger, "setTitle", new JSONObject().put("title", "Stranger")).getInt("code"));
        BackendStandIn.waitFor(() -> AuthManager.InstanceHolder.INSTANCE.config.rules.containsKey("shop.example"));
        assertEquals(-1, call(stranger, "setTitle", new JSONObject().put("title", "Stranger")).getInt("code"));
        assertNotEquals("Stranger", title(0));
        // a public method still answers the page without rules
        assertTrue(call(stranger, "appInfo", new JSONObject()).getJSONObject("data").has("aid"));

        WebView other = open("https://other.example/h5");
        assertEquals(1, call(other, "setTitle", new JSONObject().put("title", "Tickets")).getInt("code"));
        assertEquals("Tickets", title(1));
        assertTrue(call(other, "checkLoginSatus", new JSONObject()).getJSONObject("data").has("is_login"));

        WebView shopPage = open("https://shop.example/cart");
        assertEquals(1, call(shopPage, "setTitle", new JSONObject().put("title", "Cart")).getInt("code"));
        assertEquals("Cart", title(2));
        assertEquals(-1, call(shopPage, "checkLoginSatus", new JSONObject()).getInt("code"));
    }
}

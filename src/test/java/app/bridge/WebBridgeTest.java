package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.idle.BaseBrowserFragment;
import app.bridge.webview.WebJsBridge;
import backend.BackendStandIn;
import backend.Store;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** An H5 page in the in-app browser calls bridge methods and gets their answers. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static WebView openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return ((BaseBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    /** What the page's JS would do: window.nativeapp.call(message); returns the page's answer. */
    private static JSONObject call(WebView page, String func, JSONObject params) throws Exception {
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", func).put("params", params)
                .put("__callback_id", "cb_" + func).put("__msg_type", "call").toString());
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript())
                .contains("\"__callback_id\":\"cb_" + func + "\""));
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        String message = script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"));
        return new JSONObject(message).getJSONObject("__params");
    }

    @Test
    public void toastShowsTheTextAndAnswersSuccess() throws Exception {
        JSONObject answer = call(openPage(), "toast", new JSONObject().put("text", "Saved"));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Saved", text.getText().toString());
        assertEquals(1, answer.getInt("code"));
    }

    @Test
    public void signedInUserIsSeenAsLoggedIn() throws Exception {
        BackendStandIn.signIn("13800138000");
        JSONObject answer = call(openPage(), "account.checkLoginStatus", new JSONObject());
        assertEquals(1, answer.getJSONObject("data").getInt("is_login"));
    }

    @Test
    public void bookingAPartyBooksItOnTheBackend() throws Exception {
        Store.User bob = BackendStandIn.signIn("13900139000");
        long now = System.currentTimeMillis() / 1000;
        Store.Party party = BackendStandIn.get().store.parties.values().stream()
                .filter(p -> p.owner != bob.id && !p.bookings.contains(bob.id) && p.endTime > now)
                .findFirst().get();
        JSONObject answer = call(openPage(), "business.bookParty",
                new JSONObject().put("activity_id", String.valueOf(party.id)));
        assertEquals(1, answer.getInt("code"));
        assertTrue(party.bookings.contains(bob.id));
    }
}

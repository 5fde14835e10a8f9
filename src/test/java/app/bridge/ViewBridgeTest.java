package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.analytics.PartyPageExtra;
import app.bridge.webview.WebJsBridge;
import app.idle.BaseBrowserFragment;
import app.ui.base.PageInfoHolder;
import backend.BackendStandIn;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.account.bind.PhoneBindActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * An H5 page drives its own browser page through the view.* methods, and asks the app for the
 * login state, the login page and alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBridgeTest {
    private ActivityController<BrowserActivity> browser;
    private static int calls;

    @After
    public void closePage() {
        browser.pause().stop().destroy();
    }

    private WebView openPage() throws InterruptedException {
        BackendStandIn.waitForBridgeRules();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        return ((BaseBrowserFragment) browser.get().getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    /** window.nativeapp.call(message) as the page's JS sends it; returns the page's answer. */
    private static JSONObject call(WebView page, String func, JSONObject params) throws Exception {
        String id = "view_" + (++calls);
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
    public void pageInfoOpenAndCloseActOnTheBrowserPage() throws Exception {
        WebView page = openPage();
        BrowserActivity activity = browser.get();

        assertEquals(1, call(page, "view.setPageInfo", new JSONObject().put("pi_current_page", "party_detail")
                .put("pi_from_position", "banner").put("pi_activity_id", "42")).getInt("code"));
        assertEquals("party_detail", PageInfoHolder.getPageInfo().pageName);
        assertEquals("banner", PageInfoHolder.getPageInfo().fromPosition);
        assertEquals("42", ((PartyPageExtra) activity.getPageConfig().getExtra()).getPartyId());
        // an empty activity id carries no party
        call(page, "view.setPageInfo", new JSONObject().put("pi_current_page", "rules").put("pi_activity_id", ""));
        assertEquals("rules", PageInfoHolder.getPageInfo().pageName);
        assertNull(activity.getPageConfig().getExtra());

        call(page, "view.showLoadingDialog", new JSONObject());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        call(page, "view.hideLoadingDialog", new JSONObject());
        assertFalse(loading.isShowing());

        assertEquals(1, call(page, "view.open", new JSONObject()
                .put("url", "pilocal://webview?url=https%3A%2F%2Fother.example%2Fnext")).getInt("code"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://other.example/next", next.getStringExtra("url"));

        call(page, "view.openBrowser", new JSONObject().put("url", "https://site.example/terms"));
        Intent system = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("https://site.example/terms"), system.getData());

        // the page hears that it is hidden when its browser pauses, and shown when it resumes
        browser.pause();
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript()).contains("view.onPageInvisible"));
        assertTrue(Shadows.shadowOf(page).getLastEvaluatedJavascript(), Shadows.shadowOf(page).getLastEvaluatedJavascript().contains("view.onPageInvisible"));
        browser.resume();
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript()).contains("view.onPageVisible"));
        assertTrue(Shadows.shadowOf(page).getLastEvaluatedJavascript(), Shadows.shadowOf(page).getLastEvaluatedJavascript().contains("view.onPageVisible"));

        assertEquals(1, call(page, "view.close", new JSONObject()).getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginStateLoginPageAndAlertsAnswerThePage() throws Exception {
        BackendStandIn.signIn("13800138000");
        WebView page = openPage();
        assertEquals(1, call(page, "checkLoginSatus", new JSONObject()).getJSONObject("data").getInt("is_login"));

        assertEquals(1, call(page, "login", new JSONObject()).getInt("code"));
        Intent login = Shadows.shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), login.getComponent().getClassName());

        String id = "view_" + (calls + 1);
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", "alert").put("__callback_id", id).put("__msg_type", "call")
                .put("params", new JSONObject().put("title", "Leave?").put("message", "Unsaved")
                        .put("confirm_text", "Leave").put("cancel_text", "Stay")).toString());
        calls++;
        BackendStandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave?", Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        BackendStandIn.waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript()).contains(id));
        assertTrue(Shadows.shadowOf(page).getLastEvaluatedJavascript().contains("\"action\":\"cancel\""));
        // an alert with neither title nor message is refused
        assertEquals(-3, call(page, "alert", new JSONObject().put("confirm_text", "OK")).getInt("code"));
    }
}

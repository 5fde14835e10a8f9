package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import app.idle.BaseBrowserFragment;
import app.bridge.webview.WebJsBridge;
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

/** An H5 page asks the account.* bridge for the signed-in user, its session token and a Douyin authorization. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    private ActivityController<BrowserActivity> browser;

    @After
    public void close() {
        browser.pause().stop().destroy();
        app.download.PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        account.api.job.AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private WebView openPage() throws InterruptedException {
        BackendStandIn.waitForBridgeRules();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        return ((BaseBrowserFragment) browser.get().getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
    }

    /** What the page's JS would do: window.nativeapp.call(message); the answer it gets, or null. */
    private static JSONObject call(WebView page, String func, JSONObject params, Runnable meanwhile) throws Exception {
        String before = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME);
        bridge.call(new JSONObject().put("func", func).put("params", params)
                .put("__callback_id", "cb_" + func).put("__msg_type", "call").toString());
        meanwhile.run();
        BackendStandIn.waitFor(() -> Shadows.shadowOf(page).getLastEvaluatedJavascript() != before);
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        if (script == before) return null;
        assertTrue(script, script.contains("\"__callback_id\":\"cb_" + func + "\""));
        String message = script.substring(script.indexOf("_handleMessageFromApp(") + 22, script.indexOf(")}"));
        return new JSONObject(message).getJSONObject("__params");
    }

    @Test
    public void aPageGetsTheUserAndTheSessionToken() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        app.profile.impl.ProfileApi profiles = app.core.locator.PluginManager.getApi(app.profile.impl.ProfileApi.class);
        profiles.refreshUserInfo();
        BackendStandIn.waitFor(() -> profiles.getUserInfo().getUid() == ann.id
                && ann.screenName.equals(profiles.getUserInfo().getNickname()));
        WebView page = openPage();
        JSONObject user = call(page, "account.getUserInfo", new JSONObject(), () -> { }).getJSONObject("data");
        assertEquals(String.valueOf(ann.id), user.getString("user_id"));
        assertEquals(ann.screenName, user.getString("screen_name"));

        JSONObject token = call(page, "account.getToken",
                new JSONObject().put("url", "https://api.service.example/pi/h5"), () -> { }).getJSONObject("data");
        assertEquals(ann.id, (long) BackendStandIn.get().store.sessions.get(token.getString("X-Tt-Token")));
        assertNull("no url, no answer", call(page, "account.getToken", new JSONObject().put("url", ""), () -> { }));
    }

    @Test
    public void thirdPartyAuthHandsThePageDouyinsCode() throws Exception {
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("douyin-ann", douyin.packageName));
        WebView page = openPage();
        // Douyin answers the authorization to the app's entry page, which Android then starts
        JSONObject answer = call(page, "account.thirdPartyAuth", new JSONObject().put("platform", "aweme_v2"), () -> {
            try {
                BackendStandIn.waitFor(() -> Shadows.shadowOf(browser.get()).peekNextStartedActivity() != null);
                Intent entry = Shadows.shadowOf(browser.get()).getNextStartedActivity();
                Robolectric.buildActivity(Class.forName(entry.getComponent().getClassName())
                        .asSubclass(Activity.class), entry).setup().pause().stop().destroy();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, answer.getInt("code"));
        assertEquals("douyin-ann", answer.getJSONObject("data").getString("code"));

        JSONObject refused = call(page, "account.thirdPartyAuth", new JSONObject().put("platform", "qq"), () -> { });
        assertEquals(-1002, refused.getJSONObject("data").getInt("error_code"));
    }
}

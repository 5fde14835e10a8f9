package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import app.idle.BaseBrowserFragment;
import app.bridge.webview.WebJsBridge;
import backend.BackendServer;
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

/** An H5 page calls the cross-container (x.*) methods that its browser gives it. */
@RunWith(RobolectricTestRunner.class)
public class CrossContainerBridgeTest {

    private static ActivityController<BrowserActivity> controller;

    @After
    public void closePage() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private static WebView openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://other.example/h5");
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity activity = controller.get();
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

    @Test
    public void eventCenterTakesASubscriptionAndAnEventButNotOneWithoutTime() throws Exception {
        WebView page = openPage();
        long now = System.currentTimeMillis();
        JSONObject subscribed = call(page, "x.subscribeEvent",
                new JSONObject().put("eventName", "party.updated").put("timestamp", now));
        assertEquals(1, subscribed.getInt("code"));
        JSONObject published = call(page, "x.publishEvent", new JSONObject().put("eventName", "party.updated")
                .put("timestamp", now).put("params", new JSONObject().put("id", 7)));
        assertEquals(1, published.getInt("code"));
        JSONObject refused = call(page, "x.publishEvent", new JSONObject().put("eventName", "party.updated"));
        assertEquals(-3, refused.getJSONObject("data").getInt("error_code"));
    }

    @Test
    public void requestReachesTheServerThroughTheHostNetworkAndAnswersThePage() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        String token = backend.store.newSession(ann);
        // the page's own server: it answers the params that reached it and the user of its token, with a log id
        backend.route("/bridges/echo", c -> {
            com.google.gson.JsonObject echo = new com.google.gson.JsonObject();
            echo.addProperty("status_code", 0);
            echo.add("params", BackendServer.GSON.toJsonTree(c.params));
            if (c.user != null) echo.addProperty("user", c.user.screenName);
            c.responseHeaders.put("X-Tt-Logid", Long.toHexString(System.nanoTime()));
            return echo;
        });
        WebView page = openPage();
        JSONObject answer = call(page, "x.request", new JSONObject()
                .put("url", "http://api.example/bridges/echo?from=page").put("method", "post").put("addCommonParams", true)
                .put("header", new JSONObject().put("X-Tt-Token", token).put("Content-Type", "application/json"))
                .put("params", new JSONObject().put("tab", "home"))
                .put("body", new JSONObject().put("title", "Tea").put("seats", 4)));
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(200, data.getInt("httpCode"));
        JSONObject echo = data.getJSONObject("response");
        JSONObject sent = echo.getJSONObject("params");
        assertEquals("page", sent.getString("from"));
        assertEquals("home", sent.getString("tab"));
        assertEquals("h5", sent.getString("request_tag_from"));
        assertEquals("Tea", sent.getString("title"));
        assertEquals("4", sent.getString("seats"));
        assertEquals("the host's common params", String.valueOf(ann.id), sent.optString("user_id"));
        assertEquals(ann.screenName, echo.getString("user"));
        assertEquals(data.getJSONObject("header").getString("x-tt-logid"), echo.getString("_Header_RequestID"));

        // an HTTP error reaches the page as a failure with its status; a url that isn't one is refused
        JSONObject missing = call(page, "x.request", new JSONObject().put("url", "http://api.example/bridges/none"));
        assertEquals(0, missing.getInt("code"));
        assertTrue(missing.toString(), missing.getString("status").contains("404"));
        JSONObject refused = call(page, "x.request", new JSONObject().put("url", "api.example/echo"));
        assertEquals(-3, refused.getJSONObject("data").getInt("error_code"));
    }

    @Test
    public void aJsonPostWithACharsetSendsItsBodyAsJson() throws Exception {
        BackendStandIn.get().route("/bridges/json", c -> {
            com.google.gson.JsonObject echo = new com.google.gson.JsonObject();
            echo.addProperty("status_code", 0);
            echo.add("json", c.json);
            return echo;
        });
        WebView page = openPage();
        JSONObject answer = call(page, "x.request", new JSONObject()
                .put("url", "http://api.example/bridges/json").put("method", "post")
                .put("header", new JSONObject().put("Content-Type", "application/json; charset=utf-8"))
                .put("body", new JSONObject().put("title", "Tea")));
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        assertEquals("Tea", answer.getJSONObject("data").getJSONObject("response").getJSONObject("json").getString("title"));
    }
}

package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import account.api.job.AccountSdkProvider;
import app.bridge.webview.WebJsBridge;
import app.idle.BaseBrowserFragment;
import app.share.panel.ShareLinkDialog;
import app.share.panel2.SharePanelDialog;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.douyinapi.DouYinEntryActivity;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/**
 * A party page's share call opens the party share panel with the app's channels; WeChat, QQ,
 * QZone and Douyin each get the party's link, and the answers of QQ and Douyin reach the party.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    /** The public certificate the WeChat app is signed with, as its SDK checks it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    static final String PARTY_URL = "https://m.share.example/pi/landing-h5/party/index.html?id=7";

    @After
    public void signOut() {
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** Puts these apps on the device, WeChat signed as its SDK expects. */
    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.signatures = new Signature[] {new Signature(WECHAT_CERT)};
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
    }

    /** Opens a party page in the in-app browser; its script asks for the party share panel. */
    static BrowserActivity openPartyPanel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://m.app.example/pi/party/detail");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView page = ((BaseBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_view_container)).getWebView();
        JSONObject params = new JSONObject().put("title", "Board games").put("content", "Come play")
                .put("cover_url", "").put("share_url", PARTY_URL)
                .put("activity_details", "{\"activity_meta\":{\"id\":\"7\"}}")
                .put("log", new JSONObject().put("current_page", "party_detail"));
        ((WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface(WebJsBridge.NAME)).call(new JSONObject()
                .put("func", "business.showPartySharePanel").put("params", params)
                .put("__callback_id", "cb").put("__msg_type", "call").toString());
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** The names of the open panel's channel items; clicks the one named click, if any. */
    static List<String> channels(String click) {
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView targets = panel.findViewById(R.id.share_rv_targets);
        ShadowLooper.idleMainLooper();
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 1920);
        RecyclerView platforms = targets.findViewById(R.id.share_rv_platforms);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1080, 300);
        List<String> names = new ArrayList<>();
        View clicked = null;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) platforms.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.share_tv_platform_name)).getText().toString();
            names.add(name);
            if (name.equals(click)) clicked = item;
        }
        if (click != null) {
            clicked.performClick();
            ShadowLooper.idleMainLooper();
        }
        return names;
    }

    /** The text of the last toast the app showed, or null. */
    static String toast() {
        ShadowLooper.idleMainLooper();
        android.widget.Toast last = ShadowToast.getLatestToast();
        if (last == null) return null;
        if (last.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) last.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void partyPanelSendsThePartyLinkToWeChat() throws Exception {
        BackendStandIn.signIn("13800138000");
        install("com.tencent.mm");
        BrowserActivity page = openPartyPanel();
        assertEquals(List.of("Douyin friends", "WeChat", "QQ", "Qzone"), channels("WeChat"));

        Intent sent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(PARTY_URL + "&td="));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("source="));
    }

    @Test
    public void backClosesThePanel() throws Exception {
        BackendStandIn.signIn("13800138000");
        openPartyPanel();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
    }

    @Test
    public void qqAndQzoneGetThePartyLink() throws Exception {
        BackendStandIn.signIn("13800138000");
        install("com.tencent.mobileqq");
        int[] requests = {10103, 10104};
        String[] names = {"QQ", "Qzone"};
        for (int i = 0; i < 2; i++) {
            BrowserActivity page = openPartyPanel();
            channels(names[i]);
            ShadowActivity.IntentForResult sent = Shadows.shadowOf(page).getNextStartedActivityForResult();
            assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
            assertEquals(requests[i], sent.requestCode);
            assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains(PARTY_URL));
            // QQ answers the page when the user has sent it; the party's callback says so
            Shadows.shadowOf(page).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
            assertEquals("Shared successfully", toast());
            ShadowToast.reset();
        }
    }

    @Test
    public void douyinFriendsGetTheLinkAndDouyinsAnswerReachesTheParty() throws Exception {
        BackendStandIn.signIn("13800138000");
        install("com.ss.android.ugc.aweme");
        BrowserActivity page = openPartyPanel();
        channels("Douyin friends");
        Intent sent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(PARTY_URL));

        assertNull(toast());
        // Douyin answers the app's entry page: shared to a contact (type 6, code 20000)
        Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class.getName())
                .putExtra(BaseResp.KEY_TYPE, 6).putExtra(BaseResp.KEY_ERROR_CODE, 20000);
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("Shared successfully", toast());
    }

    @Test
    public void theServersComponentStrategySendsAShortLinkToWeChatAndTheLinkToQqBySystemShare() throws Exception {
        BackendStandIn.signIn("13800138000");
        install("com.tencent.mm", "com.tencent.mobileqq");
        // WeChat can be opened from its launcher icon
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(wechat, launcher);
        // the share server tells the panel to share to WeChat and QQ through their apps' share sheet
        Store store = BackendStandIn.get().store;
        store.shareStrategies.put("wechat", "component");
        store.shareStrategies.put("qq", "component");

        BrowserActivity page = openPartyPanel();
        channels("WeChat");
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareLinkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Map.Entry<String, String> shortened = store.shortLinks.entrySet().iterator().next();
        assertTrue(shortened.getValue().startsWith(PARTY_URL));
        String copied = "Come and have a look: https://s.service.example/" + shortened.getKey();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(copied, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals(wechat, Shadows.shadowOf(page).getNextStartedActivity().getComponent());
        assertTrue(!dialog.isShowing());

        page = openPartyPanel();
        channels("QQ");
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals(-1, sent.requestCode);
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains(PARTY_URL));
    }
}

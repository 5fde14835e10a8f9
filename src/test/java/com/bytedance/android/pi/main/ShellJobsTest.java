package com.bytedance.android.pi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import account.login.UserProtocolGuideDialog;
import app.download.PrivateApiManager;
import app.share.panel.ShareLinkDialog;
import backend.BackendServer;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.settings.AppUpgradeSettings;
import com.bytedance.android.pi.network.NetworkChangeReceiver;
import com.bytedance.android.pi.profile.settings.visitor.PiVisitorActivity;
import com.bytedance.android.pi.ui.browser.BrowserActivity;
import settings.core.ServiceLocator;

/** The launcher's agreement answers, the upgrade prompt that the server settings ask for, and the lost-network toast. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private final java.util.List<ActivityController<MainActivity>> started = new java.util.ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<MainActivity> page : started) page.pause().stop().destroy();
    }

    @Before
    @After
    public void newUser() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_network_configs", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(page);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    @Test
    public void rejectingTheAgreementOffersBasicFeatures() {
        MainActivity activity = launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof UserProtocolGuideDialog);
        guide.findViewById(R.id.disagree_user_protocol_button).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        assertTrue(reject.isShowing());
        assertTrue(!guide.isShowing());

        reject.findViewById(R.id.only_use_basic_feature_button).performClick();
        Intent visitor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PiVisitorActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals(1, visitor.getIntExtra("enter_from", 0));

        assertTrue(!PrivateApiManager.config.getPrivateApiAccessEnabled());
    }

    @Test
    public void theAgreementsLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        MainActivity activity = launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        TextView text = guide.findViewById(R.id.description_text);
        android.text.Spanned shown = (android.text.Spanned) text.getText();
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (android.text.style.ClickableSpan link : shown.getSpans(0, shown.length(), android.text.style.ClickableSpan.class)) {
            link.onClick(text);
            Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("title") + " " + page.getStringExtra("url"));
        }
        String base = "https://app.service.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=";
        assertEquals(java.util.Arrays.asList("User Agreement " + base + "user_protocol",
                "Privacy Policy " + base + "privacy"), opened);
        assertTrue(guide.isShowing());
    }

    @Test
    public void theServersUpgradeSettingShowsTheUpgradePromptThatOpensTheDownload() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.putSetting("pi_version_upgrade", JsonParser.parseString(
                "{\"available_version\":\"13100\",\"source_url\":\"https://app.example/pi.apk\",\"title\":\"Pi 1.31\"}"));
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        BackendStandIn.waitFor(() -> ServiceLocator.get(AppUpgradeSettings.class).getAppUpgradeObj() != null);

        // the next start shows the prompt; its button opens the download link
        MainActivity activity = launch();
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ShareLinkDialog).findFirst().orElse(null);
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals("Pi 1.31", ((TextView) prompt.findViewById(R.id.tv_dialog_title)).getText().toString());
        prompt.findViewById(R.id.btn_dialog).performClick();
        Intent download = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://app.example/pi.apk", download.getDataString());
    }

    @Test
    public void anUpgradeSettingWithoutAVersionStartsWithoutThePrompt() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.putSetting("pi_version_upgrade", JsonParser.parseString(
                "{\"source_url\":\"https://app.example/pi.apk\",\"title\":\"Pi 1.31\"}"));
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        BackendStandIn.waitFor(() -> {
            org.json.JSONObject upgrade = ServiceLocator.get(AppUpgradeSettings.class).getAppUpgradeObj();
            return upgrade != null && !upgrade.has("available_version");
        });

        // the next start opens the launcher and shows no prompt
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(d -> d instanceof ShareLinkDialog));
    }

    @Test
    public void losingTheNetworkShowsTheNetworkToast() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(true);
        Activity activity = launch();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Android hands each connectivity change to the receiver that the started launcher registered
        // (delivered here directly: an earlier test's Application may hold its registration)
        // on mobile data first: no toast
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobile);
        NetworkChangeReceiver.INSTANCE.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // then the network goes
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkChangeReceiver.INSTANCE.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}

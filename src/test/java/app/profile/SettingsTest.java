package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import account.login.SignUpStepsTest;
import app.core.locator.PluginManager;
import app.profile.impl.ProfileApi;
import app.download.PrivateApiManager;
import app.profile.settings.SettingsRepository;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.settings.AboutActivity;
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity;
import com.bytedance.android.pi.profile.settings.NotificationSettingsActivity;
import com.bytedance.android.pi.profile.settings.OtherSettingsActivity;
import com.bytedance.android.pi.profile.settings.RelevantLicensesActivity;
import com.bytedance.android.pi.profile.settings.blocklist.BlocklistActivity;
import com.bytedance.android.pi.ui.browser.BrowserActivity;
import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity;

/** The Mine drawer opens the notification, privacy and other settings; a switch the user flips is kept by the backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<MainActivity> controller;
    private ActivityController<? extends Activity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** Opens the drawer on Mine, taps the row and starts the page it routes to. */
    private <T extends Activity> T fromDrawer(int row, Class<T> type) throws InterruptedException {
        controller = ProfileTest.launch();
        Fragment mine = ProfileTest.mine(controller);
        mine.getView().findViewById(R.id.btn_more).performClick();
        controller.get().findViewById(row).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, next).setup();
        page = started;
        return started.get();
    }

    @Test
    public void chatPushSwitchIsSaved() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        NotificationSettingsActivity activity = fromDrawer(R.id.btn_notification_settings, NotificationSettingsActivity.class);
        CompoundButton chat = activity.findViewById(R.id.switch_chat_push);
        BackendStandIn.waitFor(() -> SettingsRepository.INSTANCE.getData().getValue() != null);
        boolean on = !chat.isChecked();
        chat.setChecked(on);
        BackendStandIn.waitFor(() -> ann.settings.get("message_notify") != null);
        assertEquals(on ? 1 : 0, (int) ann.settings.get("message_notify"));
    }

    @Test
    public void hidingTakenPartiesIsSaved() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        PrivacySettingsActivity activity = fromDrawer(R.id.btn_privacy_settings, PrivacySettingsActivity.class);
        CompoundButton show = activity.findViewById(R.id.switch_show_taken_activities);
        BackendStandIn.waitFor(() -> SettingsRepository.INSTANCE.getData().getValue() != null);
        boolean hide = show.isChecked();
        show.setChecked(!hide);
        BackendStandIn.waitFor(() -> ann.settings.get("disable_show_activity") != null);
        assertEquals(hide ? 1 : 0, (int) ann.settings.get("disable_show_activity"));
    }

    @Test
    public void grantingDouyinFriendsAuthorizesDouyinAndIsSaved() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        // Douyin installed and signed in on the device with Ann's bound account
        android.content.pm.PackageInfo douyin = new android.content.pm.PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        Shadows.shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new android.accounts.Account(ann.douyinOpenId, "com.ss.android.ugc.aweme"));
        PrivacySettingsActivity activity = fromDrawer(R.id.btn_privacy_settings, PrivacySettingsActivity.class);
        BackendStandIn.waitFor(() -> SettingsRepository.INSTANCE.getData().getValue() != null);
        ((CompoundButton) activity.findViewById(R.id.switch_douyin_friends)).setChecked(true);
        // Douyin answers the authorization to the app's entry page, which Android then starts
        BackendStandIn.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = Shadows.shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class), answer).setup();
        BackendStandIn.waitFor(() -> ann.settings.get("authorize_douyin_friendship") != null);
        assertEquals(1, (int) ann.settings.get("authorize_douyin_friendship"));
        // the switch follows the saved setting once the page hears back
        BackendStandIn.waitFor(() -> ((CompoundButton) activity.findViewById(R.id.switch_douyin_friends)).isChecked());
        assertEquals(true, ((CompoundButton) activity.findViewById(R.id.switch_douyin_friends)).isChecked());
    }

    @Test
    public void otherSettingsOpenBlocklistAboutAndItsRules() throws Exception {
        BackendStandIn.signIn("13800138000");
        OtherSettingsActivity other = fromDrawer(R.id.btn_other_settings, OtherSettingsActivity.class);
        TextView version = other.findViewById(R.id.tv_build_version);
        version.performLongClick();
        assertEquals(version.getText().toString(), ((android.content.ClipboardManager) other
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        other.findViewById(R.id.btn_blocklist).performClick();
        assertEquals(BlocklistActivity.class.getName(),
                Shadows.shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        other.findViewById(R.id.btn_about).performClick();
        Intent about = Shadows.shadowOf(other).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        ActivityController<AboutActivity> aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup();
        aboutPage.get().findViewById(R.id.btn_community_operation_rules).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("community_operation_rule", Uri.parse(web.getStringExtra("url")).getQueryParameter("key"));

        aboutPage.get().findViewById(R.id.btn_relevant_licenses).performClick();
        Intent licences = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelevantLicensesActivity.class.getName(), licences.getComponent().getClassName());
        ActivityController<RelevantLicensesActivity> licencesPage = Robolectric.buildActivity(RelevantLicensesActivity.class, licences).setup();
        android.widget.ListView list = licencesPage.get().findViewById(R.id.list_view);
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("AndroidX (Android Jetpack): Apache License 2.0", list.getAdapter().getItem(0));
        licencesPage.pause().stop().destroy();
        aboutPage.pause().stop().destroy();
    }

    @Test
    public void feedbackOpensItsPage() throws Exception {
        BackendStandIn.signIn("13800138000");
        controller = ProfileTest.launch();
        ProfileTest.mine(controller).getView().findViewById(R.id.btn_more).performClick();
        controller.get().findViewById(R.id.btn_feedback).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/pi/feoffline/inapp_core/inapp-h5/feedback-list/index.html", Uri.parse(web.getStringExtra("url")).getPath());
    }

    @Test
    public void loggingOutEndsTheSessionOnBothSides() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        AccountAndSecurityActivity account = fromDrawer(R.id.btn_account_and_security, AccountAndSecurityActivity.class);
        account.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(account::isFinishing);
        assertTrue(account.isFinishing());
        assertTrue(!AccountSdkProvider.getInstance(account).isLogin());
        assertTrue(!backend.store.sessions.containsValue(ann.id));

        // the other tests find Ann signed in with her profile in memory again
        BackendStandIn.signIn("13800138000");
        ProfileApi profiles = PluginManager.getApi(ProfileApi.class);
        profiles.refreshUserInfo();
        BackendStandIn.waitFor(() -> profiles.getUserInfo().getUid() == ann.id);
    }

    @Test
    public void unbindingDouyinEndsTheBindOnThePassport() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        AccountAndSecurityActivity account = fromDrawer(R.id.btn_account_and_security, AccountAndSecurityActivity.class);
        CompoundButton douyin = account.findViewById(R.id.switch_douyin_bind);
        assertTrue(douyin.isChecked());

        // the passport no longer holds the bind the app shows: the refusal is shown, the switch stays on
        ann.douyinOpenId = null;
        douyin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> SignUpStepsTest.toast() != null);
        assertEquals("no Douyin account is bound", SignUpStepsTest.toast());
        assertTrue(douyin.isChecked());

        ann.douyinOpenId = "douyin-ann";
        douyin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> ann.douyinOpenId == null && !douyin.isChecked());
        assertEquals(null, ann.douyinOpenId);
        assertTrue(!douyin.isChecked());
        BackendStandIn.waitFor(() -> !PluginManager.getApi(app.account.login.LoginService.class).isNativeLoginAvailable());
        assertTrue(!PluginManager.getApi(app.account.login.LoginService.class).isNativeLoginAvailable());
        ann.douyinOpenId = "douyin-ann";
    }

    @Test
    public void deleteAccountOpensItsPageInTheBrowser() throws Exception {
        BackendStandIn.signIn("13800138000");
        AccountAndSecurityActivity account = fromDrawer(R.id.btn_account_and_security, AccountAndSecurityActivity.class);
        account.findViewById(R.id.btn_deregister).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/delete-account/index.html"));
    }
}

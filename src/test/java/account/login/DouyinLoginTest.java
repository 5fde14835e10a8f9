package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.function.BooleanSupplier;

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

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.account.activity.DouYinEntryActivity;
import com.bytedance.android.pi.main.MainActivity;

/** With Douyin installed and signed in on the device, the login view offers it and its button logs in the user bound to that account. */
@RunWith(RobolectricTestRunner.class)
public class DouyinLoginTest {

    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void douyinOnTheDevice() {
        backend = BackendStandIn.get();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("douyin-ann", "com.ss.android.ugc.aweme"));
    }

    @After
    public void logOut() {
        controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void theDouyinButtonLogsInTheBoundUser() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DouyinLoginFragment login = (DouyinLoginFragment) activity.getLoginFragment();
        ((CheckBox) login.getView().findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.getView().findViewById(R.id.douyin_login_button).performClick();

        // Douyin answers the authorization to the app's entry page, which Android then starts
        waitFor("Douyin's answer", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup();

        AccountSdkProvider account = AccountSdkProvider.getInstance(activity);
        waitFor("signed in", account::isLogin);
        assertEquals(backend.store.userByMobile("13800138000").id, account.getUserInfo().getUserId());
        assertTrue(account.getUserInfo().OooO0OO.containsKey("aweme_v2"));
    }
}

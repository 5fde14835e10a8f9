package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowTelephonyManager;

import account.api.job.AccountSdkProvider;
import app.account.douyinauth.AccountApiHolder;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity;

/** With a China Mobile SIM whose line is Bob's number, the login view offers the one-key login, which logs Bob in; logging out ends his session. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    private static final String BOB = "13900139000";
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    /** The SIM as the device reports it; a changed SIM is announced as Android does. */
    private static void sim(String operator, String lineNumber) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimOperator(operator);
        telephony.setLine1Number(lineNumber);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void bobsSim() throws ReflectiveOperationException {
        backend = BackendStandIn.get();
        // a process has one Application, but each test has its own: the carrier service an earlier
        // test's Application registered (and the holder keeps) would read that Application's SIM
        Field cached = AccountApiHolder.class.getDeclaredField("cachedAccountService");
        cached.setAccessible(true);
        cached.set(null, null);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        sim("46000", BOB);
    }

    @After
    public void logOut() {
        controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        sim("", null);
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
    public void theOneKeyButtonLogsInTheSimsUser() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        PhoneOneKeyLoginFragment login = (PhoneOneKeyLoginFragment) activity.getLoginFragment();
        waitFor("the masked number", () -> login.getView() != null
                && "139****9000".equals(((TextView) login.getView().findViewById(R.id.security_phone_text_view)).getText().toString()));

        ((CheckBox) login.getView().findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.getView().findViewById(R.id.phone_one_key_login_button).performClick();

        AccountSdkProvider account = AccountSdkProvider.getInstance(activity);
        waitFor("signed in", account::isLogin);
        long bob = backend.store.userByMobile(BOB).id;
        assertEquals(bob, account.getUserInfo().getUserId());
        assertTrue(backend.store.sessions.containsValue(bob));

        // Logging out from the account settings ends the session at the passport too
        ActivityController<AccountAndSecurityActivity> settings = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup();
        settings.get().findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitFor("signed out", () -> !account.isLogin());
        assertTrue(!backend.store.sessions.containsValue(bob));
        settings.pause().stop().destroy();
    }
}

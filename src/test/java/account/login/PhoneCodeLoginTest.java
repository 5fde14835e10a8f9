package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import com.bytedance.android.pi.main.MainActivity;

/** From the launcher a user logs in by phone and the code the backend sent; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {

    private static final String ANN = "13800138000";
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void newUser() {
        backend = BackendStandIn.get();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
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

    /** The launcher, the agreement, and the code sent to the phone: the code page is showing. */
    private View codePage(MainActivity activity) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PhoneOneKeyLoginFragment login = (PhoneOneKeyLoginFragment) activity.getLoginFragment();
        ((CheckBox) login.getView().findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.getView().findViewById(R.id.guide_phone_verify_code_login_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = login.getVerifyCodeFragment().getView();
        ((EditText) page.findViewById(R.id.input_phone_number_edit_text)).setText(ANN);
        page.findViewById(R.id.request_verify_code_button).performClick();
        waitFor("the code page", () -> page.findViewById(R.id.input_verify_code_container).isShown());
        return page;
    }

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theSentCodeLogsInAndMineShowsTheUser() throws Exception {
        MainActivity activity = launch();
        View page = codePage(activity);
        String code = backend.store.sentCodes.get(ANN);
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(code);

        AccountSdkProvider account = AccountSdkProvider.getInstance(activity);
        waitFor("signed in", account::isLogin);
        assertEquals(backend.store.userByMobile(ANN).id, account.getUserInfo().getUserId());
        waitFor("the home tabs", () -> activity.findViewById(R.id.home_page_container).isShown());
        com.bytedance.android.pi.main.tabs.HomeTabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getChildAt(3).performClick();
        waitFor("Ann's name on Mine", () -> {
            androidx.fragment.app.Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("3");
            return mine != null && mine.getView() != null
                    && ((TextView) mine.getView().findViewById(R.id.nickname)).getText().toString().startsWith("Ann");
        });
    }

    /** The send-code call hands on the passport's retry time (60 s here, 30 when none came). */
    @Test
    public void theResendCountdownFollowsTheServersRetryTime() throws Exception {
        View page = codePage(launch());
        String shown = ((TextView) page.findViewById(R.id.input_verify_code_count_down_text_view)).getText().toString();
        int seconds = Integer.parseInt(shown.replaceAll("\\D", ""));
        assertTrue(shown, seconds > 30 && seconds <= 60);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        MainActivity activity = launch();
        View page = codePage(activity);
        String code = backend.store.sentCodes.get(ANN);
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(wrong);

        TextView tips = page.findViewById(R.id.input_verify_code_error_tips);
        waitFor("the refusal", tips::isShown);
        assertEquals("wrong verify code", tips.getText().toString());
        assertTrue(!AccountSdkProvider.getInstance(activity).isLogin());
        assertEquals(code, backend.store.sentCodes.get(ANN));
    }
}

package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowToast;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;

/** After a phone login: a new user passes the invite-code gate; a user without Douyin binds it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStepsTest {

    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void freshBackend() {
        backend = BackendStandIn.fresh();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    @After
    public void logOut() {
        controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        // later tests meet the seeded users and codes, not the ones made or bound here
        BackendStandIn.fresh();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        BackendStandIn.waitFor(condition);
        assertTrue(what, condition.getAsBoolean());
    }

    /** From the launcher, the phone and the code the backend sent: the login page that follows it. */
    private PhoneVerifyCodeLoginFragment phoneLogin(String mobile) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PhoneOneKeyLoginFragment login = (PhoneOneKeyLoginFragment) controller.get().getLoginFragment();
        ((CheckBox) login.getView().findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.getView().findViewById(R.id.guide_phone_verify_code_login_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = login.getVerifyCodeFragment().getView();
        ((EditText) page.findViewById(R.id.input_phone_number_edit_text)).setText(mobile);
        page.findViewById(R.id.request_verify_code_button).performClick();
        waitFor("the code page", () -> page.findViewById(R.id.input_verify_code_container).isShown());
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(backend.store.sentCodes.get(mobile));
        return login.getVerifyCodeFragment();
    }

    private static <T extends Fragment> T shown(Fragment parent, Class<T> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> parent.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null && f.isVisible()));
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .findFirst().get();
    }

    /** The text of the app's latest toast (its own view), or null. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void aNewUserEntersWithAnInviteCode() throws Exception {
        PhoneVerifyCodeLoginFragment login = phoneLogin("13600136000");
        View gate = shown(login, InviteCodeFragment.class).getView();
        Store.User dan = backend.store.userByMobile("13600136000");
        EditText code = gate.findViewById(R.id.input_invite_code_edit_text);
        View send = gate.findViewById(R.id.send_invite_code_button);

        code.setText("PI12");
        assertFalse("too short a code can't be sent", send.isEnabled());
        code.setText("XX0000");
        send.performClick();
        waitFor("the refusal", () -> toast() != null);
        assertEquals("invalid invite code", toast());
        assertNull(backend.store.usedInviteCodes.get(dan.id));

        String annsCode = backend.store.inviteCodes.entrySet().stream()
                .filter(e -> e.getValue() == backend.store.userByMobile("13800138000").id).findFirst().get().getKey();
        code.setText(annsCode);
        send.performClick();
        waitFor("the code used", () -> annsCode.equals(backend.store.usedInviteCodes.get(dan.id)));
        // past the gate, the user without Douyin is offered to bind it
        shown(login, DouyinBindFragment.class);
        assertTrue(AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    /** Douyin on the phone, signed in with the account named. */
    private static void douyinSignedInAs(String openId) {
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(openId, douyin.packageName));
    }

    @Test
    public void aPhoneUserBindsDouyin() throws Exception {
        Store.User bob = backend.store.userByMobile("13900139000");
        DouyinBindFragment bind = shown(phoneLogin(bob.mobile), DouyinBindFragment.class);
        douyinSignedInAs("douyin-bob");
        bind.getView().findViewById(R.id.douyin_bind_button).performClick();
        answerAsDouyin();
        waitFor("bound", () -> "douyin-bob".equals(bob.douyinOpenId));
        waitFor("the home tabs", () -> controller.get().findViewById(R.id.home_page_container).isShown());
        assertTrue(app.account.douyinauth.DouYinAuthHelper.INSTANCE.isDouYinBound());
    }

    /** A Douyin account bound to another user is refused with the passport's reason; the login still goes on. */
    @Test
    public void aDouyinAccountBoundElsewhereIsRefused() throws Exception {
        Store.User cleo = backend.store.userByMobile("13700137000");
        DouyinBindFragment bind = shown(phoneLogin(cleo.mobile), DouyinBindFragment.class);
        douyinSignedInAs("douyin-ann");
        bind.getView().findViewById(R.id.douyin_bind_button).performClick();
        answerAsDouyin();
        waitFor("the refusal", () -> toast() != null);
        assertEquals("this Douyin account is bound to another account", toast().substring(toast().indexOf("this")));
        assertNull(cleo.douyinOpenId);
        waitFor("the home tabs", () -> controller.get().findViewById(R.id.home_page_container).isShown());
    }

    /** Douyin answers the authorization to the app's entry page, which Android then starts. */
    private void answerAsDouyin() throws Exception {
        waitFor("Douyin's answer", () -> Shadows.shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent answer = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(answer.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), answer).setup().pause().stop().destroy();
    }
}

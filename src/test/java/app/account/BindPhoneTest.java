package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.account.bind.PhoneBindActivity;

/**
 * An account without a phone number binds one on the phone_bind page with the code sent to it,
 * and the account holds that number.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private ActivityController<PhoneBindActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void accountWithoutNumberBindsOne() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        // Ann as an account that signed up without a number (as by Douyin)
        ann.mobile = null;
        AccountSdkProvider account = AccountSdkProvider.getInstance(app);
        com.ss.android.account.BDAccountUserEntity stored = account.getUserInfo();
        stored.mobile = null;
        account.saveUserInfo(stored);

        Route route = Router.buildRoute(app, "bratedor://phone_bind", "");
        RouteOpener.open(null, route.getNavigator(), route);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(PhoneBindActivity.class, started).setup();
        View root = page.get().getWindow().getDecorView();

        ((EditText) root.findViewById(R.id.bind_phone_input_edit_text)).setText("13600136000");
        root.findViewById(R.id.request_bind_phone_verify_code_button).performClick();
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey("13600136000"));
        EditText code = root.findViewById(R.id.input_verify_code_edit_text);
        BackendStandIn.waitFor(code::isShown);
        assertTrue(code.isShown());
        code.setText(backend.store.sentCodes.get("13600136000"));
        BackendStandIn.waitFor(() -> page.get().isFinishing());

        assertEquals("13600136000", ann.mobile);
        assertEquals("13600136000", account.getUserInfo().mobile);
        assertTrue(page.get().isFinishing());
    }
}

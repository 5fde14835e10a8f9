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
 * Ann moves her account to a new phone on the phone_bind page: she proves her old number with its
 * code, then the new one with its code, and the account holds the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    private ActivityController<PhoneBindActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void annChangesHerPhoneNumber() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        Route route = Router.buildRoute(app, "bratedor://phone_bind", "");
        RouteOpener.open(null, route.getNavigator(), route);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(PhoneBindActivity.class, started).setup();
        View root = page.get().getWindow().getDecorView();

        // the old number, then the code the stand-in sent to it
        type(root, R.id.bind_phone_input_edit_text, 0, "13800138000");
        visible(root, R.id.request_bind_phone_verify_code_button, 0).performClick();
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey("13800138000"));
        type(root, R.id.input_verify_code_edit_text, 0, backend.store.sentCodes.get("13800138000"));
        BackendStandIn.waitFor(() -> !backend.store.tickets.isEmpty());

        // the new number, then its code
        type(root, R.id.bind_phone_input_edit_text, 1, "13600136000");
        visible(root, R.id.request_bind_phone_verify_code_button, 1).performClick();
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey("13600136000"));
        type(root, R.id.input_verify_code_edit_text, 0, backend.store.sentCodes.get("13600136000"));
        BackendStandIn.waitFor(() -> page.get().isFinishing());

        assertEquals("13600136000", ann.mobile);
        assertEquals("13600136000", AccountSdkProvider.getInstance(app).getUserInfo().mobile);
        assertTrue(page.get().isFinishing());
    }

    private static void type(View root, int id, int index, String text) throws InterruptedException {
        EditText input = (EditText) visible(root, id, index);
        BackendStandIn.waitFor(input::isShown);
        input.setText(text);
        BackendStandIn.waitFor(() -> true);
    }

    /** The index-th view with this id on the page (the old and the new number's forms share ids). */
    private static View visible(View root, int id, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, id, found);
        return found.get(index);
    }

    private static void collect(View view, int id, java.util.List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }
}

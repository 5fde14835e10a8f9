package app.deeplink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import app.scheme.handler.ProfileSchemeHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import account.login.PhoneOneKeyLoginFragment;
import com.bytedance.android.pi.R;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/** A shared profile link that opens the app before sign-in is followed once the user signs in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkReplayTest {

    private ActivityController<MainActivity> launcher;

    @After
    public void signOut() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        // ProfileSchemeHandler takes one profile link a second (wall clock, kept across tests):
        // the link handled here would drop a profile link that the next test opens within it
        java.lang.reflect.Field last = ProfileSchemeHandler.class.getDeclaredField("lastHandleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    @Test
    public void aProfileLinkOpenedSignedOutShowsTheProfileAfterSignIn() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        Store.User bob = backend.store.addUser("13900139000", "Bob");
        JsonObject shared = new JsonObject();
        shared.addProperty("share_uid", bob.id);
        backend.store.shareTokens.put("#bobsprofile#", shared);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("snssdk6858://profile?zlink_data=" + Uri.encode("{\"share_key\":\"#bobsprofile#\"}")))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity activity = launcher.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Ann signs in with a code sent to her phone
        PhoneOneKeyLoginFragment login = (PhoneOneKeyLoginFragment) activity.getLoginFragment();
        ((CheckBox) login.getView().findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.getView().findViewById(R.id.guide_phone_verify_code_login_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = login.getVerifyCodeFragment().getView();
        ((EditText) page.findViewById(R.id.input_phone_number_edit_text)).setText("13800138000");
        page.findViewById(R.id.request_verify_code_button).performClick();
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey("13800138000"));
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text))
                .setText(backend.store.sentCodes.get("13800138000"));

        Intent[] profile = new Intent[1];
        BackendStandIn.waitFor(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && UserInfoActivity.class.getName().equals(next.getComponent().getClassName())) profile[0] = next;
            }
            return profile[0] != null;
        });
        assertNotNull(profile[0]);
        assertEquals(bob.id, profile[0].getLongExtra("uid", 0));
    }
}

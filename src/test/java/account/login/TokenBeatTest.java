package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.profile.impl.ProfileApi;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;

/**
 * The token beat the account SDK starts with the app: back in the foreground the app beats with its
 * session; a session the passport ended signs the app out.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenBeatTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private void backAndForth() {
        controller.pause().stop();
        controller.restart().resume();
    }

    @Test
    public void theBeatKeepsTheSessionOrEndsAnExpiredOne() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        AccountSdkProvider session = AccountSdkProvider.getInstance(controller.get());

        backAndForth();
        BackendStandIn.waitFor(() -> "polling".equals(backend.store.tokenBeats.get(ann.id)));
        // its answer is in before the next beat
        BackendStandIn.waitFor(() -> !account.token.TokenBeatManager.instance.beating);
        assertEquals("polling", backend.store.tokenBeats.get(ann.id));

        // the passport ends Ann's session (as a sign-out elsewhere would)
        backend.store.sessions.values().removeIf(id -> id == ann.id);
        backAndForth();
        BackendStandIn.waitFor(() -> !session.isLogin());
        assertFalse(session.isLogin());

        // the other tests find Ann signed in with her profile in memory again
        BackendStandIn.signIn("13800138000");
        ProfileApi profiles = PluginManager.getApi(ProfileApi.class);
        profiles.refreshUserInfo();
        BackendStandIn.waitFor(() -> profiles.getUserInfo().getUid() == ann.id);
    }
}

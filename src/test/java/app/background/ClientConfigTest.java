package app.background;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.main.MainActivity;

import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.config.ClientConfigService;
import backend.BackendServer;
import backend.BackendStandIn;

/** The first page asks the server for the client config, and the app's features read it from there. */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigTest {

    private ActivityController<MainActivity> launcher;

    @After
    public void closeLauncher() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        // the server's switch goes back off, and the app's cached config with it
        BackendStandIn.get().store.matchLocation = false;
        ClientConfigService.INSTANCE.fetchConfig();
        BackendStandIn.waitFor(() -> !ClientConfigService.INSTANCE.getConfig().getMatchLocation());
    }

    @Test
    public void theServersMatchLocationSwitchReachesTheApp() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.matchLocation = true;
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        BackendStandIn.waitFor(() -> ClientConfigService.INSTANCE.getConfig().getMatchLocation());
        assertTrue(ClientConfigService.INSTANCE.getConfig().getMatchLocation());
    }
}

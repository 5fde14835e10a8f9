package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.config.ClientConfigService;
import app.melveren.sync.AppDelayLocalConfig;
import app.melveren.sync.AppDelayManager;
import app.net.boe.ProcessUtils;
import backend.BackendServer;
import backend.BackendStandIn;

/**
 * The network config the app fetches at start and on each network change carries request delays
 * for a cold start: the listed requests are held back, in this process and as the app's other
 * processes read them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestThrottleTest {

    private ActivityController<MainActivity> launcher;

    @After
    public void restore() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        // the seeded config (no delays) comes back with the next network change
        BackendStandIn.fresh();
        networkChanged();
        BackendStandIn.waitFor(() -> !AppDelayManager.instance.enabled);
        BackendStandIn.get().store.matchLocation = false;
        ClientConfigService.INSTANCE.fetchConfig();
        BackendStandIn.waitFor(() -> !ClientConfigService.INSTANCE.getConfig().getMatchLocation());
    }

    private static void networkChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aColdStartsDelaysHoldBackTheListedRequests() throws Exception {
        // the throttle and the process name it asks for are taken once a process; Robolectric runs
        // every test's Application in one, so this start takes them anew
        ProcessUtils.cachedProcessName = null;
        AppDelayManager.instance = null;
        BackendStandIn.waitForStartsDispatchConfig();
        BackendServer backend = BackendStandIn.fresh();
        backend.store.matchLocation = true;
        // an empty path would match every request: the throttle skips it
        backend.store.tncConfig.add("tt_req_delay_config", JsonParser.parseString("[{\"state\":0,"
                + "\"bl_with_delay_ms\":{\"\":9000,\"/pi/api/client_logic/get_client_config\":3000,"
                + "\"/pi/api/client_logic/register_limit\":500},\"bl_disable_time_ms\":60000}]"));
        networkChanged();
        // another process of the app reads the same delays once they are published
        BackendStandIn.waitFor(() -> AppDelayManager.instance != null && AppDelayManager.instance.enabled
                && new AppDelayLocalConfig().isEnabled());
        AppDelayLocalConfig otherProcess = new AppDelayLocalConfig();
        assertTrue(otherProcess.isEnabled());
        assertEquals(3000, otherProcess.getDelayForPath("/pi/api/client_logic/get_client_config"));
        assertEquals(500, otherProcess.getDelayForPath("/pi/api/client_logic/register_limit"));
        assertEquals(0, otherProcess.getDelayForPath("/pi/api/room/feed"));

        long start = System.currentTimeMillis();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, launch).setup();
        BackendStandIn.waitFor(() -> ClientConfigService.INSTANCE.getConfig().getMatchLocation());
        assertTrue(ClientConfigService.INSTANCE.getConfig().getMatchLocation());
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(Integer.valueOf(3000), AppDelayManager.instance.delayedCounts.get("/pi/api/client_logic/get_client_config"));
    }
}

package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.dispatch.TncConfigManager;
import backend.BackendServer;
import backend.BackendStandIn;

/** The dispatch config the app fetches when the network changes moves the app's requests to the hosts it names. */
@RunWith(RobolectricTestRunner.class)
public class DispatchHostTest {
    private ActivityController<MainActivity> launcher;

    @After
    public void restore() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        // the seeded config (no host map) comes back with the next network change
        BackendStandIn.fresh();
        networkChanged();
        BackendStandIn.waitFor(() -> TncConfigManager.getInstance().hostMap.isEmpty());
    }

    private static void networkChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHostMapSendsRequestsToTheirNewHosts() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        JsonObject hosts = backend.store.tncConfig.getAsJsonObject("tnc_config").getAsJsonObject("host_replace_map");
        hosts.addProperty("api.service.example", "api2.service.example");
        hosts.addProperty("api.example", "push2.example");
        // an entry without a new host is left out
        hosts.addProperty("settings.example", "");
        networkChanged();
        BackendStandIn.waitFor(() -> TncConfigManager.getInstance().hostMap.size() == 2);
        assertFalse(TncConfigManager.getInstance().hostMap.containsKey("settings.example"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, launch).setup();
        BackendStandIn.waitFor(() -> backend.store.hostsByPath.containsKey("/pi/api/client_logic/get_client_config")
                && backend.store.hostsByPath.containsKey("/service/1/push/pull"));
        assertEquals("api2.service.example.boe", backend.store.hostsByPath.get("/pi/api/client_logic/get_client_config"));
        assertEquals("push2.example.boe", backend.store.hostsByPath.get("/service/1/push/pull"));
    }
}

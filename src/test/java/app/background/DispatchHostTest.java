package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.dispatch.TncConfigManager;
import app.download.PrivateApiManager;
import app.httpdns.model.HttpDnsManager;
import backend.BackendServer;
import backend.BackendStandIn;

/** The dispatch config the app fetches when the network changes moves the app's requests to the hosts it names. */
@RunWith(RobolectricTestRunner.class)
public class DispatchHostTest {
    private ActivityController<MainActivity> launcher;

    @After
    public void restore() throws Exception {
        if (launcher != null) launcher.pause().stop().destroy();
        // the seeded config (no host map) comes back with the next network change, on Wi-Fi
        BackendStandIn.fresh();
        networkChanged();
        BackendStandIn.waitFor(() -> TncConfigManager.getInstance().hostMap.isEmpty());
        HttpDnsManager.getInstance().preloadHosts.clear();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    private static void networkChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHostMapSendsRequestsToTheirNewHosts() throws Exception {
        BackendStandIn.waitForStartsDispatchConfig();
        BackendServer backend = BackendStandIn.fresh();
        JsonObject hosts = backend.store.tncConfig.getAsJsonObject("tnc_config").getAsJsonObject("host_replace_map");
        hosts.addProperty("api.service.example", "api2.service.example");
        hosts.addProperty("api.example", "push2.example");
        // an entry without a new host is left out
        hosts.addProperty("settings.example", "");
        networkChanged();
        BackendStandIn.waitFor(() -> TncConfigManager.getInstance().hostMap.size() == 2);
        assertFalse(TncConfigManager.getInstance().hostMap.containsKey("settings.example"));
        // requests made before the map arrived (the push pull runs on its own timer) don't count
        backend.store.hostsByPath.clear();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // a pull or a config request that was on its way as the map arrived may still come in on its old host
        BackendStandIn.waitFor(() -> "api2.service.example.boe".equals(backend.store.hostsByPath.get("/pi/api/client_logic/get_client_config"))
                && "push2.example.boe".equals(backend.store.hostsByPath.get("/service/1/push/pull")));
        assertEquals("api2.service.example.boe", backend.store.hostsByPath.get("/pi/api/client_logic/get_client_config"));
        assertEquals("push2.example.boe", backend.store.hostsByPath.get("/service/1/push/pull"));
    }

    /** The dispatch config's preload hosts are resolved by the HTTP DNS server the app names, and the answers kept. */
    @Test
    public void theConfigsPreloadHostsAreResolvedByTheHttpDnsServer() throws Exception {
        BackendStandIn.waitForStartsDispatchConfig();
        BackendServer backend = BackendStandIn.fresh();
        JsonArray preload = new JsonArray();
        preload.add("api.service.example");
        preload.add("api.app.example");
        // an empty entry is left out
        preload.add("");
        backend.store.tncConfig.addProperty("melveren_http_dns_enabled", 1);
        backend.store.tncConfig.add("melveren_tt_http_dns_preload_batch_host", preload);
        HttpDnsManager dns = HttpDnsManager.getInstance();
        // Robolectric gives each test its own Application; the HTTP client registers its receiver once a process
        try {
            RuntimeEnvironment.getApplication().unregisterReceiver(dns.dnsLock.connectivityReceiver);
        } catch (IllegalArgumentException notOnThisApplication) {
        }
        RuntimeEnvironment.getApplication().registerReceiver(dns.dnsLock.connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // the user has agreed: the app reads the network's type
        PrivateApiManager.config.setPrivateApiAccessEnabled(true);
        networkChanged();
        BackendStandIn.waitFor(() -> dns.preloadHosts.size() == 2);
        // a move to mobile data resolves them anew
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(mobile).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobile);
        networkChanged();
        BackendStandIn.waitFor(() -> dns.getCachedResult("api.app.example", false) != null
                && dns.getCachedResult("api.service.example", false) != null);
        assertEquals("httpdns.app.example.boe", backend.store.hostsByPath.get("/q"));
        assertEquals(Collections.singletonList(InetAddress.getLoopbackAddress().getHostAddress()),
                new ArrayList<>(dns.getCachedResult("api.app.example", false).ipv4List));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.settings.strategy.PiCommonProductSettings;
import com.google.gson.JsonParser;
import com.ss.android.common.applog.AppLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import settings.core.ServiceLocator;

/** Once the user agrees and the device is registered, the server's settings reach the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {
    private org.robolectric.android.controller.ActivityController<MainActivity> launcher;

    @Before
    @After
    public void newUser() {
        if (launcher != null) launcher.pause().stop().destroy();
        launcher = null;
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    private static String aboutPageAppName() {
        return ServiceLocator.get(PiCommonProductSettings.class).commonProductConfigs().getAppName();
    }

    @Test
    public void theAboutPageNameComesFromTheServerSettings() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.putSetting("pi_common_product_settings",
                JsonParser.parseString("{\"about_page_app_name\":\"Pi Remote\"}"));
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();

        BackendStandIn.waitFor(() -> "Pi Remote".equals(aboutPageAppName()));
        assertEquals("Pi Remote", aboutPageAppName());
    }

    private static String abVersionOf(BackendServer backend, String type) {
        synchronized (backend.store) {
            for (com.google.gson.JsonObject event : backend.store.appLogEvents) {
                if ("pi_dev_debug_info".equals(event.get("event").getAsString()) && event.has("ab_sdk_version")
                        && type.equals(event.getAsJsonObject("params").get("type").getAsString())) {
                    return event.get("ab_sdk_version").getAsString();
                }
            }
        }
        return null;
    }

    /** A setting the app read counts as an A/B exposure: after the next sync its vid goes with each logged event. */
    @Test
    public void theVidOfAReadSettingGoesWithTheEventsLoggedAfterTheNextSync() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.putSetting("pi_common_product_settings",
                JsonParser.parseString("{\"about_page_app_name\":\"Pi AB\"}"));
        String vid = backend.store.settingVids.get("pi_common_product_settings").getAsString();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        BackendStandIn.waitFor(() -> "Pi AB".equals(aboutPageAppName()));

        // the next sync (hourly)
        ServiceLocator.syncSettings(true);
        BackendStandIn.waitFor(() -> java.util.Arrays.asList(AppLog.getAbSDKVersion().split(",")).contains(vid));
        com.bytedance.android.pi.log.PiDebug.INSTANCE.report("ab.check", "after sync");
        BackendStandIn.waitFor(() -> abVersionOf(backend, "ab.check") != null);
        assertTrue(java.util.Arrays.asList(abVersionOf(backend, "ab.check").split(",")).contains(vid));
    }
}

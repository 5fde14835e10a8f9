package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonObject;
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

/** The page views the app logs reach the log server once the device is registered. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Before
    @After
    public void newUser() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        // a page counts as shown until it is left, and the monitor outlives a test
        PageMonitor.INSTANCE.reportPageLeave("enter_app_page");
    }

    private static JsonObject pageView(BackendServer backend, String page) {
        synchronized (backend.store) {
            for (JsonObject event : backend.store.appLogEvents) {
                if ("pi_page_view".equals(event.get("event").getAsString())
                        && page.equals(event.getAsJsonObject("params").get("pi_current_page").getAsString())) {
                    return event;
                }
            }
        }
        return null;
    }

    @Test
    public void theLoginPageViewReachesTheLogServerWithTheDeviceId() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        DeviceRegisterTest.registerAgainIfStarted();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();

        BackendStandIn.waitFor(() -> pageView(backend, "enter_app_page") != null);
        JsonObject event = pageView(backend, "enter_app_page");
        assertNotNull(event);
        assertEquals(AppLog.getServerDeviceId(), event.get("device_id").getAsString());
    }
}

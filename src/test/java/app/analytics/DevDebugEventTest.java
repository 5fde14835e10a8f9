package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.log.PiDebug;
import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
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

/** A debug report the app makes goes to the log server as the pi_dev_debug_info event. */
@RunWith(RobolectricTestRunner.class)
public class DevDebugEventTest {

    private ActivityController<MainActivity> launcher;

    @After
    public void closeLauncher() {
        if (launcher != null) launcher.pause().stop().destroy();
    }

    @Before
    @After
    public void newUser() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    private static JsonObject debugEvent(BackendServer backend, String type) {
        synchronized (backend.store) {
            for (JsonObject event : backend.store.appLogEvents) {
                if ("pi_dev_debug_info".equals(event.get("event").getAsString())
                        && type.equals(event.getAsJsonObject("params").get("type").getAsString())) {
                    return event;
                }
            }
        }
        return null;
    }

    @Test
    public void theDebugReportReachesTheLogServer() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        DeviceRegisterTest.registerAgainIfStarted();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();

        // as the avatar page reports a head icon made without a background
        PiDebug.INSTANCE.report("profile.auto_head_icon_without_bg", "uid = 7");
        BackendStandIn.waitFor(() -> debugEvent(backend, "profile.auto_head_icon_without_bg") != null);
        JsonObject event = debugEvent(backend, "profile.auto_head_icon_without_bg");
        assertNotNull(event);
        assertEquals("uid = 7", event.getAsJsonObject("params").get("message").getAsString());
    }
}

package app.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonObject;
import com.ss.android.common.applog.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.download.PrivateApiManager;
import app.pi.util.ActiveUserMonitor;
import backend.BackendServer;
import backend.BackendStandIn;

/** The minute tick the app listens to reports the signed-in user as active again on a new day. */
@RunWith(RobolectricTestRunner.class)
public class ActiveUserTest {
    private ActivityController<MainActivity> launcher;

    @After
    public void close() {
        if (launcher != null) launcher.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        // the next tests start signed out
        account.api.job.AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private static List<JsonObject> activeEvents(BackendServer backend) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (backend.store) {
            for (JsonObject event : backend.store.appLogEvents) {
                if ("pi_active_user_stats".equals(event.get("event").getAsString())) found.add(event);
            }
        }
        return found;
    }

    private static void tick() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTickOnANewDayReportsTheUserAgainAndOneOnTheSameDayDoesNot() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        DeviceRegisterTest.registerAgainIfStarted();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.findViewById(R.id.agree_user_protocol_button) != null) {
            agreement.findViewById(R.id.agree_user_protocol_button).performClick();
        }
        BackendStandIn.signIn("13800138000");
        BackendStandIn.waitFor(() -> !AppLog.getServerDeviceId().isEmpty());
        // the user was last reported active yesterday
        set("hasActivated", true);
        set("lastActivatedTime", System.currentTimeMillis() - 24 * 3600 * 1000L);

        int before = activeEvents(backend).size();
        tick();
        BackendStandIn.waitFor(() -> activeEvents(backend).size() > before);
        // the same day again: nothing more (each event is uploaded as it is logged)
        tick();
        Thread.sleep(2000);
        List<JsonObject> events = activeEvents(backend);
        assertEquals(before + 1, events.size());
        assertEquals(AppLog.getServerDeviceId(), events.get(before).get("device_id").getAsString());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = ActiveUserMonitor.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

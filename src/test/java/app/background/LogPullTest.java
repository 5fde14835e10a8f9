package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.log.PiLog;
import com.bytedance.android.pi.main.MainActivity;
import com.google.gson.JsonObject;
import com.ss.android.common.applog.AppLog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendStandIn;

/**
 * When the network changes, the app asks the cloud control for its device's commands: a log pull
 * uploads the app's log files of its time range, and a pull with a reversed range reports that no
 * file was found.
 */
@RunWith(RobolectricTestRunner.class)
public class LogPullTest {
    private ActivityController<MainActivity> launcher;

    @After
    public void close() {
        if (launcher != null) launcher.pause().stop().destroy();
    }

    @Test
    public void aLogPullUploadsTheLogFilesOfItsTimeRange() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
        long start = System.currentTimeMillis();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.findViewById(R.id.agree_user_protocol_button) != null) {
            agreement.findViewById(R.id.agree_user_protocol_button).performClick();
        }
        BackendStandIn.waitFor(() -> !AppLog.getServerDeviceId().isEmpty());
        String device = AppLog.getServerDeviceId();
        JsonObject reversed = backend.store.queueCommand(device, "alog", start + 60000, start);
        JsonObject pull = backend.store.queueCommand(device, "alog", start - 1000, start + 60000);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String pullId = pull.get("command_id").getAsString();
        BackendStandIn.waitFor(() -> backend.store.cloudResults.containsKey(pullId));

        JsonObject failed = backend.store.cloudResults.get(reversed.get("command_id").getAsString());
        assertFalse(failed.get("success").getAsBoolean());
        assertEquals("alog file not get", failed.get("message").getAsString());
        assertTrue(backend.store.cloudResults.get(pullId).get("success").getAsBoolean());
        Map<String, String> files = backend.store.cloudUploads.get(pullId);
        // the launcher's own log lines (each line starts with its time) are in the uploaded file
        boolean launchLogged = false;
        for (String line : String.join("\n", files.values()).split("\n")) {
            launchLogged |= line.matches("\\d+ .*") && Long.parseLong(line.substring(0, line.indexOf(' '))) >= start;
        }
        assertTrue(launchLogged);
    }
}

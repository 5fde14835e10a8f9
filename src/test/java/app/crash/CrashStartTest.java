package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.ss.android.common.applog.AppLog;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.ConfigListenerHolder;
import app.crash.handler.CrashHandler;
import app.crash.sdk.AppEnvironment;
import app.nativelib.NativeCrashState;
import backend.BackendServer;
import backend.BackendStandIn;
import io.storage.CrashDirs;
import npth.crash.store.ConfigReader;

/**
 * Once the app's session starts the APM, crash capture starts with the settings the monitor server
 * holds, and a crash is reported to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashStartTest {

    /** Crashes of earlier tests in this JVM count as in progress (a device's process dies with one). */
    @Before
    public void noCrashInProgress() {
        if (CrashHandler.instance != null) CrashHandler.instance.crashDepth = 0;
        CrashHandler.crashing = false;
    }

    @Test
    public void crashCaptureStartsWithTheServersCrashSettings() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        backend.store.monitorConfig.getAsJsonObject("exception_modules").addProperty("oom_callback", 1);
        startCrashCapture();
        assertEquals(1, ConfigReader.getInt("exception_modules", "oom_callback"));
        // native capture started in its directory, and the settings are kept for the next start
        assertTrue(new File(NativeCrashState.crashDir, "pid_tid").isFile());
        assertTrue(new File(NativeCrashState.crashDir.getParentFile(), "npth_config.json").isFile());
    }

    @Test
    public void aCrashOnAThreadIsUploadedAsAReport() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        startCrashCapture();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("worker gave up");
        }, "crash-worker");
        thread.start();
        thread.join(20000);

        List<JsonObject> uploads = backend.store.monitorUploads.get("/monitor/collect/c/exception");
        assertNotNull(uploads);
        JsonObject report = uploads.get(uploads.size() - 1);
        JsonObject data = report.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("crash-worker", data.get("crash_thread_name").getAsString());
        assertTrue(data.get("data").getAsString().contains("java.lang.IllegalStateException: worker gave up"));
        assertEquals(report.getAsJsonObject("header").get("aid").getAsString(), AppEnvironment.getEnvInfo().getAppKey());
        // once the server took it, the crash's directory is gone
        String[] left = CrashDirs.getJavaCrashDir(AppEnvironment.context).list();
        assertTrue(left == null || left.length == 0);
    }

    /** Starts the app until its APM start turned crash capture on. */
    private static void startCrashCapture() throws InterruptedException {
        // the APM and crash capture start once a process: this test's session starts them anew
        com.bytedance.apm.internal.ApmDelegate.f_2.OooO00o.OooO0oO = false;
        app.crash.sdk.AppEnvironment.context = null;
        ConfigReader.setConfig(null, false);
        if (CrashHandler.instance != null) {
            CrashHandler.instance.javaDisposer = null;
        }
        if (AppLog.getServerDeviceId().isEmpty()) {
            Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
            org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog agreement = ShadowDialog.getLatestDialog();
            if (agreement != null) {
                agreement.findViewById(R.id.agree_user_protocol_button).performClick();
            }
            BackendStandIn.waitFor(() -> !AppLog.getServerDeviceId().isEmpty());
            // left alive it stays the app's top activity, which later tests' links start from
            main.pause().stop().destroy();
        }
        // the log SDK starts a session for its config listeners once the device has its ids
        ConfigListenerHolder.INSTANCE.getConfigListeners().OooO0o0();

        BackendStandIn.waitFor(() -> ConfigReader.getSettings() != null && NativeCrashState.crashDir.isDirectory()
                && CrashHandler.instance != null && CrashHandler.instance.javaDisposer != null);
    }
}

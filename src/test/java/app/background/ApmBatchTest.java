package app.background;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Choreographer;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.apm.internal.ApmDelegate;
import com.ss.android.common.applog.AppLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.fps.monitor.MainThreadFpsMonitor;
import net.LogUtils;

import app.analytics.ConfigListenerHolder;
import backend.BackendServer;
import backend.BackendStandIn;

/**
 * Once the app's session starts the APM, the monitor reports of the start (the deep link SDK's
 * clipboard check, failing on an empty clipboard; its register check only in a process's first
 * start) are uploaded as a batch on the APM's timer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmBatchTest {
    private ActivityController<MainActivity> launcher;

    @After
    public void close() {
        if (launcher != null) launcher.pause().stop().destroy();
    }

    @Test
    public void theStartsMonitorReportsAreUploadedAsABatch() throws Exception {
        BackendServer backend = startApm();

        // the APM timer ticks every 30 s; reports queued by earlier tests of this JVM may come first
        for (int i = 0; i < 3 && emptyClipboardReport(backend) == null; i++) {
            BackendStandIn.waitFor(() -> emptyClipboardReport(backend) != null);
        }
        assertEquals(0, emptyClipboardReport(backend).get("status").getAsInt());
        JsonObject header = backend.store.monitorUploads.get("/monitor/collect/batch").get(0).getAsJsonObject("header");
        assertEquals(AppLog.getServerDeviceId(), header.get("device_id").getAsString());
        assertTrue(header.has("aid"));
    }

    /**
     * The APM starts the fps monitor the app asks for: a frame whose dispatch stalls the main
     * thread 11 s is reported as an fps drop of the page shown, in the batch.
     */
    @Test
    public void aStalledFrameIsUploadedAsAnFpsDrop() throws Exception {
        observeThisApplication();
        BackendServer backend = startApm();
        MainThreadFpsMonitor fps = MainThreadFpsMonitor.INSTANCE;
        BackendStandIn.waitFor(() -> fps.started);
        // coming to the front hooks the monitor into the Choreographer's frames
        launcher.pause().stop().restart().resume();
        BackendStandIn.waitFor(() -> fps.callbackPosted || fps.hasFrameSample);
        Choreographer.getInstance().postFrameCallback(time -> { });
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(fps.hasFrameSample);
        // Android's looper logs each dispatch it runs to its printer; Robolectric's logs none
        LogUtils.multiPrinter.println(">>>>> Dispatching to Handler (test) null: 0");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        LogUtils.multiPrinter.println("<<<<< Finished to Handler (test) null");

        for (int i = 0; i < 3 && reports(backend, "fps_drop").isEmpty(); i++) {
            BackendStandIn.waitFor(() -> !reports(backend, "fps_drop").isEmpty());
        }
        JsonObject drop = reports(backend, "fps_drop").get(0);
        assertEquals(MainActivity.class.getName(), drop.get("scene").getAsString());
        assertTrue(drop.getAsJsonObject("extra").get("total_scroll_time").getAsLong() >= 10000);
    }

    /**
     * Robolectric gives each test its own Application; on a device the APM's lifecycle observer
     * stays with the process's only one.
     */
    private static void observeThisApplication() throws Exception {
        ActivityLifeObserver life = ActivityLifeObserver.getInstance();
        Field started = ActivityLifeObserver.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(life, 0);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(life);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(life);
    }

    /** Starts the app until its session started the APM. */
    private BackendServer startApm() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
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
        // the log SDK starts a session for its config listeners once the device has its ids
        ConfigListenerHolder.INSTANCE.getConfigListeners().OooO0o0();
        BackendStandIn.waitFor(() -> ApmDelegate.f_2.OooO00o.OooO0o0);
        return backend;
    }

    /** This start's clipboard check: it failed on the empty clipboard. */
    private static JsonObject emptyClipboardReport(BackendServer backend) {
        for (JsonObject report : reports(backend, "ug_deeplink_clipboard")) {
            JsonElement error = report.getAsJsonObject("extra").get("error_msg");
            if (error != null && "the content of clipboard is empty".equals(error.getAsString())) return report;
        }
        return null;
    }

    /** The reports of a service in the batches the stand-in received. */
    private static List<JsonObject> reports(BackendServer backend, String service) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> batches = backend.store.monitorUploads.get("/monitor/collect/batch");
        if (batches == null) return found;
        for (JsonObject batch : new ArrayList<>(batches)) {
            for (JsonElement report : batch.getAsJsonArray("data")) {
                if (service.equals(report.getAsJsonObject().get("service").getAsString())) {
                    found.add(report.getAsJsonObject());
                }
            }
        }
        return found;
    }
}

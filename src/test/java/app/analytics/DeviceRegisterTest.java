package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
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
import backend.Store;

/** Agreeing to the user agreement starts the log SDK, which registers the device with the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterTest {

    @Before
    @After
    public void newUser() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    /**
     * The registration runs once a process; when an earlier test started it, its interval is
     * let run out so it registers again, now with this test's stand-in.
     */
    static void registerAgainIfStarted() {
        app.install.DeviceRegistrar registrar = ((app.device.id.DeviceRegisterImpl) app.device.id.DeviceFacade.primaryImpl).register;
        if (registrar != null) {
            registrar.lastConfigTime = 0;
            registrar.lastRegisterAttempt = 0;
            synchronized (registrar.waitLock) {
                registrar.waitLock.notifyAll();
            }
        }
    }

    @Test
    public void agreeingRegistersTheDeviceAndTheAppKeepsItsIds() throws InterruptedException {
        BackendServer backend = BackendStandIn.fresh();
        registerAgainIfStarted();
        Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();

        BackendStandIn.waitFor(() -> backend.store.devices.size() == 1 && AppLog.getServerDeviceId()
                .equals(String.valueOf(backend.store.devices.values().iterator().next().deviceId)));
        assertEquals(1, backend.store.devices.size());
        Store.Device device = backend.store.devices.values().iterator().next();
        assertEquals(String.valueOf(device.deviceId), AppLog.getServerDeviceId());
        assertEquals(String.valueOf(device.installId), AppLog.getInstallId());
        assertFalse(app.info.AppUtil.getInstallId().isEmpty());
    }

    @Test
    public void aResponseWithoutADeviceIdKeepsTheRegisteredOne() throws Exception {
        agreeingRegistersTheDeviceAndTheAppKeepsItsIds();
        String deviceId = AppLog.getServerDeviceId();
        app.install.DeviceRegistrar registrar = ((app.device.id.DeviceRegisterImpl) app.device.id.DeviceFacade.primaryImpl).register;
        registrar.new RegisterThread().applyConfig(new org.json.JSONObject().put("install_id", "7000000000000000001"));
        assertEquals(deviceId, registrar.prefs.getString("device_id", null));
    }
}

package app.privacy.device.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.id.OaidConfigImpl;
import app.device.id.OaidManager;
import app.host.AppLogReporter;
import app.host.AuditSdkHost;
import app.host.AuditSettingsConfig;
import com.bytedance.privacy.proxy.PrivacyProxy;

/** The privacy proxy's OAID query, answered by the app's host. */
@RunWith(RobolectricTestRunner.class)
public class OaidHandlerTest {

    /** OaidManager reads the OAID once a process: a new one reads it with the provider set now. */
    private static void newOaidManager() throws ReflectiveOperationException {
        Field instance = OaidManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void noOaidProvider() throws ReflectiveOperationException {
        OaidConfigImpl.DEFAULT.delegate = null;
        newOaidManager();
    }

    @Test
    public void theOaidQueryAnswersTheDevicesOaid() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        OaidConfigImpl.DEFAULT.delegate = new OaidConfigImpl.OaidProvider() {
            @Override
            public String queryOaid(Context context) {
                return "1fe1b2c3-oaid";
            }

            @Override
            public boolean isTrackLimited(Context context) {
                return false;
            }
        };
        newOaidManager();
        OaidManager.getInstance(app).getOaidMap(5000);
        PrivacyProxy.INSTANCE.setAdapter(new AuditSdkHost(new AuditSettingsConfig(), new AppLogReporter(), app));
        assertEquals("1fe1b2c3-oaid", new OaidHandler().query(app, "OAID", null));
    }
}

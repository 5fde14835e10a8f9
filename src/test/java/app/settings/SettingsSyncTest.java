package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.settings.strategy.PiCommonProductSettings;
import com.google.gson.JsonParser;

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

    @Before
    @After
    public void newUser() {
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
}

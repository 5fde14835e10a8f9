package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.launch.AsyncLaunch;
import app.push.init.PushInitializer;
import cache.CacheManager;
import sdk.SdkConfig;

/** The app's start runs the push setup from the app's push configuration. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    @Test
    public void launchStepSetsUpPushFromTheAppConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        assertTrue(PushInitializer.initialized);
        PushEngine engine = (PushEngine) ConfigHolder.analytics;
        assertTrue(engine.started.get());
        assertNotNull(engine.config);
        // push is set up once per process, so the application may be that of an earlier test
        assertEquals(app.getPackageName(), engine.config.application.getPackageName());
        assertEquals(6858, engine.config.appId);
        assertEquals(app.getPackageName(), engine.config.processName);
        assertSame(engine.config, PushServiceLocator.instance.pushController);
        SdkConfig stored = (SdkConfig) CacheManager.getInstance().getStore().config;
        assertEquals(6858, stored.appId);
        // the main process keeps a heartbeat
        assertNotNull(engine.heartbeat);
        assertTrue(engine.heartbeat.started);
    }
}

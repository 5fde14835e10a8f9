package app.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.launch.AsyncLaunch;
import app.lynx.loader.LynxModuleProvider;
import backend.BackendStandIn;
import j.g.n.g.executor.ThreadPools;

/** At start the bundled Lynx card list loads in the background, and the shared pool keeps running tasks. */
@RunWith(RobolectricTestRunner.class)
public class LynxLocalModuleTest {

    @Test
    public void bundledCardListLoadsAtStart() throws Exception {
        RuntimeEnvironment.getApplication();
        Shadows.shadowOf(AsyncLaunch.handler.getLooper()).idle();
        BackendStandIn.waitFor(() -> LynxModuleProvider.lynxModules != null);
        assertEquals("https://lynx.service.example/cards/activity_card/template.js",
                LynxModuleProvider.lynxModules.getLynxCardInfo().getActivityCard().getUrl());
        CountDownLatch ran = new CountDownLatch(1);
        ThreadPools.DEFAULT_EXECUTOR.submit(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}

package com.bytedance.android.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import app.launch.AsyncLaunch;
import app.party.api.PartyApi;
import search.listener.SearchActionListener;

/** The app starts as Android starts it: the manifest's Application, then its launch steps. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationPublishesItselfAndHandsOutItsPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PiApplication);
        assertSame(app, CommonUtils.getAppContext());
        assertTrue(PluginManager.apiCreated);
        // a registered plugin answers itself, not through the default-value proxy
        SearchActionListener search = PluginManager.getApi(SearchActionListener.class);
        assertFalse(Proxy.isProxyClass(search.getClass()));
        assertFalse(Proxy.isProxyClass(PluginManager.getApi(PartyApi.class).getClass()));
        // the launch thread runs the steps posted at start and releases the ready latch
        Looper launch = AsyncLaunch.handler.getLooper();
        Shadows.shadowOf(launch).idle();
        assertEquals(0, AsyncLaunch.readyLatch.getCount());
        assertEquals("local", ((PiApplication) app).getChannel());
        assertEquals("1.0.0", ((PiApplication) app).getVersion());
    }
}

package app.hook2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audit.ClipboardModule;
import app.config3.PrivateApiConfig;
import privacy.hook.chain.HookChain;

/** The audit proxies around system services: what the wrapped service hands back to its callers. */
@RunWith(RobolectricTestRunner.class)
public class HookProxyTest {

    @After
    public void noConfig() {
        ClipboardModule.Holder.INSTANCE.config = null;
    }

    @Test
    public void aRemoteTelephonyBinderHandsOutTheInterceptingInterface() throws Exception {
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                new ServiceProxyManager.InterfaceCachingHandler(new Binder(), new TelephonyProxyHandler.Factory()));
        Object telephony = Class.forName("com.android.internal.telephony.ITelephony$Stub")
                .getMethod("asInterface", IBinder.class).invoke(null, binder);
        assertTrue(Proxy.isProxyClass(telephony.getClass()));
    }

    @Test
    public void anUnlistedPackageCallPassesOnTheServicesError() throws Throwable {
        PrivateApiConfig config = new PrivateApiConfig();
        config.settings = new PrivateApiConfig.Settings();
        config.settings.logged = true;
        ClipboardModule.Holder.INSTANCE.config = config;
        Runnable service = () -> { throw new IllegalStateException("service died"); };
        try {
            new PackageListInterceptor().intercept(new HookChain(null, 0, service, null,
                    Runnable.class.getMethod("run"), null));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("service died", e.getMessage());
        }
    }

    @Test
    public void aTelephonyCallThrowsTheServicesOwnException() {
        Runnable service = () -> { throw new IllegalStateException("service died"); };
        Runnable proxy = (Runnable) Proxy.newProxyInstance(Runnable.class.getClassLoader(), new Class[]{Runnable.class},
                new ProxyInvocationHandler(service));
        try {
            proxy.run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("service died", e.getMessage());
        }
    }
}

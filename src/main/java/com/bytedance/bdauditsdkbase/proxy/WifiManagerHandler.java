/*
 * Wraps the system Wi-Fi binder in a dynamic IWifiManager proxy whose handler sends each call
 * through a static list of hook processors before it reaches the real interface. The factory turns
 * the raw binder into that interface through the stub's asInterface method, called by reflection.
 * When the scheduling config asks for it, the factory also registers the handler as a receiver for
 * RSSI or network-state broadcasts, and each broadcast is passed to every processor. With no
 * processors, calls go straight to the real interface.
 */
package com.bytedance.bdauditsdkbase.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.audit.AuditModuleHost;
import app.hook2.ProxyFactory;
import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class WifiManagerHandler extends BroadcastReceiver implements InvocationHandler {

    /**
     * Result of asInterface; stays null if any reflective step in the constructor fails.
     */
    public Object wifiManager;
    /**
     * Shared by every handler. The first entry starts each call's chain, and onReceive notifies
     * every entry.
     */
    public static List<HookProcessor> interceptors = new ArrayList<>();

    public WifiManagerHandler(Object wifiService) {
        try {
            // Looked up by name and invoked reflectively rather than referenced directly.
            Class<?> wifiServiceClass = Class.forName("android.net.wifi.IWifiManager$Stub");
            Method m = wifiServiceClass.getDeclaredMethod("asInterface", IBinder.class);
            m.setAccessible(true);
            this.wifiManager = m.invoke(null, wifiService);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Both fields are read once, so the chain and the fallback path use the same values for
        // this call.
        List<HookProcessor> interceptorsLocal = interceptors;
        Object wifiManagerLocal = wifiManager;
        HookProcessor interceptor = interceptorsLocal != null && interceptorsLocal.size() > 0 ? interceptorsLocal.get(0) : null;
        if (interceptor != null) {
            // The chain is created with index 1, the position after the processor now being
            // called. The real interface, the proxy, the method and the arguments travel with it.
            return interceptor.intercept(new HookChain(interceptorsLocal, 0 + 1, wifiManagerLocal, proxy, method, args));
        }
        try {
            return method.invoke(wifiManagerLocal, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers get the exception the real interface
            // threw.
            throw e.getTargetException();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Walks the static list directly, so processors added after registration also receive
        // broadcasts.
        for (HookProcessor processor : interceptors) {
            processor.onReceive(context, intent);
        }
    }

    /**
     * 创建wifiManager代理
     */
    public static class WifiManagerProxyFactory implements ProxyFactory {

        @Override
        public Object createProxy(Object mBase) {
            Class<?> iWifiManagerClass = null;
            try {
                iWifiManagerClass = Class.forName("android.net.wifi.IWifiManager");
                WifiManagerHandler handler = new WifiManagerHandler(mBase);
                IntentFilter intentFilter = new IntentFilter();
                // With a null config or both flags off, the filter has no actions but the receiver
                // is still registered.
                BDAuditConfig sysConfig = SettingsUtil.getSchedulingConfig();
                if (sysConfig != null && sysConfig.needReflushOnRssiChanged()) {
                    intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                }
                if (sysConfig != null && sysConfig.needReflushOnNetworkStateChanged()) {
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                }
                AuditModuleHost.resolveAppContext().registerReceiver(handler, intentFilter);

                // Every IWifiManager method on the proxy goes to the handler's invoke.
                return Proxy.newProxyInstance(iWifiManagerClass.getClassLoader(), new Class[]{iWifiManagerClass}, handler);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // Returns null when the interface class cannot be loaded; the receiver has not
                // been registered at that point.
                return null;
            }

        }
    }
}

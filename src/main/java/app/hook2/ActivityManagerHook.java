/*
 * Replaces the process's cached activity-manager interface with a dynamic proxy, so that every
 * call on it passes through ActivityManagerProxyHandler's interceptor chain. It reads the static
 * Singleton holder, takes its mInstance, creates that instance through get() if it is still empty,
 * and writes the proxy back into mInstance. Writing the field is the last step, so any failure
 * before it leaves the original in place. Failures are passed to Util.reportException rather than
 * thrown.
 */
package app.hook2;

import android.os.Build;

import com.bytedance.bdauditsdkbase.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerHook {
    public static void hookActivityManager() {
        try {
            String targetClassName = "";
            Field field = null;
            Class clazz = null;
            Field mInstanceField = null;
            Object instance = null;
            // From O onward the singleton lives in ActivityManager.IActivityManagerSingleton, and
            // before O in ActivityManagerNative.gDefault. A failed lookup leaves instance null, so
            // the hook is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                targetClassName = "android.app.ActivityManager";
                try {
                    clazz = Class.forName(targetClassName);
                    field = clazz.getDeclaredField("IActivityManagerSingleton");
                    field.setAccessible(true);
                    instance = field.get(null);

                } catch (Exception e) {
                    Util.reportException(e);
                }
            } else {
                targetClassName = "android.app.ActivityManagerNative";

                try {
                    clazz = Class.forName(targetClassName);
                    field = clazz.getDeclaredField("gDefault");
                    field.setAccessible(true);
                    instance = field.get(null);
                } catch (Exception e) {
                    Util.reportException(e);
                }
            }
            // 获得当前进程的ActivityManagerService（IActivityManager类型）对象
            if (instance != null) {
                Class singletonClass = Class.forName("android.util.Singleton");
                mInstanceField = singletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                // mInstance stays null until the singleton has been fetched once. In that case
                // get() is called so that there is a real object to wrap.
                Object IActivityManager = mInstanceField.get(instance);
                if (IActivityManager == null) {
                    Method get = singletonClass.getDeclaredMethod("get");
                    IActivityManager = get.invoke(instance);
                }
                if (IActivityManager != null) {
                    // 接下来，我们需要创建一个IActivityManager的代理对象
                    Class iActivityManagerClass = Class.forName("android.app.IActivityManager");
                    // The proxy implements only IActivityManager and is defined in the thread
                    // context class loader. Every call on it is forwarded to the original object
                    // through the handler.
                    Object proxy = Proxy.newProxyInstance(
                            Thread.currentThread().getContextClassLoader(),
                            new Class[]{iActivityManagerClass},
                            new ActivityManagerProxyHandler(IActivityManager));
                    // 然后，我们使用这个proxy代替了Singleton或ActivityManagerService的mInstance对象（视版本而定）
                    mInstanceField.set(instance, proxy);
                }
            }

        } catch (Exception ex) {
            Util.reportException(ex);
        }

    }

}

/*
 * Resolves and caches the application context, holds a registry of modules keyed by class name,
 * and exposes one shared host through a lazy holder class. The context is looked up from several
 * sources in a fixed order, and the first non-null result is kept in a static field for later
 * calls. The registry refuses a second module whose class name is already present.
 */
package app.audit;

import android.app.Application;
import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.app.AbsApplication;

import app.base.BaseModule;
import app.service.locator.ServiceLocator;

import java.lang.reflect.Method;
import java.util.HashSet;

public class AuditModuleHost {

    /**
     * Cached context. Once it is non-null, resolveAppContext returns it without consulting any
     * source again.
     */
    public static Context appContext;
    public ModuleRegistry registry;

    public AuditModuleHost(DefaultAuditPolicy policy) {
    }

    /**
     * Sources are tried in order: AbsApplication's context, then the AppCommonContext service,
     * then ActivityThread.currentApplication through reflection. If every source fails, the result
     * stays null and the next call tries all of them again.
     */
    public static Context resolveAppContext() {
        if (appContext == null) {
            if (AbsApplication.getAppContext() != null) {
                appContext = AbsApplication.getAppContext().getApplicationContext();
            } else if (ServiceLocator.getService(AppCommonContext.class) != null && ServiceLocator.getService(AppCommonContext.class).getContext() != null) {
                appContext = ServiceLocator.getService(AppCommonContext.class).getContext().getApplicationContext();
            } else {
                // Any Throwable from the reflective lookup is swallowed, so appContext keeps its
                // null value.
                try {
                    Class<?> activityThread = Class.forName("android.app.ActivityThread");
                    Method method = activityThread.getMethod("currentApplication");
                    // The receiver is null because currentApplication is static, and it takes no
                    // arguments.
                    Application app = (Application) method.invoke(null, (Object[]) null);
                    appContext = app;
                } catch (Throwable ignored) {
                }
            }
        }
        return appContext;
    }

    /**
     * The application context, resolved as {@link #resolveAppContext()} does.
     */
    public static Context getContext() {
        return resolveAppContext();
    }

    public static class ModuleRegistry {
        public HashSet<BaseModule> modules = new HashSet<>();

        /**
         * Duplicates are judged by class name, not by instance. Adding two different objects of
         * class X throws "module with tag X is already exist" on the second call. Each add scans
         * the whole set. It returns this so calls can be chained.
         */
        public ModuleRegistry addModule(BaseModule module) {
            String key = module.getClass().getName();
            for (BaseModule m : modules) {
                if (key.equals(m.getClass().getName())) {
                    throw new RuntimeException(String.format("module with tag %s is already exist", key));
                }
            }
            modules.add(module);
            return this;
        }
    }

    public static class InstanceHolder {
        /**
         * Built on first access to InstanceHolder with a null policy, which the constructor
         * ignores.
         */
        public static final AuditModuleHost INSTANCE = new AuditModuleHost(null);
    }
}

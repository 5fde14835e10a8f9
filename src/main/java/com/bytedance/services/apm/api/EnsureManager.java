package com.bytedance.services.apm.api;

import apm.registry.ServiceRegistry;

/**
 * Static entry to the registered {@link IEnsure}; without one registered the report is dropped.
 */
public final class EnsureManager {
    private EnsureManager() {
    }

    public static void ensureNotReachHere(String message) {
        IEnsure ensure = ServiceRegistry.getInstance(IEnsure.class);
        if (ensure != null) {
            ensure.ensureNotReachHere(message);
        }
    }

    public static void ensureNotReachHere(Throwable throwable, String message) {
        IEnsure ensure = ServiceRegistry.getInstance(IEnsure.class);
        if (ensure != null) {
            ensure.ensureNotReachHere(throwable, message);
        }
    }
}

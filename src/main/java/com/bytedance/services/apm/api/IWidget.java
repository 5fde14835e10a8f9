package com.bytedance.services.apm.api;

/**
 * A module the host adds to the APM start; some run in the main process only.
 */
public interface IWidget {
    boolean isOnlyMainProcess();
}

/*
 * Unchecked exception declared by BridgeDepend's creation methods; its constructors pass their
 * arguments to RuntimeException's matching ones.
 */
package com.ss.android.bridge.api;

/**
 * 桥层模块异常
 */

public class BridgeModuleException extends RuntimeException {

    public BridgeModuleException() {
    }

    public BridgeModuleException(String message) {
        super(message);
    }

    public BridgeModuleException(String message, Throwable cause) {
        super(message, cause);
    }

    public BridgeModuleException(Throwable cause) {
        super(cause);
    }
}

package com.ss.android.bridge.api.module.factory;

import com.ss.android.bridge.api.BridgeModuleException;

/**
 * Builds the implementation of a bridge module type.
 */
public interface BridgeModuleFactory {
    <T> T createModule(Class<T> bridgeModuleClass) throws BridgeModuleException;
}

/*
 * Creates bridge modules by looking up the implementation class registered for a requested module
 * type in a map and instantiating it reflectively with its no-argument constructor.
 */
package com.ss.android.bridge.api.module.factory;

import com.ss.android.bridge.api.BridgeModuleException;

import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class AbsBridgeModuleFactory implements BridgeModuleFactory {
    public final Map<Class, Class> BRIDGE_MODULE_MAP = new HashMap<>();


    @Override
    public <T> T createModule(Class<T> bridgeModuleClass) throws BridgeModuleException {
        // An unregistered type throws rather than returning null, and reflection failures are
        // wrapped in the same exception type.
        Class implClass = BRIDGE_MODULE_MAP.get(bridgeModuleClass);
        if (implClass == null) {
            throw new BridgeModuleException(CommonUtils.concatClass("not found the class implements ", bridgeModuleClass));
        }

        try {
            return (T) implClass.newInstance();
        } catch (InstantiationException e) {
            throw new BridgeModuleException(e);
        } catch (IllegalAccessException e) {
            throw new BridgeModuleException(e);
        }
    }
}

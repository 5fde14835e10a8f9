package com.bytedance.unbridge;

/**
 * A module of native methods that Unity may call. Its methods marked with
 * {@link com.bytedance.unbridge.annotation.UNBridgeMethod} are registered by name when the module
 * is passed to {@link UNBridge#registerModule(IBridgeModule)}.
 */
public interface IBridgeModule {
}

/*
 * Service for setting up the JS bridge: registration, SDK and index initialization, authorizing a
 * subscriber method by interface key, and mapping a host to a URI.
 */
package com.ss.android.bridge.api;

import com.bytedance.news.common.service.manager.IService;

import app.bridge.SubscriberMethod;
import app.bridge.config.BridgeHost;

public interface IJsBridgeRegister extends IService {
    void register();
    void initJsBridgeSDK();
    boolean auth(String jsInterfaceKey, SubscriberMethod subscriberMethod);
    String getUri(BridgeHost bridgeHost);
    void initJsIndexInitializer();
}

/*
 * Joins the module factory contract with the service marker type.
 */
package com.ss.android.bridge.api.module.factory;

import com.bytedance.news.common.service.manager.IService;

public interface WebBridgeModuleFactory extends BridgeModuleFactory, IService {
}

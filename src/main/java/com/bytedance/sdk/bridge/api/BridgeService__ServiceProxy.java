package com.bytedance.sdk.bridge.api;

import app.bridge.depend.HostBridgeService;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class BridgeService__ServiceProxy implements IServiceProxy<BridgeService> {
    @Override
    public void collectService(Map<String, String> collector) {
        collector.put("com.bytedance.sdk.bridge.api.BridgeService", "app.bridge.depend.HostBridgeService");
    }

    @Override
    public BridgeService newInstance() {
        return new HostBridgeService();
    }
}

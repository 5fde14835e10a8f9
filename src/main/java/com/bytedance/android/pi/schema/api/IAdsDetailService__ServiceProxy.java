package com.bytedance.android.pi.schema.api;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

import com.bytedance.android.pi.schema.AdsDetailServiceImpl;

/**
 * Maps IAdsDetailService to AdsDetailServiceImpl by class name, as the other service proxies do.
 */
public class IAdsDetailService__ServiceProxy implements IServiceProxy<IAdsDetailService> {

    @Override
    public void collectService(Map<String, String> factoryMap) {
        factoryMap.put("com.bytedance.android.pi.schema.api.IAdsDetailService", "com.bytedance.android.pi.schema.AdsDetailServiceImpl");
    }

    @Override
    public IAdsDetailService newInstance() {
        return new AdsDetailServiceImpl();
    }
}

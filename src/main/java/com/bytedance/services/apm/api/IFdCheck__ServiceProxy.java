package com.bytedance.services.apm.api;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

import apm.fd.FdCheckImpl;

/**
 * Maps IFdCheck to FdCheckImpl by class name, as the other service proxies do.
 */
public class IFdCheck__ServiceProxy implements IServiceProxy<IFdCheck> {

    @Override
    public void collectService(Map<String, String> factoryMap) {
        factoryMap.put("com.bytedance.services.apm.api.IFdCheck", "apm.fd.FdCheckImpl");
    }

    @Override
    public IFdCheck newInstance() {
        return new FdCheckImpl();
    }
}

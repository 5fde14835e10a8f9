/*
 * Registers AbsApplication as the implementation of AppCommonContext by putting the interface and
 * class names into the factory map. newInstance() hands back the object from
 * AbsApplication.getInst() instead of building a new one.
 */
package com.bytedance.services.app.common.context.api;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.ss.android.common.app.AbsApplication;

import java.util.Map;

public class AppCommonContext__ServiceProxy implements IServiceProxy<AppCommonContext> {

    @Override
    public void collectService(Map<String, String> factoryMap) {
        factoryMap.put("com.bytedance.services.app.common.context.api.AppCommonContext","com.ss.android.common.app.AbsApplication");
    }

    @Override
    public AppCommonContext newInstance() {
        return AbsApplication.getInst();
    }
}

/*
 * Registers FontServiceImpl as the implementation of IFontService in the factory map, using fully
 * qualified names; newInstance() builds a new FontServiceImpl on every call.
 */
package com.bytedance.services.font.api;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.bytedance.services.font.impl.FontServiceImpl;

import java.util.Map;

public class IFontService__ServiceProxy implements IServiceProxy<IFontService> {

    @Override
    public void collectService(Map<String, String> factoryMap) {
        // Key and value are plain strings that the compiler does not check, so they must match the
        // real class names exactly.
        factoryMap.put("com.bytedance.services.font.api.IFontService","com.bytedance.services.font.impl.FontServiceImpl");
    }

    @Override
    public IFontService newInstance() {
        return new FontServiceImpl();
    }
}

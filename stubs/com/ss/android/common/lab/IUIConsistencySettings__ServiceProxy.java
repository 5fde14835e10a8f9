// Stand-in for the maker's generated service proxy of IUIConsistencySettings (not served by any
// registry): ServiceLocator falls back to it, and it creates the default settings (style off).
package com.ss.android.common.lab;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IUIConsistencySettings__ServiceProxy implements IServiceProxy<IUIConsistencySettings> {

    @Override
    public void collectService(Map<String, String> collector) {
        collector.put(IUIConsistencySettings.class.getName(), DefaultSettings.class.getName());
    }

    @Override
    public IUIConsistencySettings newInstance() {
        return new DefaultSettings();
    }

    static class DefaultSettings implements IUIConsistencySettings {
        private final BaseToastConfig config = new BaseToastConfig();

        @Override
        public BaseToastConfig getBaseToastConfig() {
            return config;
        }
    }
}

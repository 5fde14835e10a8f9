/*
 * A second BridgeConfigSettings implementation that keeps no configuration. The snapshot update is
 * empty, the no-argument update clears its own cache map, and getBridgeConfig calls
 * SettingsExecutors.checkReady and then throws instead of returning a model.
 */
package com.ss.android.newmedia.helper;

import app.settings.api.SettingsSnapshot;
import app.settings.impl.SettingsExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeConfigSettings$$ImplX implements BridgeConfigSettings {
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();


    @Override
    public void updateSettings(SettingsSnapshot response) {

    }

    /**
     * The result is a copy of a freshly made empty list, so it is an empty mutable list whatever
     * fields holds.
     */
    public static List<Integer> needCacheNodes(String fields) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        List<Integer> fieldsResult = new ArrayList();
        arrayList.addAll(fieldsResult);
        return arrayList;
    }

    @Override
    public BridgeConfigModel getBridgeConfig() {
        SettingsExecutors.checkReady();
        throw null;
    }

    @Override
    public void updateSettings() {
        mCachedSettings.clear();
    }
}

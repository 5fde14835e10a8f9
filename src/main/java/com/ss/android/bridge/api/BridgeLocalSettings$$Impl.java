/*
 * Stores the two bridge flags in a SettingsEditor and falls back to values held by LocalSettings2.
 * Each getter reads its key from mStorage first. If the key is missing, the getter scans
 * mMigrations for it, copies any value it finds into mStorage and applies it, so later reads come
 * straight from storage. When no value is found, defaults apply: true for old_js_to_new_bridgesdk
 * and false for skip_js_privilege_check.
 */
package com.ss.android.bridge.api;

import com.google.gson.Gson;

import app.reflect.TraceUtils;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsReader;
import j.g.settings.LocalSettings2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeLocalSettings$$Impl implements BridgeLocalSettings{
private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
private SettingsEditor mStorage;

private final ArrayList<SettingsReader> mMigrations = new ArrayList<>();

private static final Gson GSON = new Gson();

/**
 * Builds a LocalSettings2 only when asked for that type; for any other type it returns null.
 */
private final ServiceFactory mInstanceCreator = new ServiceFactory() {
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> serviceType) {
        if (serviceType == LocalSettings2.class) {
            return (T) new LocalSettings2();
        }
        return null;
    }
};

public BridgeLocalSettings$$Impl(SettingsEditor aStorage){
    mStorage = aStorage;
    // LocalSettings2 is the only migration source, obtained from ServiceLocator through the
    // factory above.
    mMigrations.add(ServiceLocator.getOrCreate(LocalSettings2.class, mInstanceCreator));
}

@Override
public boolean getLocalOldJsToBridgeSdk(){

    if(mStorage != null && mStorage.contains("old_js_to_new_bridgesdk")) {
        return mStorage.getBoolean("old_js_to_new_bridgesdk");
    }

    for(SettingsReader reader : mMigrations) {
        if (reader.contains("old_js_to_new_bridgesdk")) {
            // If storage is null, a value found here is skipped and the getter ends at its
            // default.
            if(mStorage != null) {
                boolean result = TraceUtils.getBooleanFlag(reader, "old_js_to_new_bridgesdk");
                mStorage.putBoolean("old_js_to_new_bridgesdk", result);
                mStorage.apply();
                return result;
            }
        }
    }
    return true;
}



@Override
public boolean getSkipJsPrivilegeCheck(){

    if(mStorage != null && mStorage.contains("skip_js_privilege_check")) {
        return mStorage.getBoolean("skip_js_privilege_check");
    }

    for(SettingsReader reader : mMigrations) {
        if (reader.contains("skip_js_privilege_check")) {
            if(mStorage != null) {
                boolean result = TraceUtils.getBooleanFlag(reader, "skip_js_privilege_check");
                mStorage.putBoolean("skip_js_privilege_check", result);
                mStorage.apply();
                return result;
            }
        }
    }
    return false;
}


/**
 * Writes and applies only when storage is non-null; otherwise the value is dropped.
 */
@Override
public void setLocalOldJsToBridgeSdk(boolean value){

    if(mStorage != null) {
        mStorage.putBoolean("old_js_to_new_bridgesdk", value);
        mStorage.apply();
    }
}

@Override
public void setSkipJsPrivilegeCheck(boolean value){

    if(mStorage != null) {
        mStorage.putBoolean("skip_js_privilege_check", value);
        mStorage.apply();
    }
}

}

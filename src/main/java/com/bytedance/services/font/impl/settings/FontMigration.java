/*
 * Reads values from the private SharedPreferences file named app_setting and exposes them through
 * SettingsReader, so FontLocalSettings$$Impl can migrate them. Each getter returns a fixed
 * fallback when the key is missing: false, 0, 0L, an empty string or a new empty set.
 */
package com.bytedance.services.font.impl.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import app.service.locator.ServiceLocator;
import app.settings.api.SettingsReader;

import java.util.HashSet;
import java.util.Set;

public class FontMigration implements SettingsReader {
    private SharedPreferences mSharedP;
    public FontMigration(){
        // The preferences handle is opened once, here, which requires AppCommonContext to be
        // available from the service locator.
        mSharedP = ServiceLocator.getService(AppCommonContext.class).getContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return mSharedP.contains(key);
    }

    @Override
    public boolean getBoolean(String key) {
        // FontLocalSettings$$Impl calls contains() first, because this false fallback cannot be
        // told apart from a stored false.
        return mSharedP.getBoolean(key,false);
    }

    public float getFloat(String key) {
        return mSharedP.getFloat(key,0);
    }

    @Override
    public int getInt(String key) {
        return mSharedP.getInt(key,0);
    }

    @Override
    public long getLong(String key) {
        return mSharedP.getLong(key,0L);
    }

    @Override
    public String getString(String key) {
        return mSharedP.getString(key,"");
    }

    public Set<String> getStringSet(String key) {
        return mSharedP.getStringSet(key,new HashSet<>());
    }
}

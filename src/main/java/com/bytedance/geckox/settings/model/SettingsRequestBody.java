/*
 * Gson-mapped request body with a "common" section and a "settings" section; with no explicit
 * constructor, both fields start null until Gson or a setter fills them.
 */
package com.bytedance.geckox.settings.model;

import androidx.annotation.Keep;

import com.bytedance.geckox.model.Common;
import com.google.gson.annotations.SerializedName;

@Keep
public class SettingsRequestBody {
    @SerializedName("common") private Common common;
    @SerializedName("settings") private Settings settings;

    public Common getCommon() {
        return common;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setSettings(Settings settings) {
    }

    /**
     * Settings declares no fields, so Gson writes a non-null instance as an empty JSON object.
     */
    public static class Settings {

    }

}

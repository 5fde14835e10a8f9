/*
 * Gson-mapped pair of strings, "env" and "app_version", each read and replaced through its getter
 * and setter and stored as given, null included.
 */
package com.bytedance.geckox.settings.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SettingsLocal {
    @SerializedName("env") private String env;
    /**
     * The annotation maps the JSON key app_version to the Java name appVersion.
     */
    @SerializedName("app_version") private String appVersion;

    public SettingsLocal(String env, String appVersion) {
        this.env = env;
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getEnv() {
        return env;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}

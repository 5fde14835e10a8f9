/*
 * Round-trips a single about-page app name through a JSON string for the settings layer: convert
 * writes it under one key and fromJson reads it back into a new instance.
 */
package app.config.store

import app.hybrid.monitor.util.parseJsonOrNull
import app.hybrid.monitor.util.putJsonValueSilently
import app.settings.impl.StringConverter
import org.json.JSONObject

class AboutPageConfig : StringConverter<AboutPageConfig> {
    var appName = ""

    override fun convert(t: AboutPageConfig): String {
        return JSONObject().apply {
            // Serializes the argument t, not this instance, so any instance can act as the
            // converter.
            putJsonValueSilently(KEY_ABOUT_PAGE_APP_NAME, t.appName)
        }.toString()
    }

    override fun fromJson(data: String?): AboutPageConfig {
        val config = AboutPageConfig()
        val json = data.parseJsonOrNull()
        // When parsing yields null, appName keeps its empty initial value.
        if (json != null) {
            config.appName = json.optString(KEY_ABOUT_PAGE_APP_NAME)
        }
        return config
    }

    companion object {
        const val KEY_ABOUT_PAGE_APP_NAME = "about_page_app_name"
    }
}

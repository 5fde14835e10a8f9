/*
 * Supplies the share library with host-level settings: the schema opener, a fixed set of feature
 * flags and panel layout, the device ID and the app ID. Each getExtraParams call builds a new
 * JSONObject.
 */
package app.share.impl

import android.content.Context
import app.info.AppUtil
import ads.schema.handler.AdsSchemaHandler
import org.json.JSONObject
import j.g.x0.a.b.a.bridge.AppInfo2

/**
 * Host general configuration, used to provide basic configuration and common parameters for the share function
 */
class ShareHostConfig : AppInfo2 {

    override fun init(context: Context?, schema: String?) {
        // The share library's init call is passed straight to the schema handler with the same
        // context and schema.
        AdsSchemaHandler.openSchema(context, schema)
    }

    /**
     * Provide share config
     *
     */
    override fun getExtraParams(): JSONObject {
        val config = JSONObject()
        config.put("enable_token", true)
        config.put("hide_save_image_preview_dialog", true)
        config.put("opt_image_token_share", true)
        // The value is a JSON array held as a string, not a JSONArray. It describes one panel with
        // four channels, and its panel_id starts with the same 6858 that getAppId returns.
        config.put(
            "default_panel_list",
            "[{\n" +
                    "  \"channel_list\": [\"douyin_im\", \"wechat\", \"qq\", \"qzone\"],\n" +
                    "  \"filtered_channel_list\": [],\n" +
                    "  \"panel_id\": \"6858_app_2\"\n" +
                    "}]"
        )
        config.put("need_short_url", false)
        config.put("use_host_clipboard", false)
        config.put("enable_text_token", false)
        return config
    }

    /**
     * Device ID.
     *
     */
    override fun getDeviceId(): String {
        // This comes from AppUtil on each call and is not cached here.
        return AppUtil.getDeviceId()
    }

    override fun getAppId(): String {
        return "6858"
    }
}

/*
 * Builds a fresh JSON object on each call that maps three platform names to their key strings.
 */
package app.share.impl

import org.json.JSONObject
import j.g.x0.a.b.a.bridge.ParamsProvider

/**
 * All platform AppKeys
 *
 */
class ShareAppKeys : ParamsProvider {
    override fun getParams(): JSONObject {
        val appKeys = JSONObject()
        appKeys.put("douyin", "YOUR_DOUYIN_CLIENT_KEY")
        appKeys.put("wechat", "YOUR_WECHAT_APP_ID")
        appKeys.put("qq", "YOUR_QQ_APP_ID")
        return appKeys
    }
}
